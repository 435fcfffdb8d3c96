/*
 * Shows a module logo chosen for the current light or dark theme, and opens the notifications
 * screen when its click area is tapped. The constructor resolves the image loader and looks up the
 * views; bind attaches the listener and loads the image. Both are therefore refreshed each time
 * the holder is reused for another row.
 */
package com.es.CEdev.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import app.ui.nav.NavigationActions;

import com.es.CEdev.utils.DarkModeChecker;
import com.es.CEdev.utils.ImageLoader;
import com.selveno.domain.models.genericLayout.GenericModuleData;

import org.koin.java.KoinJavaComponent;

public class LogoViewHolder extends RecyclerView.ViewHolder {

    private Activity activity;
    private ImageView logoImage;
    private LinearLayout clickArea;
    private ImageLoader imageLoader;

    public LogoViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.imageLoader = KoinJavaComponent.get(ImageLoader.class);

        // Initialize views
        bindViews(itemView);
    }

    /**
     * The parameter hides the field of the same name. The listener captures it and builds the
     * notifications intent only at tap time, through NavigationActions resolved from Koin.
     */
    private void setClickListener(final Activity activity) {
        // Set an OnClickListener on the clickArea
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationActions navigationActions = KoinJavaComponent.get(NavigationActions.class);
                Intent intent = navigationActions.intentToNotifications(activity);
                activity.startActivity(intent);
            }
        });
    }

    private void loadImage(GenericModuleData options) {

        // The URL is chosen on each bind from the dark-mode state, so a theme change takes effect
        // the next time the row is bound.
        imageLoader.loadUrl(activity, options.getImageUrl(DarkModeChecker.isDarkMode(activity)), logoImage);
    }

    private void bindViews(View itemView) {
        logoImage = itemView.findViewById(R.id.moduleLogo);
        clickArea = itemView.findViewById(R.id.logoClickArea);
    }

    public void bind(GenericModuleData model) {

        setClickListener(activity);
        loadImage(model);
    }
}
