/*
 * Wires views to click listeners from ViewClickActions and fills text, image and button views. A
 * boolean click state chooses between the cache-clearing home listener and the notifications
 * listener. bindClickListeners and setupButton each build one listener per call and attach it, so
 * every view bound in a single call shares the same instance.
 */
package com.es.CEdev.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.es.CEdev.R;

import com.es.CEdev.utils.imagecard.ImageCardPresenter;

public class ViewHelper {
    /**
     * A true value yields the home listener that clears the navigation cache; false yields the
     * listener that opens notifications.
     */
    public static View.OnClickListener createClickListener(Context context, boolean showClick) {
        final Context targetContext = context;

        if (showClick) {
            return ViewClickActions.createHomeClickListener(targetContext);
        }

        return ViewClickActions.createStartActivityListener(targetContext);
    }

    public static void bindClickListeners(Context context, boolean clickState,
                                          ImageView imageView, TextView topText,
                                          TextView bottomText, ConstraintLayout layout) {

        View.OnClickListener clickListener = createClickListener(context, clickState);

        imageView.setOnClickListener(clickListener);
        topText.setOnClickListener(clickListener);
        bottomText.setOnClickListener(clickListener);
        layout.setOnClickListener(clickListener);
    }

    public static void setFormattedText(Context context, String firstArg, String secondArg, TextView target) {
        Resources resources = context.getResources();
        // Both arguments fill the two format slots of the formattedPair resource, in the order
        // given.
        String formattedText = resources.getString(R.string.formattedPair, firstArg, secondArg);

        target.setText(formattedText);
    }

    public static ImageView buildImageView(Context context, ImageLoader imageLoader,
                                           View rootView, ImageView existingView,
                                           String imageUrl, int targetDimension) {
        // Delegates loading and sizing to ImageCardPresenter and returns the view it gives back
        // unchanged.
        ImageView resultView = ImageCardPresenter.loadCardImageWithSize(context, imageLoader, rootView, existingView, imageUrl, targetDimension);
        return resultView;
    }

    public static void setupButton(Context context, Button button, Typeface typeface, boolean clickState, boolean twoButtonsState) {

        String buttonLabel;
        button.setTypeface(typeface);

        View.OnClickListener clickListener = createClickListener(context, clickState);

        // Only a true clickState sets a label, picking the alternate one when twoButtonsState is
        // also set. Otherwise the empty label keeps the button's existing text, while the
        // notifications listener is still attached.
        if (clickState) {
            if (twoButtonsState) {
                 buttonLabel = context.getResources().getString(R.string.buttonLabelAlt);
            } else {
                 buttonLabel = context.getResources().getString(R.string.buttonLabel);
            }
        } else {
            buttonLabel = "";
        }

        if (!buttonLabel.isEmpty()) {
            button.setText(buttonLabel);
        }

        button.setOnClickListener(clickListener);
    }

    public static void setTexts( TextView primaryText, TextView secondaryText, String text1, String text2) {
        primaryText.setText(text1);
        secondaryText.setText(text2);
    }
}
