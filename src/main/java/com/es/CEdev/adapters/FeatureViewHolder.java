/*
 * Displays a feature bonus-entry row and lets the user submit that entry. bind fills the title,
 * the entered or available status text and icon, a logo chosen by theme and the note's visibility,
 * then installs a click handler. On click, the holder replaces any earlier subscriptions to the
 * controller's success and error streams and shows the loading indicator. It then submits a
 * FEATURE entry with the stored preview date and passes the module to DeepLinkLauncher. The
 * success callback hands the response, both subscriptions and the tracker to GiveawayViewUtils to
 * update the status views; the error callback only passes the subscriptions and tracker to
 * unsubscribeAll.
 */
package com.es.CEdev.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import app.controller.DailyGiveawayController;
import app.controller.LoadingIndicator;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DarkModeChecker;
import com.es.CEdev.utils.DeepLinkLauncher;
import com.es.CEdev.utils.GiveawayViewUtils;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.PreferencesStore;
import com.selveno.domain.models.genericLayout.GenericModuleData;
import com.selveno.domain.models.giveaway.GiveawayStatusResponse;
import com.selveno.domain.models.giveaway.GiveawayType;

import org.koin.java.KoinJavaComponent;

public class FeatureViewHolder extends RecyclerView.ViewHolder {
    private LoadingIndicator tracker;
    private DailyGiveawayController giveawayApi;
    /**
     * These are replaced on every click and handed to GiveawayViewUtils from the callbacks.
     */
    private rx.Subscription firstSubscription;
    private rx.Subscription secondSubscription;
    private ImageView logoImage;
    private ImageView iconImage;
    private LinearLayout rootLayout;
    private TextView infoText;
    private TextView statusText;
    private TextView titleText;
    private boolean joined = false;
    private ImageLoader imageLoader;
    private Activity activity;

    /**
     * The callback reads the fields when it runs, not when it is created, so it always sees the
     * subscriptions from the latest click.
     */
    private rx.functions.Action1<GiveawayStatusResponse> featureCallback =
            new rx.functions.Action1<GiveawayStatusResponse>() {
                @Override
                public void call(GiveawayStatusResponse giveawayStatusResponse) {
                    GiveawayViewUtils.bindGiveawayState(
                            activity, statusText, infoText, iconImage,
                            firstSubscription, secondSubscription, tracker, giveawayStatusResponse);
                }
            };

    private rx.functions.Action1<Object> giveawayCallback = new rx.functions.Action1<Object>() {
        @Override
        public void call(Object o) {
            GiveawayViewUtils.unsubscribeAll(firstSubscription, secondSubscription, tracker);
        }
    };

    public FeatureViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        // The controller and tracker are resolved once per holder and shared by every click.
        giveawayApi = KoinJavaComponent.get(DailyGiveawayController.class);
        tracker = KoinJavaComponent.get(LoadingIndicator.class);
        // Initialize views
        bindViews(itemView);

    }

    private void loadLogo(GenericModuleData options) {
        imageLoader.loadUrl(activity, options.getImageUrl(DarkModeChecker.isDarkMode(activity)), logoImage);
    }

    private void bindTitle(GenericModuleData options) {
        titleText.setText(options.title);
    }

    private void bindStatus(GenericModuleData options) {
        // Example: featureEntered true shows bonusEntryDone, and false shows bonusEntryAvailable.
        // bindIcon makes the same choice for the icon.
        int statusResId = options.featureEntered ? R.string.bonusEntryDone : R.string.bonusEntryAvailable;
        statusText.setText(statusResId);
    }

    private void bindIcon(GenericModuleData options) {
        int iconResId = options.featureEntered ? R.drawable.bonus_entry_done_icon : R.drawable.bonus_entry_available_icon;
        Drawable icon = AppUtils.getDrawableCompat(activity, iconResId);
        iconImage.setImageDrawable(icon);
    }

    private void bindClick(final GenericModuleData options) {
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Dropping the earlier subscriptions first stops repeated taps from attaching
                // another pair of callbacks to the same streams.
                if (firstSubscription != null) {
                    firstSubscription.unsubscribe();
                }
                if (secondSubscription != null) {
                    secondSubscription.unsubscribe();
                }
                // Subscribing before submitting means both callbacks are attached when the
                // controller emits the outcome of this request.
                firstSubscription = giveawayApi.bonusEntrySuccess.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(featureCallback);
                secondSubscription = giveawayApi.bonusEntryError.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(giveawayCallback);
                tracker.show(activity);
                // The preview date is read at click time, so a value stored after bind is still
                // used.
                String showPreviewDate = KoinJavaComponent.get(PreferencesStore.class).getShowPreviewDate(activity);
                giveawayApi.submitBonusEntry(GiveawayType.FEATURE.toString(), showPreviewDate);

                // The module link is handled straight after submitting, without waiting for the
                // entry result.
                DeepLinkLauncher.handleModuleLink(activity, options, FeatureViewHolder.class.toString());
            }
        });
    }

    private void bindInfoVisibility(GenericModuleData options) {
        // Example: featureEntered false with joined false shows the note. If either flag is true,
        // the note is hidden.
        boolean show = !options.featureEntered && !joined;
        infoText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void bindViews(View itemView) {

        titleText = itemView.findViewById(R.id.featureTitle);
        infoText = itemView.findViewById(R.id.bonusEntryNote);
        statusText = itemView.findViewById(R.id.bonusEntryStatus);
        rootLayout = itemView.findViewById(R.id.featureContainer);
        // If the layout has no featureContainer but the row itself is a LinearLayout, the whole
        // row becomes the click target. Otherwise rootLayout stays null.
        if (rootLayout == null && itemView instanceof LinearLayout) {
            rootLayout = (LinearLayout) itemView;
        }
        logoImage = itemView.findViewById(R.id.featureLogo);
        iconImage = itemView.findViewById(R.id.bonusEntryIcon);

        imageLoader = KoinJavaComponent.get(ImageLoader.class);
    }

    /**
     * Every bind reinstalls the click listener with the new options, so a recycled holder submits
     * for, and links to, the row it currently shows.
     */
    public void bind(GenericModuleData options) {
        bindTitle(options);
        bindStatus(options);
        bindClick(options);
        bindIcon(options);
        loadLogo(options);
        bindInfoVisibility(options);
    }
}
