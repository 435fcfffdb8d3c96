/*
 * Renders a banner module row from GenericModuleData: title, subtitle, description, an image
 * chosen by theme and an optional action button. The constructor resolves the image loader, looks
 * up the views and pre-styles them: background color, hidden layout, and a title color that
 * depends on online state. It then loads the regular typeface and the Logger. bind fills the texts
 * and builds or reuses the image view through ViewHelper. It then checks gallery access and the
 * model's button flag to decide whether to set up the button and its click listeners.
 */
package com.es.CEdev.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import app.push.Logger;
import app.ui.nav.NavigationActions;

import com.es.CEdev.utils.DarkModeChecker;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.ViewHelper;
import com.selveno.domain.models.genericLayout.GenericModuleData;

import org.koin.java.KoinJavaComponent;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    private Logger settings;
    LinearLayout primaryBackground;
    LinearLayout hiddenLayout;
    private View itemView;
    private ConstraintLayout container;
    private ImageView bannerImage;
    private Button actionButton;
    private TextView titleText;
    private TextView subtitleText;
    private TextView descriptionText;
    private Activity activity;
    private ImageLoader imageLoader;
    private Typeface typeface;

    public BannerViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.itemView = itemView;
        this.activity = activity;
        imageLoader = KoinJavaComponent.get(ImageLoader.class);

        // Initialize views
        bindViews();
        // The regular typeface is kept for the action button styled later in bind. The subtitle
        // gets the bold typeface directly in bindViews.
        typeface = RobotoFonts.loadRobotoRegular(activity);
        settings = KoinJavaComponent.get(Logger.class);
    }

    private void bindViews() {

        container = itemView.findViewById(R.id.bannerContainer);
        primaryBackground = itemView.findViewById(R.id.bannerBackground);
        primaryBackground.setBackgroundColor(activity.getResources().getColor(R.color.bannerBackground));

        hiddenLayout = itemView.findViewById(R.id.bannerHiddenLayout);
        // The hidden layout starts as GONE, and nothing in this class makes it visible again.
        hiddenLayout.setVisibility(View.GONE);

        titleText = itemView.findViewById(R.id.bannerTitle);

        NavigationActions navigationActions = KoinJavaComponent.get(NavigationActions.class);
        // The title color reflects connectivity when the holder is created, not when it is bound.
        // When offline, the title also shrinks to 14 dip, and a recycled holder keeps that
        // styling.
        if (navigationActions.isOnline(activity)) {
            titleText.setTextColor(activity.getResources().getColor(R.color.bannerTitlePrimary));
        } else {
            titleText.setTextColor(activity.getResources().getColor(R.color.bannerTitleSecondary));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        subtitleText = itemView.findViewById(R.id.bannerSubtitle);
        subtitleText.setTypeface(RobotoFonts.loadRobotoBold(activity));
        descriptionText = itemView.findViewById(R.id.bannerDescription);
        actionButton = itemView.findViewById(R.id.bannerActionButton);
    }

    public void bind(GenericModuleData model) {

        ViewHelper.setFormattedText(activity, model.bannerTitle, model.bannerTitleStyle, titleText);
        ViewHelper.setTexts(subtitleText, descriptionText, model.bannerSubtitle, model.bannerDescription);

        // Chooses the light or dark image URL from the model according to the current UI mode.
        String imageUrl = model.getImageUrl(DarkModeChecker.isDarkMode(activity));
        // buildImageView returns the view to keep. Storing it back in bannerImage means the next
        // bind passes that same instance in again. The value 300 is passed through to the helper
        // unchanged.
        bannerImage = ViewHelper.buildImageView(activity, imageLoader, itemView, bannerImage, imageUrl, 300);

        NavigationActions navigationActions = KoinJavaComponent.get(NavigationActions.class);
        boolean canOpenGallery = navigationActions.canOpenGallery(activity);
        boolean isButtonVisible = model.buttonEnabled;

        // The button is set up only when gallery access is missing or the model disables the
        // button. For example, canOpenGallery true with buttonEnabled true skips the block and
        // leaves the button and listeners untouched. With buttonEnabled false, setupButton
        // receives false and the button is still set VISIBLE afterwards.
        if (!canOpenGallery || !isButtonVisible) {
            ViewHelper.setupButton(activity, actionButton, typeface, isButtonVisible, model.buttonLabel);
            actionButton.setVisibility(View.VISIBLE);
            ViewHelper.bindClickListeners(activity, model.buttonEnabled, bannerImage, subtitleText, descriptionText, container);
        }
    }
}
