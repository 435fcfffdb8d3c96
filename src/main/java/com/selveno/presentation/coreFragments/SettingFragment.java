/*
 * Drives a settings screen covering biometric login, language, market, notifications, location,
 * default branch, account name copying, version and build date, legal links and toggles for
 * features in progress. onCreate fetches shared services through Koin and casts the host activity
 * to MessageCallback. onCreateView inflates the layout, binds rows and listeners (bindViews, which
 * ends by building the feature toggles) and applies fonts. onResume fills every value from stored
 * settings and system state; onPause writes the shown language and market back. Clicks open web
 * pages, system settings, the branch screen or dialogs whose callbacks save the choice, set the
 * locale and restart from the splash screen.
 */
package com.selveno.presentation.coreFragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.ClipboardUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.NameFormatter;
import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.PermissionHelper;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.analytics.Analytics;
import com.es.CEdev.utils.biometric.BiometricChecker;
import com.selveno.presentation.activity.BranchInformationActivity;
import com.selveno.presentation.activity.SplashActivity;
import com.selveno.presentation.activity.WebViewActivity;

import app.core.main.R;

import app.controller.BranchInformationController;
import app.controller.ContractorAssistController;

import app.api.response.SessionViewModel;
import app.model.enums.SupplierCode;
import app.callback.MessageCallback;
import app.manufacturer.InProgressModules;
import app.api.ApiConfig;

import org.koin.java.KoinJavaComponent;

import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Each bound view field is assigned in bindViews from onCreateView, so refreshState in onResume
 * can rely on it; the exceptions are titleView and locationSwitch, which stay null without
 * biometric support.
 */
public class SettingFragment extends BaseFragment {

    /**
     * Public so code outside this fragment can subscribe. Each tap on the notifications row label
     * or value is pushed here as the tapped View. Created in onCreate.
     */
    public PublishSubject<Object> clickSubject;
    private LinearLayout reminderLayout, marketLayout, adaLayout, termsLayout, privacyLayout;
    private TextView infoLabel, titleView, nameLabel, languageValue, marketLabel, marketValue, locationLabel, locationValue, contactLabel, notificationsValue;
    private TextView defaultBranchLabel, branchNameValue, branchLabel, copyLabel, copyValue, firstLabel, firstValue, secondLabel, secondValue, thirdLabel;
    private TextView fourthLabel, fourthValue, fifthLabel;
    private View rootView;
    private Context context;
    private PreferencesStore settingsStore;
    /**
     * Holds the biometric switch from biometric_switch_layout, not a location control. It is only
     * assigned when biometric authentication is available, so every use sits behind the same
     * check.
     */
    private Switch locationSwitch;
    private ArrayList<String> languageOptions, marketOptions;
    private LocationHelper locationHelper;
    private MessageCallback callbacks;
    private String language, market;
    /**
     * Supplies the account title, stored user and app ids, locale changes and feature flags.
     */
    private ContractorAssistController preferences;

    /**
     * Saves the biometric switch state. On the first resume this listener is attached only after
     * setChecked, so loading the stored value does not call it.
     */
    CompoundButton.OnCheckedChangeListener notificationSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            KoinJavaComponent.get(PreferencesStore.class).setBiometricEnabled(context, isChecked);
            // Token data is cleared only when the switch is turned off and the saved credentials
            // are not empty. Turning it on never clears anything.
            if (!isChecked && !KoinJavaComponent.get(SessionViewModel.class).getSavedCredentials().isEmpty()) {
                KoinJavaComponent.get(PreferencesStore.class).clearBiometricTokenData(context);
            }
        }
    };

    private View.OnClickListener branchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openBranchInfo();
        }
    };

    private View.OnClickListener termsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // WebViewActivity reads the page address from "urlString" and a label from "source".
            // The privacy and ADA listeners below use the same two keys.
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("urlString", ApiConfig.termsUrl);
            intent.putExtra("source", "terms webview");
            startActivity(intent);
        }
    };

    private View.OnClickListener privacyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("urlString", ApiConfig.privacyUrl);
            intent.putExtra("source", "privacy webview");
            startActivity(intent);
        }
    };


    private View.OnClickListener adaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // The device language is passed through sanitizeLanguage, then fills the second %s of
            // the query string; brandId fills the first. For example, a brand id B and language en
            // give "...?brandid=B&lan=en".
            String lan = ContractorAssistController.sanitizeLanguage(Locale.getDefault().getLanguage());
            String adaUrlString = String.format("https://s3.amazonaws.com/example-bucket/web-root/FAQs/ADA_Standards.html?brandid=%s&lan=%s", ApiConfig.brandId, lan);
            intent.putExtra("urlString", adaUrlString);
            intent.putExtra("source", "ADA");
            startActivity(intent);
        }
    };

    private View.OnClickListener marketClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog lists marketOptions, writes the chosen market into marketValue and passes
            // it to branchChangeCallback.
            DialogUtils.showMarketDialog(
                    getActivity(),
                    marketOptions,
                    getResources().getString(R.string.market_dialog_title),
                    marketValue,
                    branchChangeCallback);
        }
    };

    /**
     * The selected value arrives as the market. changeBranch gets it together with the language
     * last read in refreshState.
     */
    private Function1<String, Unit> branchChangeCallback = new Function1<String, Unit>() {
        @Override
        public Unit invoke(String selectedValue) {
            changeBranch(getActivity(), language, selectedValue, branchNameValue);
            return null;
        }
    };


    private View.OnClickListener clickSubjectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickSubject.onNext(v);
        }
    };

    private View.OnClickListener locationSettingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Used when the location permission is granted, so the user can switch device location
            // services on or off.
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    };


    private View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Copies the same title that refreshState shows in copyValue, then confirms with a
            // long toast.
            String copyName = preferences.getTitle();
            ClipboardUtils.copyToClipboard(context, copyName);
            CharSequence text = context.getResources().getString(R.string.copied_message);
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    };

    private View.OnClickListener appSettingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens this app's details page in system settings through a "package:" plus
            // package-name URI. The extra flags keep that page out of the back stack and the
            // recents list.
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        }
    };

    private View.OnClickListener languageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog gets the current language code, the options, the TextView to update and
            // three callbacks, which save the code, apply the locale and restart the app.
            DialogUtils.showLanguageDialog(
                    getActivity(),
                    language,
                    languageOptions,
                    getResources().getString(R.string.language_dialog_title),
                    languageValue,
                    createLanguageCallback(),
                    createMarketCallback(),
                    createRestartCallback()
            );
        }
    };

    /**
     * Needs rootView and context, both set in onCreateView first. Rows reuse the same child ids
     * (row_label, row_value, section_title, link_label), so each lookup is scoped to its parent
     * layout; the lint suppression covers those repeated ids.
     */
    @SuppressLint("CutPasteId")
    private void bindViews() {

        LinearLayout featureTitleLayout = rootView.findViewById(R.id.biometric_title_layout);
        LinearLayout featureValueLayout = rootView.findViewById(R.id.biometric_switch_layout);

        // Without biometric support both biometric layouts are hidden, and titleView and
        // locationSwitch stay null.
        if (BiometricChecker.isAuthenticationAvailable(context)) {
            titleView = featureTitleLayout.findViewById(R.id.section_title);
            titleView.setText(getResources().getString(R.string.biometric_title));

            locationSwitch = featureValueLayout.findViewById(R.id.biometric_switch);
        } else {
            featureTitleLayout.setVisibility(View.GONE);
            featureValueLayout.setVisibility(View.GONE);
        }

        LinearLayout infoTitle = rootView.findViewById(R.id.info_title_layout);


        infoLabel = infoTitle.findViewById(R.id.section_title);
        infoLabel.setText(getResources().getString(R.string.info_title));

        LinearLayout nameValueLayout = rootView.findViewById(R.id.language_row);

        nameLabel = nameValueLayout.findViewById(R.id.row_label);
        nameLabel.setText(getResources().getString(R.string.language_label));

        languageValue = nameValueLayout.findViewById(R.id.row_value);
        // The whole language row also opens this dialog (reminderLayout below), so tapping either
        // the value or the row works.
        languageValue.setOnClickListener(languageClickListener);

        LinearLayout marketValueLayout = rootView.findViewById(R.id.market_row);

        marketLabel = marketValueLayout.findViewById(R.id.row_label);
        marketLabel.setText(getResources().getString(R.string.market_label));

        marketValue = marketValueLayout.findViewById(R.id.row_value);
        // Wired for every brand. The row itself is hidden further down unless the brand is CE.
        marketValue.setOnClickListener(marketClickListener);

        LinearLayout notificationContractValueLayout = rootView.findViewById(R.id.notifications_row);
        contactLabel = notificationContractValueLayout.findViewById(R.id.row_label);
        contactLabel.setText(getResources().getString(R.string.notifications_label));
        // Both the label and the value of the notifications row push to clickSubject.
        contactLabel.setOnClickListener(clickSubjectListener);

        notificationsValue = notificationContractValueLayout.findViewById(R.id.row_value);
        notificationsValue.setOnClickListener(clickSubjectListener);

        LinearLayout locationValueLayout = rootView.findViewById(R.id.location_row);

        locationLabel = locationValueLayout.findViewById(R.id.row_label);
        locationLabel.setText(getResources().getString(R.string.location_label));

        locationValue = locationValueLayout.findViewById(R.id.row_value);
        // Only a first choice: refreshState swaps this listener for the app-settings one when the
        // permission is missing.
        locationValue.setOnClickListener(locationSettingsListener);

        LinearLayout branchNameValueLayout = rootView.findViewById(R.id.branch_row);

        defaultBranchLabel = branchNameValueLayout.findViewById(R.id.row_label);
        defaultBranchLabel.setText(getResources().getString(R.string.default_branch_label));

        branchNameValue = branchNameValueLayout.findViewById(R.id.row_value);
        // Shows the saved branch at once. onActivityResult later overwrites it with the name
        // returned by the branch screen.
        setBranchName(getActivity(), branchNameValue);

        LinearLayout branchTitleLayout = rootView.findViewById(R.id.account_title_layout);
        branchLabel = branchTitleLayout.findViewById(R.id.section_title);
        branchLabel.setText(getResources().getString(R.string.account_title));

        LinearLayout copyValueLayout = rootView.findViewById(R.id.copy_row);
        copyLabel = copyValueLayout.findViewById(R.id.row_label);
        copyLabel.setText(getResources().getString(R.string.copy_label));

        copyValue = copyValueLayout.findViewById(R.id.row_value);
        copyValue.setOnClickListener(copyClickListener);

        // Version and build-date values are left empty here and filled by refreshState.
        LinearLayout firstListItem = rootView.findViewById(R.id.version_item);
        firstLabel = firstListItem.findViewById(R.id.item_label);
        firstLabel.setText(getResources().getString(R.string.version_label));
        firstValue = firstListItem.findViewById(R.id.item_value);

        LinearLayout secondListItem = rootView.findViewById(R.id.build_date_item);
        secondLabel = secondListItem.findViewById(R.id.item_label);
        secondLabel.setText(getResources().getString(R.string.build_date_label));
        secondValue = secondListItem.findViewById(R.id.item_value);

        LinearLayout legaltitleLayout = rootView.findViewById(R.id.legal_title_layout);
        thirdLabel = legaltitleLayout.findViewById(R.id.section_title);
        thirdLabel.setText(getResources().getString(R.string.legal_title));

        // The terms, privacy and ADA rows each use link_label. fourthValue holds the privacy row's
        // label.
        LinearLayout termsLayout = rootView.findViewById(R.id.terms_row);
        fourthLabel = termsLayout.findViewById(R.id.link_label);
        fourthLabel.setText(getResources().getString(R.string.terms_label));

        LinearLayout privacyLayout = rootView.findViewById(R.id.privacy_row);
        fourthValue = privacyLayout.findViewById(R.id.link_label);
        fourthValue.setText(getResources().getString(R.string.privacy_label));

        LinearLayout adaLayout = rootView.findViewById(R.id.ada_row);
        fifthLabel = adaLayout.findViewById(R.id.link_label);
        fifthLabel.setText(getResources().getString(R.string.ada_label));
        // The local adaLayout shadows the field, so it is stored explicitly.
        this.adaLayout = adaLayout;
        adaLayout.setOnClickListener(adaClickListener);

        branchNameValue.setOnClickListener(branchClickListener);

        // The terms and privacy rows are looked up again into fields, which makes the whole row
        // clickable, not just the label.
        this.termsLayout = rootView.findViewById(R.id.terms_row);
        this.termsLayout.setOnClickListener(termsClickListener);

        this.privacyLayout = rootView.findViewById(R.id.privacy_row);
        this.privacyLayout.setOnClickListener(privacyClickListener);

        // reminderLayout is the same language_row as above, so the entire row opens the language
        // dialog.
        reminderLayout = rootView.findViewById(R.id.language_row);
        reminderLayout.setOnClickListener(languageClickListener);

        marketLayout = rootView.findViewById(R.id.market_row);

        // The market row is clickable and visible only when brandId equals the CE supplier code as
        // a string. Otherwise it is hidden.
        if (ApiConfig.brandId.equals(SupplierCode.CE.toString())) {
            marketLayout.setOnClickListener(marketClickListener);
            marketLayout.setVisibility(View.VISIBLE);
        } else {
            marketLayout.setVisibility(View.GONE);
        }

        // Runs last because it looks up its own sections inside rootView.
        populateFeatures();
    }

    /**
     * Runs on every onResume, so changes made in system settings or dialogs show up when the user
     * returns. It assumes bindViews has already run.
     */
    private void refreshState() {
        if (BiometricChecker.isAuthenticationAvailable(context)) {
            boolean isBiometricEnabled = settingsStore.isBiometricEnabled(context);
            locationSwitch.setChecked(isBiometricEnabled);
            locationSwitch.setOnCheckedChangeListener(notificationSwitchListener);
        }

        firstValue.setText(AppUtils.getAppVersionName(context));

        // The build date is a fixed millisecond constant, shown as month/day/year in the device
        // time zone. Calendar.MONTH counts from zero, and the +1 is an int sum before any string
        // joining: a month index of 0 shows as "1".
        Date buildDate = new Date(1628191507978L);
        Calendar cal = Calendar.getInstance();
        cal.setTime(buildDate);
        secondValue.setText(cal.get(Calendar.MONTH) + 1 + "/" + cal.get(Calendar.DAY_OF_MONTH) + "/" + cal.get(Calendar.YEAR));

        String title = preferences.getTitle();
        copyValue.setText(title);

        // Reads the keys "settingLanguage" and "settingMarket" from the stored settings map. These
        // fields feed the dialogs and changeBranch.
        language = settingsStore.getSettings(getActivity()).get("settingLanguage");
        market = settingsStore.getSettings(getActivity()).get("settingMarket");

        languageValue.setText(NameFormatter.getLanguageName(getActivity(), language));
        marketValue.setText(market);

        boolean isLocationEnabled = locationHelper.isLocationEnabled();
        PermissionHelper permissionHelper = KoinJavaComponent.get(PermissionHelper.class);
        boolean hasLocationPermission = permissionHelper.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

        // There are three cases. With no coarse-location permission, the row shows Off and a tap
        // opens app details so the permission can be granted. With the permission but location
        // services off, it shows Off and a tap opens location settings. With both, it shows On.
        if (!hasLocationPermission) {
            locationValue.setText(getResources().getString(R.string.status_off));
            locationValue.setOnClickListener(appSettingsListener);

        } else if (!isLocationEnabled) {
            locationValue.setText(getResources().getString(R.string.status_off));
            locationValue.setOnClickListener(locationSettingsListener);

        } else {
            locationValue.setText(getResources().getString(R.string.status_on));
            locationValue.setOnClickListener(locationSettingsListener);
        }

        // Reflects the system per-app notification switch. It is only displayed; this fragment
        // never changes it.
        boolean isNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();

        String notificationEnabledText = isNotificationsEnabled ?
                getResources().getString(R.string.status_on) :
                getResources().getString(R.string.status_off);

        notificationsValue.setText(notificationEnabledText);
    }

    /**
     * Request code 111 is the one onActivityResult accepts.
     */
    private void openBranchInfo() {
        Intent intent = BranchInformationActivity.createIntent(context);
        startActivityForResult(intent, 111);

    }

    /**
     * Runs on every pause. It turns the shown language name back into a code with NameFormatter
     * and saves it with the shown market text, so the result depends on what the dialogs wrote
     * into those TextViews.
     */
    private void savePreferences() {
        int storedUserId = preferences.getStoredUserId();
        String storedAppId = preferences.getStoredAppId();

        String languageText = languageValue.getText().toString();
        String languageCode = NameFormatter.getLanguageCode(getActivity(), languageText);

        settingsStore.saveLanguageAndMarket(getActivity(), languageCode, marketValue.getText().toString());

        // Only the CE brand also requests app settings, passing the stored user and app ids with
        // the new language and market.
        if (ApiConfig.brandId.equals(SupplierCode.CE.toString())) {
            preferences.fetchAppSettings(storedUserId, storedAppId, languageCode, marketValue.getText().toString());
        }
    }

    /**
     * Saves the chosen language code together with the market field, which was last set in
     * refreshState.
     */
    private Function1<String, Unit> createLanguageCallback() {
        return new Function1<String, Unit>() {
            @Override
            public Unit invoke(String languageCode) {
                KoinJavaComponent.get(PreferencesStore.class).saveLanguageAndMarket(context, languageCode, market);
                return null;
            }
        };
    }

    /**
     * NEW_TASK with CLEAR_TASK leaves SplashActivity as the only activity, so the app starts again
     * under the new settings.
     */
    private Function1<Activity, Unit> createRestartCallback() {
        return new Function1<Activity, Unit>() {
            @Override
            public Unit invoke(Activity activity) {
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                return null;
            }
        };
    }

    /**
     * Despite its name, it applies the chosen language code as the app locale on the activity's
     * base context.
     */
    private Function1<String, Unit> createMarketCallback() {
        return new Function1<String, Unit>() {
            @Override
            public Unit invoke(String languageCode) {
                preferences.setAppLocale(languageCode, getActivity().getBaseContext());
                return null;
            }
        };
    }

    /**
     * Only titleView can be null (no biometric support); the other labels are always assigned in
     * bindViews.
     */
    private void applyTypeface() {
        if (titleView != null) {
            titleView.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
        }
        infoLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        nameLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        languageValue.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        marketLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        marketValue.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        defaultBranchLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        branchNameValue.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        branchLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        copyLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        copyValue.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        firstLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        firstValue.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        secondLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        secondValue.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        thirdLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        fourthLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        fourthValue.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        fifthLabel.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
    }

    /**
     * Builds the section of features in progress from stored hidden modules. The section is shown
     * only if at least one feature is marked inProgress; an empty list hides it and adds no rows.
     */
    private void populateFeatures() {
        InProgressModules modules = settingsStore.getHiddenModules(context);

        boolean showFeatures = false;
        for (int i = 0; i < modules.features.size(); i++) {
            if (modules.features.get(i).inProgress) {
                showFeatures = true;
                break;
            }
        }

        LinearLayout featuresTitleLayout = rootView.findViewById(R.id.features_title_layout);
        TextView featuresTitle = featuresTitleLayout.findViewById(R.id.section_title);

        // The title is a fixed English string, upper-cased in the default locale.
        featuresTitle.setText("Features in progress".toUpperCase(Locale.getDefault()));
        featuresTitle.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));

        int featureIndex;
        LinearLayout featuresInnerLayout = rootView.findViewById(R.id.features_layout);
        featuresTitleLayout.setVisibility(showFeatures ? View.VISIBLE : View.GONE);
        featuresInnerLayout.setVisibility(showFeatures ? View.VISIBLE : View.GONE);

        for (featureIndex = 0; featureIndex < modules.features.size(); featureIndex++) {
            if (modules.features.get(featureIndex).inProgress) {
                // Inflated with a null parent, so the row's root layout params from the XML are
                // dropped, and addView gives it default ones.
                View view = getActivity().getLayoutInflater().inflate(R.layout.feature_toggle_item, null);

                TextView label = view.findViewById(R.id.row_label);
                label.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
                label.setText(modules.features.get(featureIndex).title);

                SwitchCompat switchCompat = view.findViewById(R.id.feature_switch);
                // The switch is set before its listener is attached, so showing the stored value
                // does not write a flag.
                switchCompat.setChecked(modules.features.get(featureIndex).enabled);

                // A final copy of the index lets the listener look up the feature's key in the
                // captured modules list when the user toggles it.
                final int index = featureIndex;
                switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        preferences.setCategoryFlag(modules.features.get(index).key, isChecked);
                    }
                });

                featuresInnerLayout.addView(view);
            }
        }
    }

    /**
     * Shows the saved branch's display name, or the no_branch_selected string when no branch is
     * saved.
     */
    private void setBranchName(Activity activity, TextView label) {
        BranchInformationController controller = KoinJavaComponent.get(BranchInformationController.class);
        String branchName = controller.hasSavedBranch() ? controller.getBranchDisplayName() :
                activity.getString(R.string.no_branch_selected);

        label.setText(branchName);
    }

    /**
     * Saves the current language with the newly chosen market, refreshes the branch label, then
     * opens the branch screen from the activity with request code 111.
     */
    private void changeBranch(Activity activity, String language, String market, TextView branchLabel) {
        KoinJavaComponent.get(PreferencesStore.class)
                .saveLanguageAndMarket(activity, language, market);
        setBranchName(activity, branchLabel);

        Intent intent = BranchInformationActivity.createIntent(activity);
        activity.startActivityForResult(intent, 111);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    /**
     * Only request 111 with RESULT_OK is handled. Any other code or a cancel leaves the label
     * unchanged. The new name comes from the "changedBranchName" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 111 || resultCode != Activity.RESULT_OK) {
            return;
        }

        String branchName = data.getStringExtra("changedBranchName");
        branchNameValue.setText(branchName);
    }

    /**
     * The option arrays are copied into mutable ArrayLists. The host activity must implement
     * MessageCallback, or the cast throws ClassCastException.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        languageOptions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.languageArray)));
        marketOptions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.marketArray)));
        preferences = KoinJavaComponent.get(ContractorAssistController.class);
        settingsStore = KoinJavaComponent.get(PreferencesStore.class);
        locationHelper = KoinJavaComponent.get(LocationHelper.class);

        clickSubject = PublishSubject.create();
        callbacks = ((MessageCallback) this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. context is set before bindViews because
        // bindViews and its helpers use it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        context = this.getActivity();

        bindViews();
        applyTypeface();
        return this.rootView;
    }

    /**
     * Saves the shown language and market first, then reports this fragment's tag to the host
     * through onError2.
     */
    @Override
    public void onPause() {
        super.onPause();
        savePreferences();
        callbacks.onError2(getTag());

    }

    /**
     * Refreshes the values, reports the tag through onSuccess, and records a "Settings" screen
     * view.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshState();
        callbacks.onSuccess(getTag());
        Analytics.trackScreen("Settings");
    }
}
