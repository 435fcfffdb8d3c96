/*
 * Shows a server-driven landing page for one app section. onCreate picks an AppSection, either
 * from a launch deep link or from the "bundleKey" intent bundle. configureForLandingType turns
 * that section into a title, a pageKey and layout flags, and reloadLayout asks
 * GenericPageController for the page. onResume subscribes to the controller's layout and failure
 * subjects. Each layout that arrives reconfigures the page, applies it to a GenericPageFragment
 * (created the first time, refreshed afterwards), rebuilds the toolbar and may open a daily
 * giveaway dialog. onSuccess wires the fragment's scroll, search and adapter subjects, onPause
 * drops most subscriptions, and the fields pageKey, layout, pageFragment and layoutLoaded carry
 * state between these steps.
 */
package com.es.CEdev.activities.landingPages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;

import com.es.CEdev.coreFragments.DailyGiveawayCongratulationsDialogFragment;
import com.es.CEdev.coreFragments.DailyGiveawayDialogFragment;
import com.es.CEdev.coreFragments.GenericPageFragment;
import com.es.CEdev.framework.BaseNavActivity;
import com.es.CEdev.utils.DeepLinkLauncher;
import com.es.CEdev.utils.DeepLinkUtils;
import com.es.CEdev.utils.DarkModeChecker;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.analytics.Analytics;
import com.selveno.domain.models.genericLayout.GenericLayoutData;
import com.selveno.domain.models.genericLayout.SuccessGenericLayout;

import app.client.main.R;
import app.controller.ContractorAssistController;
import app.controller.AnalyticsController;
import app.controller.GenericPageController;
import app.controller.UAirshipTagController;
import app.common.core.network.ConnectivityRepository;
import app.push.Logger;
import app.api.response.SessionViewModel;
import app.model.enums.AppSection;
import app.model.enums.LogLevel;
import app.callback.MessageCallback;
import app.callback.StringCallback;
import app.manufacturer.InProgressModules;
import app.shared.domain.utils.versions.AppVersion;
import app.ui.nav.ListItemBinder;
import app.ui.nav.NavigationActions;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;

import rx.functions.Action1;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LandingPageActivity extends BaseNavActivity implements StringCallback, MessageCallback, LifecycleOwner {

    /**
     * Tag used both for local logging and for the error report sent through
     * settings.sendLogToServer.
     */
    private static String logTag = "LandingPageActivity";

    /**
     * Most recently applied layout; removeHiddenCards and removeHiddenStockCards remove entries
     * from its list in place before it reaches the fragment.
     */
    private SuccessGenericLayout layout;
    /**
     * Stays false until the first non-empty layout creates the fragment; after that applyLayout
     * refreshes the existing fragment. onActivityResult also sets it for request code 100.
     */
    private Boolean layoutLoaded = false;
    private GenericPageFragment pageFragment;
    /**
     * Section chosen in onCreate; it drives configureForLandingType and decides which search
     * observeSearchClicks opens.
     */
    private AppSection landingType;
    /**
     * Key passed to requestGenericPageLayout and compared against "home", "stock" and
     * "authentication" to switch page-specific behaviour.
     */
    private String pageKey;
    /**
     * Toolbar title. For DYNAMIC pages it must already be set before configureForLandingType runs,
     * because its lower-cased form becomes pageKey.
     */
    private String pageTitle;
    /**
     * Application context assigned at the start of onCreate; code that starts activities through
     * it must add FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    /**
     * Passed to the fragment as needSearchComponent; true for product, documents, parts list and
     * the default home configuration.
     */
    private boolean compactLayout = false;
    /**
     * Saved-state bundle from onCreate. A null value means a fresh launch, so onCreate requests
     * the layout itself; restored launches request it in onRestoreInstanceState instead.
     */
    private Bundle savedState2;
    private GenericPageController layoutRepository;
    private ContractorAssistController settings;
    /**
     * Transaction begun in onCreate and used by addGenericFragment; showDialogFragment and the
     * congratulations path overwrite it with new transactions.
     */
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    /**
     * Fragment arguments built from an "orderdetails" deep link; getLaunchArguments uses it only
     * when the intent has no extras.
     */
    private Bundle deepLinkBundle;
    /**
     * Released in unsubscribeAll2 on every pause; refreshSubscription and searchClickSubscription
     * are created anew in onSuccess.
     */
    Subscription failureSubscription, layoutSubscription, searchClickSubscription, pendingSubscription, refreshSubscription;
    /**
     * Kept apart from the others: it survives onPause, is replaced in observeScrollElevation and
     * is released only in onDestroy.
     */
    private Subscription scrollSubscription;
    /**
     * Set to true only for AUTHENTICATION here; it makes setupToolbar show an up arrow instead of
     * the drawer.
     */
    private boolean showUpButton = false;
    /**
     * Looked up again with findViewById on each setupToolbar call.
     */
    private Toolbar toolbar4;
    /**
     * Injected lazily through Koin; its menu id supplies the QR payments title string.
     */
    private Lazy<ListItemBinder> qrPayConfig = KoinJavaComponent.inject(ListItemBinder.class);
    /**
     * Static, so it is shared by every instance of this activity; once the congratulations dialog
     * has been shown, it is not shown again while the class stays loaded.
     */
    private static boolean congratsShown = false;
    /**
     * Held so that onBackPressed can dismiss the congratulations dialog before normal back
     * handling.
     */
    private DailyGiveawayCongratulationsDialogFragment congratsDialog = null;
    @NonNull
    private Function0<Unit> dismissAction = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            DeepLinkLauncher.openPlayStore(activityInstance);
            return null;
        }
    };

    /**
     * Fragment arguments: the intent extras when there are any, otherwise deepLinkBundle, which is
     * null unless an "orderdetails" deep link built it.
     */
    private Bundle getLaunchArguments() {
        if (getIntent().getExtras() != null) {
            return getIntent().getExtras();
        }
        return deepLinkBundle;
    }

    /**
     * An empty layout list only sends an error log to the server and leaves the current page
     * unchanged. Otherwise the layout is stored, filtered, then either handed to the existing
     * fragment or used to create it.
     */
    private void applyLayout(SuccessGenericLayout response) {
        if (response.getLayouts().size() > 0) {
            layout = response;
            //REMOVE ITEMS THAT WERE MARKED AS HIDDEN
            removeHiddenCards();
            // Stock-specific filtering runs only after the general module filter, and only on the
            // stock page.
            if (pageKey.equalsIgnoreCase("stock")) {
                removeHiddenStockCards();
            }
            // A true flag means the fragment already exists, so only its layout and adapter are
            // refreshed instead of adding a second fragment.
            if (layoutLoaded) {
                pageFragment.layout = layout;
                pageFragment.refreshAdapter();
            } else {
                addGenericFragment();
                layoutLoaded = true;
            }
            // show/hide the search on layout loaded
            pageFragment.setSearchVisible(KoinJavaComponent.get(ConnectivityRepository.class).isConnected(context));
        } else {
            settings.sendLogToServer(LogLevel.error.name(), logTag, "There are not Layouts received on Android application.");
        }
    }

    /**
     * The emitted object is cast to a boolean that tells the search whether it was opened from the
     * barcode scanner. pageFragment must already exist, since the subscription is taken on its
     * subject.
     */
    private void observeSearchClicks() {
        searchClickSubscription = pageFragment.searchToggleSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object isBarcode) {
                switch (landingType) {
                    case PARTSLIST:
                        openBomSearch((boolean) isBarcode);
                        break;
                    case DOCUMENTS:
                        openDocumentSearch((boolean) isBarcode);
                        break;
                    // HOME records the analytics event and then opens the same product search that
                    // every other unlisted section uses.
                    case HOME:
                        logProductHomeEvent();
                        // falls through to the product search
                    default:
                        openProductSearch((boolean) isBarcode);
                }
            }
        });
    }

    private void checkAppVersion() {
        String appWarningVersion = KoinJavaComponent.get(PreferencesStore.class).getAppWarningVersion(context);
        String appRequiredVersion = KoinJavaComponent.get(PreferencesStore.class).getAppRequiredVersion(context);
        String currentAppVersionName = AppUtils.getAppVersionName(context);

        if (!(appRequiredVersion.equals("")) && !(currentAppVersionName.equals("0.0.0.0"))) {
            AppVersion currentAppVersion = AppVersion.parse(currentAppVersionName);
            AppVersion requiredAppVersion = AppVersion.parse(appRequiredVersion);
            if (currentAppVersion.compareTo(requiredAppVersion) < 0) {
                DialogUtils.showUpdateAppPrompt(this, dismissAction);
                return;
            }
        }
        if (!(appWarningVersion.equals("")) && !(currentAppVersionName.equals("0.0.0.0"))) {
            // Despite the variable name, this parses the current version; it is compared against
            // the warning version.
            AppVersion warningAppVersion = AppVersion.parse(currentAppVersionName);
            if (warningAppVersion.compareTo(AppVersion.parse(appWarningVersion)) < 0) {
                DialogUtils.showUpdateAppDialog(this, dismissAction);
            }
        }
    }

    /**
     * Compares the unread count stored last time with the live one. For example, a stored 2 and a
     * live 5 plays the sound and stores 5. A live count equal to or below the stored one does
     * nothing and leaves the stored value as it was. It runs from the default branch of
     * configureForLandingType, which runs again on each layout emission.
     */
    private void notifyWithSoundIfNeeded() {
        int lastUnreadCount = KoinJavaComponent.get(PreferencesStore.class).getUnreadMessageCount(this);
        int currentUnreadCount = KoinJavaComponent.get(UAirshipTagController.class).getUnreadCount();
        if (currentUnreadCount > lastUnreadCount) {
            logger.logTagged("notifyWithSoundIfNeeded", 'v', String.valueOf(currentUnreadCount));
            MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.notification_sound);
            // The player releases itself when playback ends, because no other reference to it is
            // kept.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
            // Stores the current count so that the same unread messages do not play the sound
            // again on the next check.
            KoinJavaComponent.get(PreferencesStore.class).setUnreadMessageCount(this, KoinJavaComponent.get(UAirshipTagController.class).getUnreadCount());
        }
    }

    /**
     * Removes only the first card whose feedback module is found and disabled, then stops. For
     * example, with cards A and B both disabled, only A is removed. Cards with no matching module
     * are kept.
     */
    private void removeHiddenCards() {
        for (int i = 0; i < layout.getLayouts().size(); i ++ ) {
            InProgressModules.Module module = settings.findFeedbackCategory(layout.getLayouts().get(i).getCardType());
            if (module != null && !module.enabled) {
                logger.logTagged(logTag, 'd', "Removing card from layouts. Module with hidden flag.");
                // Breaking right after the removal also avoids the index shift that removing
                // inside an index loop would otherwise cause.
                layout.getLayouts().remove(i);
                break;
            }
        }
    }

    /**
     * Removes at most the first card whose hiddenFlag is "true" (case-insensitive), and only while
     * the stored stock list amount is above zero and biometrics is enabled. A null flag counts as
     * an empty string, so that card is kept.
     */
    private void removeHiddenStockCards(){
        for(int i = 0 ; i < layout.getLayouts().size(); i++ ){
            // Both the stock amount and the biometric flag are read again on every iteration, not
            // once before the loop.
            int stroksAmount  = KoinJavaComponent.get(PreferencesStore.class).getStockListAmount(context);
            String hidenVariable = layout.getLayouts().get(i).getData().hiddenFlag != null ? layout.getLayouts().get(i).getData().hiddenFlag : "";
            boolean isBiometrics = KoinJavaComponent.get(SessionViewModel.class).isBiometricEnabled();
            if(stroksAmount > 0 && isBiometrics && hidenVariable.equalsIgnoreCase("true")){
                logger.logTagged(logTag, 'd', "Removing card from layouts. Module with hidden flag.");
                layout.getLayouts().remove(i);
                break;
            }
        }
    }

    /**
     * Only sends the request; the result comes back asynchronously through genericLayoutSubject or
     * bannerSubject, which subscribeToLayouts handles.
     */
    private void reloadLayout() {
        layoutRepository.requestGenericPageLayout(pageKey);
    }

    /**
     * Any earlier scroll subscription is dropped first, so repeated onSuccess calls do not stack
     * listeners. An offset above 80 raises the action bar elevation to 4 and shows the home item
     * when online or when the camera can open. For example, an offset of 120 gives elevation 4,
     * while 80 or below gives elevation 0 and hides the item. Nothing happens while homeItem is
     * null.
     */
    private void observeScrollElevation() {
        LandingPageActivity activity = this;
        if (scrollSubscription != null) {
            scrollSubscription.unsubscribe();
        }
        scrollSubscription = pageFragment.scrollSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object offset) {
                int intOffset = (int) offset;
                if(homeItem != null) {
                    if (intOffset > 80) {
                        if (KoinJavaComponent.get(NavigationActions.class).isOnline(activity) || KoinJavaComponent.get(NavigationActions.class).canOpenCamera(activity)) {
                            homeItem.setVisible(true);
                        }
                        getSupportActionBar().setElevation(4);
                    } else {
                        homeItem.setVisible(false);
                        getSupportActionBar().setElevation(0);
                    }
                }
            }
        });
    }

    /**
     * Runs only when no title came from elsewhere. It takes the "viewpage" query parameter,
     * falling back to "Dynamic Page", which configureForLandingType then lower-cases into the
     * pageKey "dynamic page".
     */
    private void parseViewPage(Uri deepLinkUri) {
        if (pageTitle == null) {
            pageTitle = deepLinkUri.getQueryParameter("viewpage");
            if (pageTitle == null) {
                pageTitle = "Dynamic Page";
            }
        }
    }

    /**
     * Offline, any up icon on the previous toolbar is cleared and the no-connection title is
     * shown, without the drawer or up button. Online, the up-button mode shows the page title and
     * up arrow; otherwise home shows the logo, other pages show their title, and the drawer is
     * enabled. The cart item's visibility always follows connectivity.
     */
    private void setupToolbar() {
        boolean connected = KoinJavaComponent.get(ConnectivityRepository.class).isConnected(context);
        if (!connected) {
            if (toolbar4 != null) {
                toolbar4.setNavigationIcon(null);
            }
            toolbar4 = findViewById(getToolbarId());
            showTitle(getResources().getString(R.string.no_connection_title));
            setToolbar(toolbar4);
        } else {
            toolbar4 = findViewById(getToolbarId());
            setToolbar(toolbar4);
            if (showUpButton) {
                showTitle(pageTitle);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_up_indicator);
                // Only the authentication page gets the spoken description for the up button.
                if (pageKey.equalsIgnoreCase("authentication")) {
                    setHomeDescription(getResources().getString(R.string.navigate_up_description));
                }
            } else {
                if (pageKey.equalsIgnoreCase("home")) {
                    showLogo();
                } else {
                    showTitle(pageTitle);
                }
                setupDrawer(true);
            }
        }
        if (cartItem != null) {
            cartItem.setVisible(connected);
        }
    }

    /**
     * Sets title, pageKey and the compact, cart and up-button flags for the current section. It
     * always returns an empty string, which callers ignore. It runs in onCreate and again before
     * each layout is applied, so the fields are reset each time.
     */
    private String configureForLandingType() {
        switch (landingType) {
            case AHRI:
                pageTitle = getResources().getString(R.string.ahri_title);
                pageKey = "ahri";
                compactLayout = false;
                showCart = true;
                break;
            case PRODUCT:
                pageTitle = getResources().getString(R.string.product_title);
                pageKey = "product";
                compactLayout = true;
                showCart = true;
                break;
            case DOCUMENTS:
                pageTitle = getResources().getString(R.string.documents_title);
                pageKey = "document";
                compactLayout = true;
                showCart = true;
                break;
            case AUTHENTICATION:
                pageTitle = context.getResources().getString(R.string.authentication_title);
                pageKey = "authentication";
                compactLayout = false;
                showCart = false;
                showUpButton = true;
                break;
            case PARTSLIST:
                pageTitle = getResources().getString(R.string.parts_list_title);
                pageKey = "parts";
                compactLayout = true;
                showCart = true;
                break;
            case EXPRESS_ORDER:
                pageTitle = context.getResources().getString(R.string.express_order_title);
                pageKey = "orderstatus";
                compactLayout = false;
                showCart = true;
                showUpButton = false;
                break;
            case CALCULATORS:
                pageTitle = context.getResources().getString(R.string.calculators_title);
                pageKey = "calcs";
                compactLayout = false;
                showCart = false;
                showUpButton = false;
                break;
            case RALDALIX:
                pageTitle = context.getResources().getString(R.string.raldalix_title);
                pageKey = "raldalix";
                compactLayout = false;
                showCart = true;
                showUpButton = false;
                break;
            case CLAIMS:
                pageTitle = getResources().getString(R.string.claims_title);
                pageKey = "claims";
                compactLayout = false;
                showCart = true;
                break;
            case WARRANTY:
                pageTitle = getResources().getString(R.string.warranty_title);
                pageKey = "warranty";
                compactLayout = false;
                showCart = true;
                break;
            case STOCKS:
                pageTitle = getResources().getString(R.string.stock_title);
                pageKey = "stock";
                compactLayout = false;
                showCart = true;
                break;
            // DYNAMIC keeps whatever showCart and showUpButton already hold and builds the key
            // from the title; for example, "Offers" becomes "offers". A null pageTitle here would
            // fail on toLowerCase.
            case DYNAMIC:
                pageKey = pageTitle.toLowerCase(Locale.getDefault());
                compactLayout = false;
                AppUtils.logBreadcrumb("Dynamic Landing Page - " + pageKey);
                break;
            case DAILY_GIVEAWAY:
                pageTitle = context.getResources().getString(R.string.daily_giveaway_title);
                pageKey = "dg";
                compactLayout = false;
                showCart = false;
                showUpButton = false;
                break;
            case LEADER_BOARD:
                pageTitle = context.getResources().getString(R.string.leaderboard_title);
                pageKey = "leaderboard";
                compactLayout = false;
                showCart = false;
                showUpButton = false;
                break;
            case QR_PAYMENTS:
                pageTitle = context.getString(qrPayConfig.getValue().getMenuId());
                pageKey = "qrpay";
                compactLayout = false;
                showCart = true;
                showUpButton = false;
                break;
            // The only section that sets showProfile.
            case RHEEM_CLAIMS:
                pageTitle = context.getResources().getString(R.string.manufacturer_claims_title);
                pageKey = "rheem_claims";
                showProfile = true;
                compactLayout = false;
                showCart = false;
                showUpButton = false;
                break;
            // Covers HOME and any section without its own case, so the unread-message sound check
            // runs for all of them.
            default:
                pageTitle = getResources().getString(R.string.home_title);
                notifyWithSoundIfNeeded();
                pageKey = "home";
                compactLayout = true;
                showCart = true;
                break;
        }
        return "";
    }

    /**
     * The fragment is added under the tag "landingPageFragment", the same tag that
     * onSaveInstanceState and onRestoreInstanceState use to store and recover it.
     */
    private void addGenericFragment() {
        pageFragment = new GenericPageFragment();
        pageFragment.setArguments(getLaunchArguments());
        pageFragment.pageType = this.landingType;
        pageFragment.layout = layout;
        pageFragment.needSearchComponent = compactLayout;
        pageFragment.toolbarColor = resolveBranchColor();
        // Uses the transaction field, which is the one begun in onCreate unless a dialog path has
        // replaced it since.
        replaceFragment(transaction, pageFragment, true, "landingPageFragment", R.id.landing_page_container);
    }

    /**
     * A new transaction is begun for every dialog. Adding it to the back stack lets the back
     * button remove the dialog.
     */
    private void showDialogFragment(DailyGiveawayDialogFragment dialogFragment) {
        transaction = fragmentManager.beginTransaction();
        transaction.add(android.R.id.content, dialogFragment).addToBackStack(null).commit();
    }

    /**
     * Called from onResume and undone in onPause. On success, configureForLandingType must run
     * before applyLayout, because applyLayout and the later checks read pageKey. The update check
     * and giveaway dialogs only act on the home page.
     */
    private void subscribeToLayouts() {
        layoutSubscription = layoutRepository.genericLayoutSubject.subscribe(new Action1<SuccessGenericLayout>() {
            @Override
            public void call(SuccessGenericLayout response) {
                configureForLandingType();
                applyLayout(response);
                if (pageKey.equals("home")) {
                    checkAppVersion();
                }
                refreshToolbar();
                setBackdropVisible(false);
                handleDailyGiveaway(response);
            }
        });

        // Failure path: hides the backdrop and turns the cart flag off when offline. If the event
        // still carries a SuccessGenericLayout, that layout is applied in the normal way.
        failureSubscription = layoutRepository.bannerSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                KoinJavaComponent.get(Logger.class).logTagged(logTag, 'e', "ViewLayoutFailureObservable triggered: ");
                setBackdropVisible(false);
                if (!KoinJavaComponent.get(ConnectivityRepository.class).isConnected(context)) {
                    showCart = false;
                }
                if (event instanceof SuccessGenericLayout) {
                    SuccessGenericLayout response = (SuccessGenericLayout) event;
                    applyLayout(response);
                }
            }
        });
    }

    /**
     * Assumes onResume has already created the layout and failure subscriptions; the others are
     * checked for null because they exist only after onSuccess.
     */
    private void unsubscribeAll2() {
        layoutSubscription.unsubscribe();
        failureSubscription.unsubscribe();
        if (searchClickSubscription != null){
            searchClickSubscription.unsubscribe();
        }
        if (pendingSubscription != null) {
            pendingSubscription.unsubscribe();
        }
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
    }

    public AppSection getLandingType() {
        return landingType;
    }

    /**
     * Opens the vendor screen in document search mode. The application context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public void openDocumentSearch(boolean fromBarcodeScanner) {
        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToVendor(context);
        intent.putExtra("searchModeKey", "searchDocs");
        intent.putExtra("fromBarcodeScanner", fromBarcodeScanner);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same as document search, but with the "searchBom" mode used for the parts list page.
     */
    public void openBomSearch(boolean fromBarcodeScanner) {
        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToVendor(context);
        intent.putExtra("searchModeKey", "searchBom");
        intent.putExtra("fromBarcodeScanner", fromBarcodeScanner);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Expects pageFragment to exist. It re-creates the scroll, search and adapter subscriptions,
     * so adapter emissions trigger reloadLayout through reloadAction, and it refreshes banners,
     * search visibility, toolbar colour and the cart badge.
     */
    @Override
    public void onSuccess(String s) {
        observeScrollElevation();
        observeSearchClicks();

        // reload the layout whenever the fragment signals it
        refreshSubscription = pageFragment.adapterSubject
                .subscribe(reloadAction);

        pageFragment.reloadBanners();

        // show/hide the search based on connectivity
        pageFragment.setSearchVisible(connectivityRepo.isConnected(context));

        pageFragment.setToolbarColor(resolveBranchColor());

        updateCartBadge();
    }

    /**
     * Started from the activity itself, so no new-task flag is needed, unlike the document and BOM
     * searches.
     */
    public void openProductSearch(boolean fromBarcodeScanner) {
        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToVendor(context);
        intent.putExtra("searchModeKey", "searchProducts");
        intent.putExtra("fromBarcodeScanner", fromBarcodeScanner);
        startActivity(intent);
    }

    @Override
    public void onError2(String s) {

    }

    /**
     * Raw Action1 used for adapterSubject; any emitted value just requests the layout again.
     */
    private Action1 reloadAction = new Action1() {
        @Override
        public void call(Object event) {
            reloadLayout();
        }
    };

    /**
     * A string callback reloads the page; the string value itself is ignored.
     */
    @Override
    public void accept(String s) {
        reloadLayout();
    }

    public void logProductHomeEvent() {
        KoinJavaComponent.get(AnalyticsController.class).trackUsage("product", "home");
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Only a logged-out state triggers a reload; a null Boolean would throw on unboxing in the
     * condition.
     */
    @Override
    public void updateLoginState(Boolean isLoggedIn) {
        Logger logger = KoinJavaComponent.get(Logger.class);
        logger.logTagged(logTag, 'd', "User Authentication Validity: " + isLoggedIn);
        if (!isLoggedIn) {
            reloadLayout();
        }
    }

    public void refreshToolbar() {
        setupToolbar();
    }

    /**
     * Decides whether the daily giveaway popup opens. The card's dontShow flag always wins. The
     * very first call records the first-time flag and shows the popup. After that it shows when
     * the hours-based suppression is on and 18 or more hours have passed, when the next-game
     * suppression is on and the game id differs from the stored one, or when neither suppression
     * is on and 18 or more hours have passed. For example, with no suppression, 20 hours gives
     * true and 10 hours gives false.
     */
    public boolean shouldShowGiveaway(boolean dontShow, String dailyGiveAwayGameId){
        if(dontShow){

            return false;
        }

        boolean firstTimeDontShow = accountHelper.getDailyGiveawayDontShowFirstTime(context);
        boolean dontShowAutoLaunch = accountHelper.getDailyGiveawayDontShowInHours(context);
        String lastTimeShown = accountHelper.getDailyGiveawayPopupTimeStamp(context);
        boolean dontShowNextGame = accountHelper.getDailyGiveawayDontShowUntilNextGame(context);
        String previousGameId = accountHelper.getDailyGiveawayGameId(context);

        // hours elapsed since the popup was last shown
        long hoursDidff = AppUtils.hoursBetween(AppUtils.parseCalendar(context, lastTimeShown), AppUtils.getStoredCalendar(context));
        if (!firstTimeDontShow){
            accountHelper.setDailyGiveawayDontShowFirstTime(context, true);
            return true;
        }else {
            if (dontShowAutoLaunch && hoursDidff >= 18){
                return true;
            }else if (dontShowNextGame && !dailyGiveAwayGameId.equalsIgnoreCase(previousGameId)){
                return true;
            }else if (!dontShowAutoLaunch && !dontShowNextGame){
                if (hoursDidff >= 18) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Request code 100 marks the page as loaded before reloading, so the next layout refreshes the
     * fragment instead of adding a new one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            layoutLoaded = true;
            reloadLayout();
        }
    }

    @Override
    public void onBackPressed() {
        // An open congratulations dialog takes the back press and is cleared, so the next back
        // press goes through normal handling.
        if (congratsDialog != null) {
            congratsDialog.dismiss();
            congratsDialog = null;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters here. context and settings are set before configureForLandingType and
     * setupToolbar use them, and the layout request comes only after layoutRepository and the
     * fragment transaction exist.
     */
    @SuppressLint("CommitTransaction")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        activityInstance = this;
        settings = KoinJavaComponent.get(ContractorAssistController.class);
        Log.d(logTag, "Calender print out" + Calendar.getInstance().getTime().toString());

        Intent intent = getIntent();
        Uri deepLink = intent.getData();
        // Deep links are matched by substring on the lower-cased URI, and the first match wins.
        // For example, a URI containing both "document" and "product" opens DOCUMENTS. A URI
        // matching none of the keywords falls back to HOME.
        if (DeepLinkUtils.isLaunchGmUri(deepLink)) {
            if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("document")) {
                landingType = AppSection.DOCUMENTS;
            } else if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("raldalix")) {
                landingType = AppSection.RALDALIX;
            } else if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("warranty")) {
                landingType = AppSection.WARRANTY;
            } else if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("equipbom")) {
                landingType = AppSection.PARTSLIST;
            } else if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("product")) {
                landingType = AppSection.PRODUCT;
            } else if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("dynamicpages")) {
                // Dynamic pages take their title from the "viewpage" query parameter before
                // configureForLandingType turns it into a key.
                landingType = AppSection.DYNAMIC;
                parseViewPage(deepLink);
            } else if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("ahri")) {
                landingType = AppSection.AHRI;
            } else if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("claims") && !deepLink.toString().toLowerCase(Locale.getDefault()).contains("rheem_claims")) {
                landingType = AppSection.CLAIMS;
            } else if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("stock")) {
                landingType = AppSection.STOCKS;
            } else if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("authentication")) {
                landingType = AppSection.AUTHENTICATION;
            } else if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("weeklygiveaway") || deepLink.toString().toLowerCase(Locale.getDefault()).contains("giveaway")) {
                landingType = AppSection.DAILY_GIVEAWAY;
            } else if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("calcs")) {
                landingType = AppSection.CALCULATORS;
            } else if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("orders")) {
                landingType = AppSection.EXPRESS_ORDER;
            } else if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("home")) {
                landingType = AppSection.HOME;
            } else if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("orderdetails")) {
                landingType = AppSection.EXPRESS_ORDER;
                String query = deepLink.toString().toLowerCase(Locale.getDefault());
                String deepLinkQueryString = AppUtils.parseQueryParams(query).get("q");
                deepLinkBundle = new Bundle();
                deepLinkBundle.putString("deepLinkQueryString", deepLinkQueryString);
            } else if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("qrpay")) {
                landingType = AppSection.QR_PAYMENTS;
            } else if (deepLink.toString().toLowerCase(Locale.getDefault()).contains("rheem_claims")) {
                landingType = AppSection.RHEEM_CLAIMS;
            } else {
                landingType = AppSection.HOME;
            }
        } else {
            // Normal launches must carry a "bundleKey" bundle holding the section under
            // "landingTypeKey"; "dynamicTypeKey" optionally supplies the dynamic page title.
            Bundle bundle = getIntent().getBundleExtra("bundleKey");
            landingType = (AppSection) bundle.getSerializable("landingTypeKey");
            if (bundle.containsKey("dynamicTypeKey")) {
                pageTitle = bundle.getString("dynamicTypeKey");
            }
        }
        configureForLandingType();
        setupToolbar();
        layoutRepository = KoinJavaComponent.get(GenericPageController.class);
        savedState2 = savedInstanceState;
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // The backdrop stays visible until a layout or a failure event hides it.
        setBackdropVisible(true);
        onPostLaunch();
        // Only fresh launches request the layout here; restored ones do it in
        // onRestoreInstanceState.
        if (savedState2 == null) {
            reloadLayout();
        }

        if(pageKey.equalsIgnoreCase("home")){
            // The flag is set before the dialog is built, so the rating dialog is configured only
            // once while settings keeps it.
            if(!settings.isEnabled) {
                settings.isEnabled = true;

                new angtrim.com.fivestarslibrary.FiveStarsDialog(this, "feedback@mail.example")
                        .setRateText(activityInstance.getResources().getString(R.string.rate_app_text))
                        .setTitle(activityInstance.getResources().getString(R.string.rate_app_title))
                        .setForceMode(false)
                        .setUpperBound(3)
                        .setNegativeReviewListener(new angtrim.com.fivestarslibrary.NegativeReviewListener() {
                            @Override
                            public void onNegativeReview(int rating) {
                                Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToTransfer(context);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("pageComingFromName", "RateApp popup");
                                intent.putExtra("pageDefaultStarts", rating);
                                context.startActivity(intent);
                            }
                        })
                        .setReviewListener(new angtrim.com.fivestarslibrary.ReviewListener() {
                            @Override
                            public void onReview(int rating) {
                            }
                        })
                        .showAfter(28);
            }
        }


        // Records a screen view per pageKey; dynamic, dg, leaderboard and rheem_claims pages are
        // not tracked here.
        switch (pageKey) {
            case "home":
                // On home, a pending validity check clears the session once and then resets the
                // flag so this does not repeat.
                if (accountHelper.shouldCheckIfUserIsValid()) {
                    session.clearSession();
                    accountHelper.setShouldCheckIfUserIsValid(false);
                }
                Analytics.trackScreen("Home Landing Page");
                break;
            case "ahri":
                Analytics.trackScreen("AHRI Landing Page");
                break;
            case "document":
                Analytics.trackScreen("Document Landing Page");
                break;
            case "authentication":
                Analytics.trackScreen("Authentication Landing Page");
                break;
            case "parts":
                Analytics.trackScreen("Parts List Landing Page");
                break;
            case "calcs":
                Analytics.trackScreen("Calculators Landing Page");
                break;
            case "orderstatus":
                Analytics.trackScreen("Orders Landing Page");
                break;
            case "raldalix":
                Analytics.trackScreen("Raldalix Landing Page");
                break;
            case "claims":
                Analytics.trackScreen("Warranty Claim Landing Page");
                break;
            case "product":
                Analytics.trackScreen("Product Landing Page");
                break;
            case "warranty":
                Analytics.trackScreen("Warranty Landing Page");
                break;
            case "stock":
                Analytics.trackScreen("Stock Landing Page");
                break;
            case "qrpay":
                Analytics.trackScreen("Pay Landing Page");
                break;
        }
    }

    @Override
    public void onPause() {
        // Subscriptions are dropped before the superclass pause so no layout callback runs while
        // paused; onResume subscribes again.
        unsubscribeAll2();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The scroll subscription is the only one kept alive across pauses, so it is released
        // here.
        if (scrollSubscription != null) {
            scrollSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Recovers the fragment saved under "landingPageFragment" and reapplies the search and
     * toolbar-colour fields, which are set directly on the fragment and not restored with it, then
     * requests a fresh layout.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        pageFragment = (GenericPageFragment) getSupportFragmentManager().getFragment(savedInstanceState, "landingPageFragment");
        if (pageFragment != null) {
            pageFragment.needSearchComponent = compactLayout;
            pageFragment.toolbarColor = resolveBranchColor();
        }
        reloadLayout();
    }

    /**
     * Subscribing before the toolbar refresh means a response already requested in onCreate is
     * received; the toolbar is rebuilt in case connectivity changed while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        subscribeToLayouts();
        setupToolbar();
    }

    /**
     * Stores the fragment under the same tag that addGenericFragment used, so
     * onRestoreInstanceState can find it.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (pageFragment != null) {
            getSupportFragmentManager().putFragment(savedInstanceState, "landingPageFragment", pageFragment);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Banner refreshes are driven by any touch, but only while the fragment is on screen.
        if (pageFragment != null && pageFragment.isVisible()) {
            pageFragment.refreshBannerIfVisible();
        }
    }

    public void onPostLaunch() {
    }

    /**
     * Home only. The loop keeps the first "dg_game_card" and stops as soon as both kinds have been
     * seen. A toaster card found before the game card can be replaced by a later one. For example,
     * with toaster T1, toaster T2 and game G, the result is T2 and G. A visible game card takes
     * priority over the toaster card.
     */
    public void handleDailyGiveaway(SuccessGenericLayout response) {
        if (pageKey.equalsIgnoreCase("home")) {
            if(response.getLayouts().size() > 0){
                List<GenericLayoutData> card = response.getLayouts();
                GenericLayoutData gameCard = null;
                GenericLayoutData toasterCard = null;
                // find the first game card and toaster card; stop once both are found
                for (GenericLayoutData genericLayoutData : card) {
                    if (gameCard == null && genericLayoutData.getCardType().equalsIgnoreCase("dg_game_card")){
                        if (toasterCard != null) {
                            gameCard = genericLayoutData; break;
                        }
                        gameCard = genericLayoutData;
                    }
                    if (genericLayoutData.getCardType().equalsIgnoreCase("dg_toaster_card")){
                        if (gameCard != null) {
                            toasterCard = genericLayoutData; break;
                        }
                        toasterCard = genericLayoutData;
                    }
                }
                if (gameCard != null && !gameCard.getState().isHidden()){
                    boolean dontShow = gameCard.getData().dontShow;
                    String gameId = gameCard.getData().gameId;
                    boolean showIt = shouldShowGiveaway(dontShow, gameId);
                    if (showIt) {
                        saveGiveawayShownDate();
                        // The dialog image is chosen according to whether dark mode is on.
                        DailyGiveawayDialogFragment dialogFragment = DailyGiveawayDialogFragment.newInstance(gameCard.getData().getImage(DarkModeChecker.isDarkMode(context)), gameId);
                        showDialogFragment(dialogFragment);
                    }
                } else if (toasterCard != null && !toasterCard.getState().isHidden() && toasterCard.getData().status == 1) {
                    if (!congratsShown) {
                        congratsDialog = new DailyGiveawayCongratulationsDialogFragment();
                        transaction = fragmentManager.beginTransaction();
                        transaction.add(android.R.id.content, congratsDialog).commit();
                        congratsShown = true;
                    }
                }
            }
        }
    }

    /**
     * Stores the current time as an ISO string; shouldShowGiveaway reads it back as the last-shown
     * time for its 18-hour rule.
     */
    public void saveGiveawayShownDate() {
        Calendar calendar = Calendar.getInstance();
        String dateString = AppUtils.toIsoString(context, calendar);
        accountHelper.setDailyGiveawayPopupTimeStamp(context, dateString);
    }

    @Override
    public void onExtraMenuItems() {
        // The home menu item opens the product search as a typed search, not a scan; returning
        // false lets normal menu handling continue.
        homeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                openProductSearch(false);
                return false;
            }
        });
    }
}
