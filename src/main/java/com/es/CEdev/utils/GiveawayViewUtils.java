/*
 * Binds a giveaway status response onto its screen widgets and tears down the spin-count and
 * status subscriptions plus the loading indicator. bindGiveawayState repeats the same teardown as
 * unsubscribeAll before it touches any view, so it is meant to run once the status has arrived.
 */
package com.es.CEdev.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.controller.LoadingIndicator;
import com.es.CEdev.R;

import com.selveno.domain.models.giveaway.GiveawayStatusResponse;

import rx.Subscription;

public class GiveawayViewUtils {

    public static void unsubscribeAll(Subscription spinCount, Subscription status, LoadingIndicator loading) {
        spinCount.unsubscribe();
        status.unsubscribe();
        loading.hide();
    }

    public static void bindGiveawayState(Context context, TextView statusLabel, TextView detailText, ImageView statusIcon, Subscription spinCount, Subscription status, LoadingIndicator loading, GiveawayStatusResponse giveawayStatus) {
        spinCount.unsubscribe();
        status.unsubscribe();
        loading.hide();

        // Only status 1 changes the views; any other value leaves the icon, label and detail text
        // exactly as they were.
        boolean isGiveawayUnlocked = giveawayStatus.data.status == 1;

        if (isGiveawayUnlocked) {
            Drawable statusImage = AppUtils.getDrawableCompat(context, R.drawable.giveaway_icon);
            statusIcon.setImageDrawable(statusImage);
            statusLabel.setText(R.string.giveawayStatusText);
            detailText.setVisibility(View.GONE);
        }
    }
}
