/*
 * Shows a sponsor bonus-entry row and submits a SPONSOR entry when it is tapped. bind fills the
 * entered or available status text and icon, a logo chosen by theme, the note's visibility and the
 * description from GenericModuleData, then installs a click handler. The click replaces earlier
 * subscriptions to the controller's success and error streams and shows the loading indicator. It
 * then submits the entry with the stored preview date and passes the module to DeepLinkLauncher.
 * The success callback gives the response, the subscriptions and the tracker to GiveawayViewUtils;
 * the error callback only passes them to unsubscribeAll.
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

public class SponsorViewHolder extends RecyclerView.ViewHolder {
    private DailyGiveawayController giveawayApi;
    private LoadingIndicator tracker;
    private Activity activity;
    private LinearLayout clickArea;
    private ImageLoader imageLoader;
    private ImageView logoImage;
    private ImageView iconImage;
    /**
     * Bound to the bonusEntryStatus view, so it holds the entered or available status rather than
     * a heading.
     */
    private TextView titleText;
    private TextView sponsorNoteView;
    private TextView descriptionText;
    private rx.Subscription firstSubscription;
    private rx.Subscription secondSubscription;

    /**
     * Passes titleText as the status view and sponsorNoteView as the note. Fields are read when
     * the callback runs, so it sees the latest click's subscriptions.
     */
    private rx.functions.Action1<GiveawayStatusResponse> featureCallback =
            new rx.functions.Action1<GiveawayStatusResponse>() {
                @Override
                public void call(GiveawayStatusResponse giveawayStatusResponse) {
                    GiveawayViewUtils.bindGiveawayState(
                            activity, titleText, sponsorNoteView, iconImage,
                            firstSubscription, secondSubscription, tracker, giveawayStatusResponse);
                }
            };

    private rx.functions.Action1<Object> giveawayCallback =
            new rx.functions.Action1<Object>() {
                @Override
                public void call(Object o) {
                    GiveawayViewUtils.unsubscribeAll(firstSubscription, secondSubscription, tracker);
                }
            };


    public SponsorViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        // The controller, loader and tracker are resolved once per holder and shared by every bind
        // and click.
        giveawayApi = KoinJavaComponent.get(DailyGiveawayController.class);
        imageLoader = KoinJavaComponent.get(ImageLoader.class);
        tracker = KoinJavaComponent.get(LoadingIndicator.class);
        // Initialize views
        bindViews(itemView);

    }

    private void loadLogo(GenericModuleData options) {
        imageLoader.loadUrl(activity, options.getImageUrl(DarkModeChecker.isDarkMode(activity)), logoImage);
    }

    private void bindTitle(GenericModuleData options) {
        // Example: sponsorEntered true shows bonusEntryDone and false shows bonusEntryAvailable.
        // bindIcon picks the matching icon the same way.
        int statusResId = options.sponsorEntered ? R.string.bonusEntryDone : R.string.bonusEntryAvailable;
        titleText.setText(statusResId);
    }

    private void bindIcon(GenericModuleData options) {
        int iconResId = options.sponsorEntered ? R.drawable.bonus_entry_done_icon : R.drawable.bonus_entry_available_icon;
        Drawable icon = AppUtils.getDrawableCompat(activity, iconResId);
        iconImage.setImageDrawable(icon);
    }

    private void bindClick(final GenericModuleData options) {
        clickArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Releasing earlier subscriptions stops repeated taps from attaching extra
                // callbacks to the same streams.
                if (firstSubscription != null) firstSubscription.unsubscribe();
                if (secondSubscription != null) secondSubscription.unsubscribe();
                // Subscribing before the submit means both callbacks are attached when the
                // controller emits this request's outcome.
                firstSubscription = giveawayApi.bonusEntrySuccess.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(featureCallback);
                secondSubscription = giveawayApi.bonusEntryError.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(giveawayCallback);
                tracker.show(activity);
                // The preview date is read at click time, so a value stored after bind is still
                // used.
                String showPreviewDate = KoinJavaComponent.get(PreferencesStore.class).getShowPreviewDate(activity);
                giveawayApi.submitBonusEntry(GiveawayType.SPONSOR.toString(), showPreviewDate);
                // The module link is handled straight after submitting, without waiting for the
                // entry result.
                DeepLinkLauncher.handleModuleLink(activity, options, FeatureViewHolder.class.toString());
            }
        });
    }

    private void bindDescription(GenericModuleData options) {
        descriptionText.setText(options.description);
    }

    private void bindVisibility(GenericModuleData options) {
        // The note is shown only while the sponsor entry is still available; once it is entered,
        // the note is hidden.
        sponsorNoteView.setVisibility(options.sponsorEntered ? View.GONE : View.VISIBLE);
    }

    private void bindViews(View itemView) {
        logoImage = itemView.findViewById(R.id.sponsorLogo);
        clickArea = itemView.findViewById(R.id.sponsorContainer);
        // If the layout lacks sponsorContainer but the row itself is a LinearLayout, the whole row
        // becomes the click target; otherwise clickArea stays null.
        if (clickArea == null && itemView instanceof LinearLayout) {
            clickArea = (LinearLayout) itemView;
        }
        iconImage = itemView.findViewById(R.id.sponsorIcon);
        sponsorNoteView = itemView.findViewById(R.id.bonusEntryNote);
        descriptionText = itemView.findViewById(R.id.sponsorDescription);
        titleText = itemView.findViewById(R.id.bonusEntryStatus);
    }

    /**
     * Every bind reinstalls the click listener with the current options, so a recycled holder
     * submits for, and links to, the row it now shows.
     */
    public void bind(GenericModuleData options) {

        bindClick(options);
        bindIcon(options);
        bindTitle(options);
        loadLogo(options);
        bindVisibility(options);
        bindDescription(options);
    }
}
