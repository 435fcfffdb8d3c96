/*
 * Records app analytics in two places: Firebase Analytics (screen views and user properties) and a
 * usage-reporting API reached through UsageApi. The constructor takes the Firebase instance,
 * preferences and logger from Koin, and sets the Firebase user ID to the preferences title. Usage
 * events and requests get an ISO timestamp from AppUtils and are sent on the RxJava io scheduler.
 * Their results are only logged, and their subscriptions are collected in one CompositeDisposable.
 * sendUserProperties writes the full property set, while refreshUserProperties rewrites only user
 * type and role, so it suits updates after the login or account state changes.
 */
package app.controller;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.analytics.PageCategory;
import app.analytics.UsageEvent;
import app.analytics.UsageRequest;
import app.api.response.SessionViewModel;
import app.shared.core.AppContext;
import app.network.UsageApi;
import app.push.Logger;
import app.usecase.AccountListEmptyChecker;
import app.usecase.AccountSetupRequirement;
import app.usecase.ECommerceOnlyCustomerUseCase;
import app.usecase.IsUserAuthenticatedUseCase;
import app.usecase.TextProvider;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.LocationHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Calendar;
import java.util.Locale;

import retrofit2.Response;

public class AnalyticsController {
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Used both as the Context for timestamp formatting and as the source of the Firebase
     * instance.
     */
    private AppContext application;
    private ContractorAssistController preferences;
    private Logger logger;

    private static String TAG = "AnalyticsController";
    /**
     * Every usage subscription is added here so all in-flight calls can be disposed together.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    public AnalyticsController(AppContext application) {

        this.application = application;
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        this.preferences = org.koin.java.KoinJavaComponent.get(ContractorAssistController.class);
        this.logger = org.koin.java.KoinJavaComponent.get(Logger.class);

        String userTitle = org.koin.java.KoinJavaComponent.get(ContractorAssistController.class).getTitle();
        firebaseAnalytics.setUserId(userTitle);
    }

    /**
     * Checks run in a fixed order and the first match wins, so the order decides the label. For
     * example, a user who is authenticated, not e-commerce only, and has an empty account list
     * gets "web only" before the setup check is reached. An unauthenticated user is always
     * "guest", whatever the other checks would say.
     */
    private String getUserType() {
        if (!org.koin.java.KoinJavaComponent.get(IsUserAuthenticatedUseCase.class).value()) {
            return "guest";
        }

        if (org.koin.java.KoinJavaComponent.get(ECommerceOnlyCustomerUseCase.class).value()) {
            return "ecommerce";
        }

        if (org.koin.java.KoinJavaComponent.get(AccountListEmptyChecker.class).value()) {
            return "web only";
        }

        if (org.koin.java.KoinJavaComponent.get(AccountSetupRequirement.class).isAccountSetupRequired()) {
            return "employee";
        }

        return "pending customer info";
    }

    /**
     * Success callback for sendUsageRequest; the response body is ignored and only a verbose log
     * line is written.
     */
    private void onUsageTracked(Response response) throws Throwable {
        logger.logTagged(TAG, 'v', "onSuccess/UsageTracking");
    }

    /**
     * Error callback for sendUsageRequest; failures are logged at error level and never reach the
     * caller.
     */
    private void onUsageError(Throwable e) throws Throwable {
        logger.logTagged(TAG, 'e', e.getMessage());
    }

    /**
     * When setScreenName is true, the action string (not the category) is also mapped to a
     * Firebase screen view before the event is sent.
     */
    private void postUsageEvent(String category, String action, boolean setScreenName) {
        Context appContext = application;

        if (setScreenName) trackWebViewSection(action);
        Calendar calendar = Calendar.getInstance();
        String timestamp = AppUtils.toIsoString(appContext, calendar);
        UsageEvent event = new UsageEvent(timestamp, category, action);
        UsageApi api = org.koin.java.KoinJavaComponent.get(UsageApi.class);
        // There is no observeOn, so both callbacks run on an io scheduler thread rather than the
        // main thread.
        disposables.add(
                api.sendEvent(event)
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .subscribe(
                                new Consumer<Object>() {
                                    @Override
                                    public void accept(Object response) throws Throwable {
                                        logger.logTagged(TAG, 'v', "onSuccess/UsageTracking");
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable e) throws Throwable {
                                        logger.logTagged(TAG, 'e', e.getMessage());
                                    }
                                }
                        )
        );
    }

    /**
     * Any exception from building the bundle or logging the event is caught and logged, so
     * analytics problems never propagate to UI callers.
     */
    private void logScreenEvent(@NonNull String screenName, @NonNull String firebaseEventName) {
        try {
            Bundle firebaseEventBundle = new Bundle();
            firebaseEventBundle.putString("screen_name", screenName);
            firebaseAnalytics.logEvent(firebaseEventName, firebaseEventBundle);
        } catch (Exception e) {
            logger.logCaught(TAG, 'e', e.getMessage(), true);
        }
    }

    /**
     * Compares case-insensitively against each PageCategory value in turn; the first match picks
     * the screen name and anything unmatched becomes "Webview Other". For example, an action equal
     * to the FAQS value in any letter case logs "FAQs".
     */
    private void trackWebViewSection(@NonNull String pageCategory) {
        if (PageCategory.FAQS.getValue().equalsIgnoreCase(pageCategory)) {
            logScreenView("FAQs");
        } else if (PageCategory.CART.getValue().equalsIgnoreCase(pageCategory)) {
            logScreenView("Webview Cart");
        } else if (PageCategory.SHOP.getValue().equalsIgnoreCase(pageCategory)) {
            logScreenView("Webview Shop");
        } else if (PageCategory.ACCOUNT.getValue().equalsIgnoreCase(pageCategory)) {
            logScreenView("Webview Account");
        } else if (PageCategory.PUSH.getValue().equalsIgnoreCase(pageCategory)) {
            logScreenView("Webview Push");
        } else if (PageCategory.TERMS_OF_SERVICE.getValue().equalsIgnoreCase(pageCategory)) {
            logScreenView("Webview Terms");
        } else if (PageCategory.PRIVACY_POLICY.getValue().equalsIgnoreCase(pageCategory)) {
            logScreenView("Webview Privacy");
        } else if (PageCategory.ACCESSIBILITY.getValue().equalsIgnoreCase(pageCategory)) {
            logScreenView("Webview ADA");
        } else {
            logScreenView("Webview Other");
        }
    }

    /**
     * The role text comes from TextProvider and is stored under the property name "user_role".
     */
    private void sendUserRoleProperty() {
        String userRole = org.koin.java.KoinJavaComponent.get(TextProvider.class).getText();
        setUserProperty(UserProperty.USER_ROLE.name().toLowerCase(Locale.getDefault()), userRole);
    }

    public void logScreenView(@NonNull String screenName) {
        // All screen views share one Firebase event, named "ca_screen_view" from the enum constant
        // lowercased with Locale.ROOT, and the screen is passed as its "screen_name" parameter.
        logScreenEvent(screenName, ScreenName.CA_SCREEN_VIEW.name().toLowerCase(Locale.ROOT));
    }

    public void trackUsage(String category, String action) {
        postUsageEvent(category, action, true);
    }

    /**
     * Same as trackUsage, but the caller chooses whether the action is also logged as a screen
     * view.
     */
    public void trackUsageOptional(String category, String action, boolean logScreenView) {
        postUsageEvent(category, action, logScreenView);
    }

    /**
     * Unlike postUsageEvent, this sends a UsageRequest that also carries a role, and it never logs
     * a screen view.
     */
    public void sendUsageRequest(String role, String actionType, String actionDetail) {
        Calendar currentCal = Calendar.getInstance();
        Context appContext = application;
        String isoDate = AppUtils.toIsoString(appContext, currentCal);
        UsageRequest usageRequest = new UsageRequest(isoDate, actionType, actionDetail, role);
        UsageApi apiClient = org.koin.java.KoinJavaComponent.get(UsageApi.class);
        disposables.add(apiClient.sendRequest(usageRequest).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).subscribe(
                responseBody -> {
                    onUsageTracked(responseBody);
                },
                errorCause -> {
                    onUsageError(errorCause);
                }
        ));
    }

    /**
     * Sends category "Push" with action "Tools"; because it goes through trackUsage, "Tools" is
     * also mapped to a screen view.
     */
    public void trackPushTools() {
        // Goes through the instance from org.koin.java.KoinJavaComponent rather than this. trackPushAlert does the same.
        AnalyticsController usageController = org.koin.java.KoinJavaComponent.get(AnalyticsController.class);
        String role = "Push";
        usageController.trackUsage(role, "Tools");
    }

    public void trackPushAlert() {
        org.koin.java.KoinJavaComponent.get(AnalyticsController.class).trackUsage("Push", "Alert");
    }

    /**
     * The A/B group is the last character of the title when the title is longer than one
     * character. For example, "tech7" gives "7", while a one-character or empty title gives "".
     */
    public void sendUserProperties() {
        String abGroup;
        String userTitle = this.preferences.getTitle();

        if (userTitle.length() > 1) {
            abGroup = userTitle.substring(userTitle.length() - 1);
        } else {
            abGroup = "";
        }

        String locale = Locale.getDefault().getLanguage();
        String appLanguage = ContractorAssistController.sanitizeLanguage(locale);
        BranchInformationController branchInfoController = org.koin.java.KoinJavaComponent.get(BranchInformationController.class);
        // The branch ID is the current branch ID turned into text with String.valueOf.
        String branchId = String.valueOf(branchInfoController.getCurrentBranchId());

        SessionViewModel sessionViewModel = org.koin.java.KoinJavaComponent.get(SessionViewModel.class);
        String regionCode = sessionViewModel.formatStatus(false);

        LocationHelper locationHelper = org.koin.java.KoinJavaComponent.get(LocationHelper.class);
        String gpsEnabled = String.valueOf(locationHelper.hasLocationPermission());

        String userType = getUserType();
        setUserProperty(UserProperty.USER_TYPE.name().toLowerCase(Locale.getDefault()), userType);
        sendUserRoleProperty();
        setUserProperty(UserProperty.BRANCH_ID.name().toLowerCase(Locale.ROOT), branchId);
        setUserProperty(UserProperty.REGION_CODE.name().toLowerCase(Locale.ROOT), regionCode);
        setUserProperty(UserProperty.APP_LANGUAGE.name().toLowerCase(Locale.getDefault()), appLanguage);
        setUserProperty(UserProperty.APP_BU.name().toLowerCase(Locale.getDefault()), "GM");
        setUserProperty(UserProperty.GPS_ENABLED.name().toLowerCase(Locale.getDefault()), gpsEnabled);
        // Push notifications are always reported as "true" and APP_BU as the constant "GM";
        // neither is read from device state.
        setUserProperty(UserProperty.PUSH_NOTIFICATION_ENABLED.name().toLowerCase(Locale.ROOT), "true");
        setUserProperty(UserProperty.AB_GROUP.name().toLowerCase(Locale.getDefault()), abGroup);
    }

    /**
     * The name is lowercased again with Locale.ROOT, so it reaches Firebase lowercased whatever
     * locale the caller used.
     */
    public void setUserProperty(String propertyName, String propertyValue) {
        String lowerCaseProperty = propertyName.toLowerCase(Locale.ROOT);
        firebaseAnalytics.setUserProperty(lowerCaseProperty, propertyValue);
    }

    public void refreshUserProperties() {
        String userType = getUserType();
        setUserProperty(UserProperty.USER_TYPE.name().toLowerCase(Locale.getDefault()), userType);
        sendUserRoleProperty();
    }

    /**
     * Each constant's name, lowercased, is the Firebase user property key, for example BRANCH_ID
     * becomes "branch_id".
     */
    public enum UserProperty {
        USER_ID,
        USER_TYPE,
        BRANCH_ID,
        REGION_CODE,
        APP_LANGUAGE,
        APP_BU,
        GPS_ENABLED,
        PUSH_NOTIFICATION_ENABLED,
        AB_GROUP,
        APP_COUNT,
        USER_ROLE
    }

    /**
     * The lowercased constant name is the single Firebase event name used for screen views.
     */
    private enum ScreenName {
        CA_SCREEN_VIEW
    }
}
