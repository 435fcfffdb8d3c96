/*
 * Launch screen that decides which screen the app opens next. onCreate applies the stored
 * language, shows the loading layout and, unless Espresso is running, starts checkAuthentication.
 * That method reads the stored profile and the version-upgrade flags, then runs the logout
 * completable on the IO scheduler with a one-second delay and one retry, and observes the result
 * on the main thread. On completion, handleSessionResult picks onboarding, the upgrade screen or
 * home, loads barcode rules, and routeToNextScreen starts that screen, either at once or after a
 * launch-count or auth-failure response. On error, a retry dialog either runs the check again or
 * finishes the activity.
 */
package com.selveno.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;

import com.es.CEdev.activities.OnboardActivity;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.SettingsStore;
import com.es.CEdev.utils.analytics.Analytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selveno.presentation.activity.landingpage.HomePageActivity;

import app.res.ids.ResourceIds;
import com.es.CEdev.R;
import app.controller.BarcodeRulesManager;
import app.controller.ContractorAssistController;
import app.controller.UAirshipTagController;
import app.push.Logger;
import app.shared.core.AppContext;
import app.config2.AppConfig;
import app.userinfo.LaunchCountResult;
import app.model.enums.AppSection;
import app.model.enums.UserRole;
import app.usecase.BooleanValueSetter;
import app.usecase.LogoutCompletableUseCase;
import app.usecase.UserStateProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.koin.java.KoinJavaComponent;

import kotlin.Lazy;
import kotlin.Unit;

import rx.Subscription;
import rx.functions.Action1;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Splash screen is shown when app is loading.
 */

public class SplashActivity extends AppCompatActivity {

    /**
     * These Koin lazies resolve their dependency on the first getValue call, not when the activity
     * is constructed.
     */
    private Lazy<LogoutCompletableUseCase> userRepositoryLazy = KoinJavaComponent.inject(LogoutCompletableUseCase.class);
    private Lazy<BooleanValueSetter> sessionStoreLazy = KoinJavaComponent.inject(BooleanValueSetter.class);
    /**
     * Holds the RxJava 3 auth-check work so onDestroy can dispose it; the two RxJava 1
     * Subscriptions below are released separately.
     */
    private io.reactivex.rxjava3.disposables.CompositeDisposable subscriptions = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    private Lazy<UAirshipTagController> userSessionLazy = KoinJavaComponent.inject(UAirshipTagController.class);

    private Activity activity;
    private ContractorAssistController appPrefs;
    /**
     * Assigned only in routeToNextScreen, and only when the stored title is not "0", so both may
     * still be null in onDestroy.
     */
    private Subscription sessionSubscription;
    private Subscription userSubscription;

    // SplashActivity main concern is to route the app to the correct destinatin
    private Intent nextIntent;

    // clear the stored rules and refresh the user settings
    private void clearSessionState() {
        // Clears the stored barcode rules; handleSessionResult calls loadRules afterwards on every
        // path.
        KoinJavaComponent.get(BarcodeRulesManager.class).clearStoredRules();
        updateCrashlyticsUser();
    }

    private void updateCrashlyticsUser() {
        SettingsStore client = KoinJavaComponent.get(SettingsStore.class);
        Map<String, String> settings = client.getSettings(SplashActivity.this);

        int userId = appPrefs.getStoredUserId();
        FirebaseCrashlytics crashlytics = KoinJavaComponent.get(FirebaseCrashlytics.class);
        // Crash reports are tagged with the stored user id turned into a string.
        crashlytics.setUserId(String.valueOf(userId));

        // if settings do not exist, query for fresh settings
        if (settings == null || settings.get("settingLanguage") == null && settings.get("settingMarket") == null) {
            String appId = appPrefs.getStoredAppId();
            appPrefs.fetchUserSettings(userId, appId);
        }
    }

    // check stored user state and current app state
    private void checkAuthentication() {
        Map<String, Object> profile = KoinJavaComponent.get(SettingsStore.class)
                .getUserProfile(getApplicationContext());

        // first carries the upgrade flag and second the send-device-info flag; both are cast to
        // Boolean and then passed on to handleSessionResult.
        Pair versionUpgrades = AppUtils.getVersionUpgradeState(getApplicationContext());
        Boolean isUpgrade = (Boolean) versionUpgrades.first;
        Boolean sendInfo = (Boolean) versionUpgrades.second;
        // The session counts as active when the stored profile has a user_id key; the final local
        // can be captured by the lambda below.
        final boolean isSessionStillActive = profile != null && profile.containsKey("user_id");

        // The one-second delay holds back the completion signal. retry(1) subscribes to the logout
        // completable once more after a first error, and only a second error reaches
        // handleAuthError on the main thread.
        subscriptions.add(userRepositoryLazy.getValue().getLogoutCompletable()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .delay(1, TimeUnit.SECONDS)
                .retry(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> handleSessionResult(isSessionStillActive, isUpgrade, sendInfo),
                        this::handleAuthError));
    }

    private void unsubscribeAll() {
        // Called from both subject callbacks, so after the first of them fires, neither delivers
        // again.
        sessionSubscription.unsubscribe();
        userSubscription.unsubscribe();
    }

    private void finishActivity() {
        finish();
    }

    private void navigateAfterLogin(Boolean sendInfo) {
        if (sendInfo) {
            // Device info is sent only when the upgrade state asks for it.
            appPrefs.sendDeviceInfo(activity);
        }
        updateCrashlyticsUser();
    }

    private Intent createHomeIntent() {
        Intent intent = new Intent(getBaseContext(), HomePageActivity.class);
        Bundle bundleIntent = new Bundle();
        // The landing section travels inside a nested bundle under "bundleKey". CLEAR_TOP clears
        // activities above an existing home instance.
        bundleIntent.putSerializable("landingTypeKey", AppSection.HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bundleKey", bundleIntent);
        return intent;
    }

    private Intent createOnboardIntent() {

        return new Intent(getBaseContext(), OnboardActivity.class);
    }

    private Intent createUpgradeIntent() {
        return new Intent(getBaseContext(), UpgradeActivity.class);
    }

    private void routeToNextScreen() {
        final String Title = appPrefs.getTitle();
        // A stored title of "0" skips the launch-count flow and starts nextIntent straight away.
        if (!Title.equals("0")) {
            // On a launch-count result, the count is tracked and the chosen screen is started.
            userSubscription = appPrefs.launchResultSubject.subscribe(new Action1<LaunchCountResult>() {
                @Override
                public void call(LaunchCountResult response) {
                    unsubscribeAll();
                    Analytics.trackAppCount(response.data.appCount);
                    startActivity(nextIntent);
                }
            });

            sessionSubscription = appPrefs.authFailureSubject.subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean sessionFailure) {
                    unsubscribeAll();
                    // Only a guest whose session failed has the flag set and goes through
                    // authentication again, returning without starting a screen. Every other case
                    // starts nextIntent.
                    if (sessionFailure) {
                        if (KoinJavaComponent.get(UserStateProvider.class).getUserState() == UserRole.GUEST) {
                            // guest user: check authentication again
                            sessionStoreLazy.getValue().setValue(true);
                            checkAuthentication();
                            return;
                        }
                    }
                    startActivity(nextIntent);
                }
            });

            // Both subscriptions are made before the launch count is increased, so they are in
            // place for whatever response follows.
            appPrefs.increaseLaunchCount();
        } else {
            startActivity(nextIntent);
        }
    }

    private Unit restartAuthCheck() {
        checkAuthentication();
        return null;
    }

    private Unit finishOnFailure() {
        finishActivity();
        return null;
    }

    /**
     * The branches are checked in order, so a missing session wins over an upgrade. For example,
     * an upgraded install with no user_id still goes to onboarding.
     */
    private void handleSessionResult(boolean isSessionStillActive, Boolean isUpgrade, Boolean sendInfo) throws Throwable {

        // no logged-in user: route to onboarding
        if (!isSessionStillActive) {
            nextIntent = createOnboardIntent();
            userSessionLazy.getValue().addPreferenceTags();
        } else if (isUpgrade) {
            // app was upgraded: clear stored state and show the upgrade screen
            clearSessionState();
            userSessionLazy.getValue().addPreferenceTags();
            nextIntent = createUpgradeIntent();
        } else {
            navigateAfterLogin(sendInfo);
            nextIntent = createHomeIntent();
        }

        // Rules are loaded on every path, including just after clearSessionState cleared them in
        // the upgrade branch.
        KoinJavaComponent.get(BarcodeRulesManager.class).loadRules();
        routeToNextScreen();
    }

    private void handleAuthError(Throwable error) throws Throwable {
        // The retry action runs checkAuthentication again; dismissing the dialog finishes the
        // splash screen.
        DialogUtils.showRetryDialog(activity, R.string.auth_error_title, R.string.auth_error_message, R.string.auth_error_action,
                SplashActivity.this::onRetryClicked,
                SplashActivity.this::onErrorDismissed
        );
        // A fixed message is logged when the throwable has no localized message.
        KoinJavaComponent.get(Logger.class).verbose("checkCurrentUserAuthe", error.getLocalizedMessage() != null
                ? error.getLocalizedMessage() : "There was an error authenticating this session");
    }

    public void applyAppLocale() {
        final String Title = appPrefs.getTitle();
        // The stored title is pushed to the application object only in a debug package.
        if (AppConfig.isDebugPackage(this)) {
            ((AppContext) getApplication()).updateTitle(Title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPrefs = KoinJavaComponent.get(ContractorAssistController.class);

        // mark that the stored user must be validated
        KoinJavaComponent.get(SettingsStore.class).setShouldCheckIfUserIsValid(true);

        // apply the stored language setting
        Map<String, String> settings = KoinJavaComponent.get(SettingsStore.class)
                .getSettings(this);
        // A missing settings map or language key passes null to setAppLocale.
        String title = settings != null ? settings.get("settingLanguage") : null;
        // The language comes from the stored settings and may be null when the map or the key is
        // missing.
        appPrefs.setAppLocale(title, getBaseContext());
        setContentView(ResourceIds.feature_auth_loading_screen);
        activity = this;

        Logger log = KoinJavaComponent.get(Logger.class);
        log.logTagged("SplashActivity", 'v', "Splash Activity started");

        // Avoid interfering Espresso UI testing
        if (!appPrefs.isEspressoRunning()) {
            // Under Espresso the auth check never starts, so no next screen is opened from here.
            checkAuthentication();
        }

        appPrefs.ensureDefaultFeedbackCategories();

        applyAppLocale();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending auth check from calling back into a destroyed activity; the
        // null checks cover runs where routeToNextScreen never subscribed.
        subscriptions.dispose();
        if (sessionSubscription != null) {
            sessionSubscription.unsubscribe();
        }
        if (userSubscription != null) {
            userSubscription.unsubscribe();
        }
    }

    public Unit onRetryClicked() {
        // Wired as the dialog's retry callback; the returned null is not used here.
        restartAuthCheck();
        return null;
    }

    public Unit onErrorDismissed() {
        finishOnFailure();
        return null;
    }
}
