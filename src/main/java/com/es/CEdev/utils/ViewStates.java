package com.es.CEdev.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;

import org.koin.java.KoinJavaComponent;

/**
 * Switches a list screen between its list, its empty-state image (R.id.emptyStateView) and a
 * message (R.id.errorMessage).
 */
public class ViewStates {

    public static void showListOnly(View root, RecyclerView list) {
        list.setVisibility(View.VISIBLE);
        View image = root.findViewById(R.id.emptyStateView);
        if (image != null) image.setVisibility(View.GONE);
        View message = root.findViewById(R.id.errorMessage);
        if (message != null) message.setVisibility(View.GONE);
    }

    /**
     * Shows the list together with the view whose id is given.
     */
    public static void showListWithView(View root, RecyclerView list, @IdRes int viewId) {
        list.setVisibility(View.VISIBLE);
        root.findViewById(viewId).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list and shows the image at url in place of it.
     */
    public static void showImage(Context context, View root, RecyclerView list, String url) {
        list.setVisibility(View.GONE);
        ImageView image = root.findViewById(R.id.emptyStateView);
        KoinJavaComponent.get(ImageLoader.class).loadUrl(context, url, image);
        image.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list and shows the message in the given typeface.
     */
    public static void showTypedMessage(View root, RecyclerView list, Typeface typeface, String message) {
        list.setVisibility(View.GONE);
        TextView text = root.findViewById(R.id.errorMessage);
        text.setTypeface(typeface);
        text.setText(message);
        text.setVisibility(View.VISIBLE);
    }
}
