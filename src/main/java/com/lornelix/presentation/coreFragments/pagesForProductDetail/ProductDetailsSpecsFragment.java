/*
 * Fills the specs screen once, in onCreateView: the title gets description, ImageLoader (taken
 * from Koin) loads imageUrl into the image view, and each map entry becomes an inflated row of
 * name and value in the container, in the map's insertion order. The four public fields are read
 * only there, so the host must set them before the view is created, and later changes to them are
 * not shown. On resume and pause the fragment hands its tag to the host activity through
 * MessageCallback.
 */
package com.lornelix.presentation.coreFragments.pagesForProductDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.es.CEdev.R;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.ImageLoader;

import app.callback.MessageCallback;

import org.koin.java.KoinJavaComponent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The specifications of a product, one row per name and value, under its description and image.
 * The host sets the fields before showing it.
 */
public class ProductDetailsSpecsFragment extends BaseFragment {

    public String description;
    public String imageUrl;
    /**
     * Rows come from here whenever it holds at least one entry.
     */
    public LinkedHashMap<String, String> specifications;
    /**
     * Read only when specifications is null or empty.
     */
    public LinkedHashMap<String, String> specsMap;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_product_details_specs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) rootView.findViewById(R.id.specs_title)).setText(description);
        KoinJavaComponent.get(ImageLoader.class).loadUrl(getActivity(), imageUrl, (ImageView) rootView.findViewById(R.id.specs_image));
        LinearLayout rows = rootView.findViewById(R.id.specs_container);
        // For example, if specifications is empty and specsMap is {Voltage=115V}, shown is
        // specsMap and one row is added; if both are null, no rows are added.
        LinkedHashMap<String, String> shown = specifications != null && !specifications.isEmpty() ? specifications : specsMap;
        if (shown != null) {
            for (Map.Entry<String, String> entry : shown.entrySet()) {
                // attachToRoot is false because addView below attaches the row; with true, inflate
                // would return the container rather than the row.
                View row = inflater.inflate(R.layout.specs_row, rows, false);
                ((TextView) row.findViewById(R.id.spec_name)).setText(entry.getKey());
                ((TextView) row.findViewById(R.id.spec_value)).setText(entry.getValue());
                rows.addView(row);
            }
        }
        return rootView;
    }

    /**
     * Both lifecycle hooks cast the activity, so a host that does not implement MessageCallback
     * fails with ClassCastException here.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MessageCallback) getActivity()).onSuccess(getTag());
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MessageCallback) getActivity()).onError2(getTag());
    }
}
