/*
 * Shows one onboarding page from its arguments and lets the image and title be replaced after
 * creation. The image resource and title are kept in fields. setImage and setTitle store a new
 * value and, if the views already exist, apply it at once. onCreateView prefers a stored value
 * over the arguments, so a change made before the view exists, or before it is rebuilt, is not
 * lost. Missing arguments are treated as an empty Bundle.
 */
package com.es.CEdev.coreFragments.componentFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.es.CEdev.R;

/**
 * One page of the onboarding pager: an image, a header and a line of information, all from the
 * arguments OnboardingPagerAdapter sets. OnboardActivity rewrites the image and title in place.
 */
public class OnboardingPageFragment extends Fragment {

    private ImageView image;
    private TextView header;
    private int imageResId;
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_page, container, false);
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        image = view.findViewById(R.id.onboarding_page_image);
        header = view.findViewById(R.id.onboarding_page_header);
        TextView information = view.findViewById(R.id.onboarding_page_information);
        // 0 means no image has been set yet, so the argument fills it in; a missing "image"
        // argument also yields 0.
        if (imageResId == 0) {
            imageResId = arguments.getInt("image");
        }
        // The title works the same way: null until set, and a set title wins over "header".
        if (title == null) {
            title = arguments.getString("header");
        }
        image.setImageResource(imageResId);
        header.setText(title);
        header.setContentDescription(arguments.getString("content_desc_text_header"));
        information.setText(arguments.getString("information"));
        information.setContentDescription(arguments.getString("content_desc_text_description"));
        return view;
    }

    public void setImage(int resId) {
        imageResId = resId;
        if (image != null) {
            image.setImageResource(resId);
        }
    }

    public void setTitle(String text) {
        title = text;
        if (header != null) {
            header.setText(text);
        }
    }
}
