/*
 * Shows one switch per notification category, each mirroring a tag on the Airship channel, and a
 * button that reports whether the system allows notifications for the app. The switch states are
 * loaded from the channel's tags, and each toggle adds or removes its tag through
 * UAirshipTagController. The button opens the system notification settings for this app, and
 * onResume refreshes its text when the user returns.
 */
package com.selveno.presentation.coreFragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import com.es.CEdev.framework.BaseFragment;
import com.urbanairship.UAirship;

import app.R;
import app.controller.UAirshipTagController;

import app.callback.MessageCallback;

import org.koin.java.KoinJavaComponent;

import java.util.Set;

public class NotificationFragment extends BaseFragment {

    private Button enableButton;

    private SwitchCompat promotionsSwitch;
    private SwitchCompat rewardsSwitch;
    private SwitchCompat trainingSwitch;
    private SwitchCompat newsSwitch;
    private SwitchCompat miscSwitch;

    private View rootView;
    private Context appContext;
    private MessageCallback callbacks;

    /**
     * One listener serves all five switches; each switch's view tag holds the exact channel tag it
     * controls, so the tag must be a String.
     */
    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String preferenceType = (String) buttonView.getTag();

            updatePreference(preferenceType, isChecked);
        }
    };

    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openNotificationSettings();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notification;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must implement MessageCallback, or this cast throws
        // ClassCastException.
        callbacks = (MessageCallback) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        // The activity itself, not the application context, so startActivity in
        // openNotificationSettings can launch without a new-task flag.
        appContext = getActivity();

        bindViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshPermissionStatus();

        callbacks.onSuccess(getTag());
    }

    private void bindViews() {
        TextView headerLabel;
        LinearLayout headerSection = rootView.findViewById(R.id.noticationfragmentpermissions);
        headerLabel = headerSection.findViewById(R.id.notificationsHeaderLabel);
        headerLabel.setText(getResources().getString(R.string.permission_header));

        LinearLayout promotionsSection = rootView.findViewById(R.id.notificationPromotionsRow);
        // Each row has a switch with the same id, so the lookup is scoped to its row to pick the
        // right one.
        promotionsSwitch = (SwitchCompat) promotionsSection.findViewById(R.id.notificationSwitch);
        // The tag must be set before any check change can fire the listener, which reads it.
        promotionsSwitch.setTag("allow_promotions");
        promotionsSwitch.setText(R.string.notification_promotions);
        promotionsSwitch.setOnCheckedChangeListener(switchListener);

        LinearLayout rewardsSection = rootView.findViewById(R.id.notificationRewardsRow);
        rewardsSwitch = rewardsSection.findViewById(R.id.notificationSwitch);
        rewardsSwitch.setText(R.string.notification_rewards);
        rewardsSwitch.setTag("allow_rewards");
        rewardsSwitch.setOnCheckedChangeListener(switchListener);

        LinearLayout trainingSection = rootView.findViewById(R.id.notificationTrainingRow);
        trainingSwitch = trainingSection.findViewById(R.id.notificationSwitch);
        trainingSwitch.setText(R.string.notification_training);
        trainingSwitch.setTag("allow_training");
        trainingSwitch.setOnCheckedChangeListener(switchListener);

        LinearLayout newsSection = rootView.findViewById(R.id.notificationNewsRow);
        newsSwitch = newsSection.findViewById(R.id.notificationSwitch);
        newsSwitch.setText(R.string.notification_news);
        newsSwitch.setTag("allow_news");
        newsSwitch.setOnCheckedChangeListener(switchListener);

        LinearLayout miscSection = rootView.findViewById(R.id.notificationMiscRow);
        miscSwitch = miscSection.findViewById(R.id.notificationSwitch);
        miscSwitch.setText(R.string.notification_miscellaneous);
        miscSwitch.setTag("allow_miscellaneous");
        miscSwitch.setOnCheckedChangeListener(switchListener);

        // Runs after the listeners are attached, so every switch turned on here fires
        // switchListener and calls addTag for a tag already present.
        loadSwitchStates();

        enableButton = rootView.findViewById(R.id.notificationPermissionButton);
        enableButton.setOnClickListener(settingsClickListener);

        // Also runs on every resume, so the button reflects changes made in system settings.
        refreshPermissionStatus();
    }

    private void refreshPermissionStatus() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(appContext);
        boolean notificationsEnabled = manager.areNotificationsEnabled();
        String buttonText = getResources().getString(
                notificationsEnabled
                        ? R.string.notifications_enabled
                        : R.string.notifications_disabled);
        enableButton.setText(buttonText);
        // The button is marked selected when notifications are off.
        enableButton.setSelected(!notificationsEnabled);
    }

    private void loadSwitchStates() {
        // A switch is on only when its exact tag string is in the channel's tag set.
        Set<String> airshipTags = UAirship.shared().getChannel().getTags();

        promotionsSwitch.setChecked(airshipTags.contains("allow_promotions"));
        rewardsSwitch.setChecked(airshipTags.contains("allow_rewards"));
        trainingSwitch.setChecked(airshipTags.contains("allow_training"));
        newsSwitch.setChecked(airshipTags.contains("allow_news"));
        miscSwitch.setChecked(airshipTags.contains("allow_miscellaneous"));
    }

    private void updatePreference(String type, boolean enabled) {
        // The controller is fetched from Koin on every switch change.
        UAirshipTagController uaTagController =
                KoinJavaComponent.get(UAirshipTagController.class);

        if (enabled) {
            uaTagController.addTag(type);
        } else {
            uaTagController.removeTag(type);
        }
    }

    private void openNotificationSettings() {
        Intent notificationIntent = new Intent();

        // On O and later, the app notification screen is opened with the standard package extra.
        // From Lollipop up to before O, the same action is used with "app_package" and "app_uid"
        // extras. Below Lollipop, the app details page is opened through a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationIntent
                    .setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(
                            Settings.EXTRA_APP_PACKAGE,
                            appContext.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationIntent
                    .setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(
                            "app_package",
                            appContext.getPackageName())
                    .putExtra(
                            "app_uid",
                            appContext.getApplicationInfo().uid);
        }
        else {
            notificationIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
            notificationIntent.setData(Uri.parse("package:" +
                    appContext.getPackageName()));
        }

        appContext.startActivity(notificationIntent);
    }
}
