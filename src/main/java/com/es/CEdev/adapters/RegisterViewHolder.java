/*
 * Binds one giveaway registration card in a RecyclerView. The constructor finds the views and
 * wires the button once, and bind fills them from a GenericModuleData each time the holder is
 * reused. The image URL is chosen by the device's dark mode, and the button asks
 * NavigationActions, found through Koin, for the registration intent and starts it from the
 * holder's activity.
 */
package com.es.CEdev.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import com.es.CEdev.utils.DarkModeChecker;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.imagecard.ImageCardPresenter;
import com.selveno.domain.models.genericLayout.GenericModuleData;

import app.ui.nav.NavigationActions;

import org.koin.java.KoinJavaComponent;

/**
 * Giveaway registration card: the module's image, title and description, and a button that opens
 * the giveaway registration.
 */
public class RegisterViewHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    private ImageLoader imageLoader;
    /**
     * Null until the first bind. After that it holds whatever loadCardImage returned, which the
     * next bind hands back to it.
     */
    private ImageView cardImage;
    private TextView titleText;
    private TextView descriptionText;
    private Button registerButton;

    public RegisterViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        imageLoader = new ImageLoader(activity);
        titleText = itemView.findViewById(R.id.dg_register_title);
        descriptionText = itemView.findViewById(R.id.dg_register_description);
        registerButton = itemView.findViewById(R.id.dg_register_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NavigationActions is resolved from Koin on each tap, not when the holder is
                // built.
                Intent intent = KoinJavaComponent.get(NavigationActions.class).getDefaultDailyGiveawayRegisterIntent(RegisterViewHolder.this.activity);
                RegisterViewHolder.this.activity.startActivity(intent);
            }
        });
    }

    public void bind(GenericModuleData data) {
        String imageUrl = data.getImageUrl(DarkModeChecker.isDarkMode(activity));
        cardImage = ImageCardPresenter.loadCardImage(activity, imageLoader, itemView, cardImage,
                imageUrl == null || imageUrl.isEmpty() ? "-1" : imageUrl);
        titleText.setText(data.title);
        descriptionText.setText(data.description);
    }
}
