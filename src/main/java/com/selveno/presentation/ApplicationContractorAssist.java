/*
 * Application class that loads the Koin modules at startup, runs one-time setup through
 * ContractorAssistController, and receives every activity's lifecycle events. Each callback
 * records the latest event in the static lifecycleState, which lets later callbacks tell a return
 * from the background (a start right after Stop) from a move between activities. Location updates
 * begin on the first activity start of a foreground session and stop in onTrimMemory once the UI
 * is hidden, and the started flag ties the two together. The static fields are shared across the
 * whole process.
 */
package com.selveno.presentation;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.analytics.Analytics;
import com.selveno.presentation.activity.landingpage.HomePageActivity;
import com.selveno.presentation.di.PresentationModule;

import app.di.AppModules;
import app.controller.BranchInformationController;
import app.controller.ContractorAssistController;
import app.controller.ProductDetailsController;
import app.injection.AppModule;
import app.contractor.assist.injection.ModuleInjector;
import app.dashboard.di.DashboardModules;
import payments.qr.navigation.di.NavigationModules;
import app.config.AppConfig;
import app.shared.core.AppContext;

import app.shared.core.di.CoreModule;
import app.api.response.SessionViewModel;
import app.claims.di.ClaimsModules;
import org.koin.java.KoinJavaComponent;

import java.util.Arrays;

public class ApplicationContractorAssist extends AppContext implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Name of the most recent activity lifecycle event across all activities; onActivityStarted
     * and onTrimMemory compare it against "Stop".
     */
    public static String lifecycleState = "";
    public static boolean inBackground = false;

    /**
     * True once location updates are requested for the current foreground session. onTrimMemory
     * clears it so the next activity start requests updates again.
     */
    private boolean started = false;
    /**
     * Limits the analytics reset to the first HomePageActivity resume in the process.
     */
    boolean homeShown = false;

    private LocationHelper locationHelper;
    private ContractorAssistController contractorAssistController;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, right after super, so classes in secondary dex files
        // can load before onCreate uses them.
        MultiDex.install(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        inBackground = false;
        lifecycleState = "Create";
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        inBackground = false;
        lifecycleState = "Destroy";
    }

    @Override
    public void onActivityPaused(Activity activity) {
        lifecycleState = "Pause";
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
        if (activity instanceof HomePageActivity && !homeShown) {
            Analytics.resetAnalytics();
            homeShown = true;
        }
        lifecycleState = "Resume";
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When moving between activities, the new one starts before the old one stops, so seeing
        // Stop here means the app is coming back from the background. In that case the session
        // resets if the home page is showing, and the cart count refreshes.
        if (lifecycleState.equals("Stop")) {
            if (activity instanceof HomePageActivity) {
                KoinJavaComponent.get(SessionViewModel.class).reset();
            }
            KoinJavaComponent.get(ProductDetailsController.class).updateCartCount();
        }
        lifecycleState = "Start";
        // contractorAssistController is assigned in onCreate, which runs before any activity
        // starts. All location work is skipped while Espresso tests run.
        if (!started && !contractorAssistController.isEspressoRunning()) {
            // The helper, its activity and the one-off device location fetch are set up once per
            // process. Later foreground sessions reuse the helper and only request updates again.
            if (locationHelper == null) {
                locationHelper = KoinJavaComponent.get(LocationHelper.class);
                locationHelper.setActivity(activity);
                KoinJavaComponent.get(BranchInformationController.class).fetchDeviceLocation(activity);
                locationHelper.getLastKnownLocation();
            }
            locationHelper.locationUpdatesActive = Boolean.TRUE;
            locationHelper.requestLocationUpdates();
            started = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        lifecycleState = "Stop";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All modules must be loaded before any KoinJavaComponent.get call, including the
        // controller lookup below and the lookups in the activity callbacks.
        ModuleInjector.initialize(this, Arrays.asList(
                PresentationModule.module,
                AppModule.module,
                CoreModule.module,
                AppModules.viewHolderModule,
                AppModules.networkModule,
                AppModules.repositoryModule,
                AppModules.databaseModule,
                DashboardModules.module,
                DashboardModules.networkModule,
                DashboardModules.caseDetailsModule,
                DashboardModules.storage,
                NavigationModules.module,
                NavigationModules.summary,
                NavigationModules.card,
                NavigationModules.checkout,
                ClaimsModules.module,
                ClaimsModules.data,
                ClaimsModules.brand,
                ClaimsModules.auth,
                AppConfig.tertiaryConfig,
                AppConfig.secondaryConfig,
                AppConfig.quaternaryConfig,
                AppConfig.primaryConfig));

        // Registering itself here is what routes every activity's lifecycle events to the
        // callbacks above.
        registerActivityLifecycleCallbacks(this);
        contractorAssistController = KoinJavaComponent.get(ContractorAssistController.class);
        contractorAssistController.setAppConstants();
        contractorAssistController.loadEnvironment(app.config2.AppConfig.isDebugPackage(getApplicationContext()));
        // Under Espresso, the local data refresh and the third-party setup steps are skipped; only
        // the constants and environment are set.
        if (!contractorAssistController.isEspressoRunning()) {
            contractorAssistController.refreshLocalData();
            contractorAssistController.checkFirebaseSetup();
            contractorAssistController.migrateV1Preferences();
            contractorAssistController.initPlugPdfAsync();
            contractorAssistController.initAirship(this);
            contractorAssistController.updateCrashlyticsKeys();
        }
    }

    @Override
    public void onMessage(String s) {

    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN and the higher background levels pass this check, while the lower
        // running-pressure levels do not. Also requiring Stop means updates stop only when the app
        // is in the background. Clearing started lets the next onActivityStarted request updates
        // again.
        if (lifecycleState.equals("Stop") && level >= TRIM_MEMORY_UI_HIDDEN) {
            inBackground = true;
            if (locationHelper != null) {
                locationHelper.stopLocationUpdates();
            }
            started = false;
        }
        // Passed to the superclass for every level, not only when location updates stop.
        super.onTrimMemory(level);
    }

}
