/*
 * Runs a two-step product search screen that swaps a needs-entry fragment and a match-results
 * fragment in one container, picked from a deep-link query, the intent extras or a default. When
 * onSuccess is called with a fragment's origin name, the activity subscribes to that fragment's
 * subjects, so fragment events drive menu visibility, fragment switches and result handling.
 * Results from the search controller, the results fragment or the filter screen update the toolbar
 * title and shared searchResults, and handleSearchResults turns them into product keys for
 * inventory and pricing requests. Those requests answer through the product details controller's
 * subjects, whose handlers copy each returned entry onto matching products in productList and then
 * drop their subscriptions.
 */
package com.selveno.presentation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.es.CEdev.utils.AvailabilityViewHelper;
import com.es.CEdev.utils.DeepLinkUtils;
import com.es.CEdev.utils.FileShareHelper;
import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.SettingsStore;
import com.selveno.domain.models.productDetail.inventorySuccess.SuccessResultsInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.SuccessResultsPricing;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;
import com.selveno.domain.models.search.ahri.AhriProductBase;
import com.selveno.domain.models.search.ahri.AhriSearchResults;
import com.selveno.domain.models.search.ahri.FurnaceUnitModelsPim;
import com.selveno.domain.models.search.ahri.IndoorUnitModelsPim;
import com.selveno.domain.models.search.ahri.OutdoorUnitModelsPim;
import com.selveno.presentation.coreFragments.AhriResultsFragment;
import com.selveno.presentation.coreFragments.AhriSearchSystemNeedsFragment;

import app.main.core.R;
import app.controller.BranchInformationController;
import app.controller.ProductDetailsController;
import app.controller.SearchController;
import app.push.Logger;
import app.callback.MessageCallback;
import app.model.enums.InventoryType;
import app.api.response.SessionViewModel;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class handles the flow of the Ahri search interface
 */
public class AhriFragmentActivity extends BaseNavActivity implements MessageCallback {
    /**
     * True while the match results step is in front; updateMenuItems uses it to show the filter
     * menu item and to post the filter tutorial.
     */
    private boolean matchResultsShown = false;
    private Subscription searchResultsSubscription; //search results from the search controller
    private Subscription searchNeedsSubscription;
    private Subscription matchResultsSubscription;
    private Subscription needsFlagSubscription;
    private Subscription resultsRefreshSubscription;
    private Subscription filterRequestSubscription;
    /**
     * Filled by handleSearchResults before any request is made, and walked by applyInventory and
     * applyPricing to attach returned entries.
     */
    private ArrayList<AhriProductBase> productList; //local reference to the product list for pricing and inventory
    private Toolbar toolbar;
    private File shareFile;
    private AhriSearchSystemNeedsFragment systemNeedsFragment;
    private AhriResultsFragment resultsFragment;
    private AhriSearchResults searchResults;
    private DataProductSearch psResults;
    private ProductDetailsController inventoryPricingService;

    /**
     * Passed to the results fragment as hideSpinner, since those results arrive already loaded in
     * the intent.
     */
    private boolean hasCertificateResults = false; //true, if intent came loaded with certificate search results
    private boolean storagePermitted;
    /**
     * Name of the step to open, matched case-insensitively in showFragment against
     * "ahriSearchSystemNeeds" and "ahriMatchResults"; any other non-null value opens nothing.
     */
    private String currentFragment;
    private SearchController searchResultsSource; // getting results from the search controller's subject
    private Activity activity = this;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * The contact menu item pushes true here, and it is forwarded to the results fragment's
     * onRefresh only while filterRequestSubscription is live, from onSuccess until onPause.
     */
    private PublishSubject<Object> filterRequestSubject = PublishSubject.create();
    /**
     * Cleared to null whenever a fresh result set arrives, so the filter screen opens with nothing
     * checked for new results.
     */
    TreeMap<String, HashSet<String>> selectedFilters; //filters that are checked, given back by the filter activity

    /**
     * Lets onSuccess hold a subscription to the results fragment's initSubject, which onError2 can
     * later unsubscribe, without reacting to its events.
     */
    private rx.functions.Action1 emptyAction = new rx.functions.Action1() {
        @Override
        public void call(Object o) {
        }
    };
    /**
     * Runs on the needs fragment's retrySubject: hides the cart, marks results as shown, refreshes
     * the menu, then opens the results step with useBackStack false.
     */
    private rx.functions.Action1 searchNeedsAction = new rx.functions.Action1() {
        @Override
        public void call(Object o) {
            showCart = false;
            matchResultsShown = true;
            updateMenuItems();
            showFragment("ahriMatchResults", false);
        }
    };
    /**
     * Runs on the needs fragment's initSubject to put the cart back and hide the filter item.
     */
    private rx.functions.Action1 systemNeedsAction = new rx.functions.Action1() {
        @Override
        public void call(Object o) {
            matchResultsShown = false;
            showCart = true;
            updateMenuItems();
        }
    };

    /**
     * Returns false so the click is not marked consumed; storagePermitted comes from the last
     * onResume.
     */
    private MenuItem.OnMenuItemClickListener shareMenuClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            FileShareHelper.shareFile(storagePermitted, activity, shareFile, getString(R.string.must_allow_Storage), getString(R.string.allow_Storage_ahri));
            return false;
        }
    };

    /**
     * onSuccess subscribes the results fragment's onResultsLoaded to it, and onActivityResult
     * pushes filtered results through it.
     */
    public PublishSubject<Object> resultsSubject = PublishSubject.create(); //results letting the fragments know the data has changed


    /**
     * error from the request for getting inventory
     */

    private rx.functions.Action1<Object> inventoryFailureHandler = new rx.functions.Action1<Object>() {
        @Override
        public void call(Object o) {
            // The error subject must emit an Exception, or this cast throws.
            Exception inventoryError = (Exception) o;
            logger.logTagged("AhriFragmentActivity", 'e', "InventoryFailureHandler: " + inventoryError.getMessage());
            resultsFragment.showNoStockBanner(getResources().getString(R.string.No_Stock_Available));
            // Dropping both inventory subscriptions ignores further inventory events until
            // subscribeToServices runs again.
            unsubscribeInventory(); // don't display failed inventory
        }
    };

    private rx.functions.Action1<Object> pricingFailureHandler = new rx.functions.Action1<Object>() {
        @Override
        public void call(Object o) {
            Exception inventoryError = (Exception) o;
            logger.logTagged("AhriFragmentActivity", 'e', "PricingFailureHandler: " + inventoryError.getMessage());
            resultsFragment.showNoStockBanner(getResources().getString(R.string.No_Pricing_Available));
            unsubscribePricing(); // don't display failed pricing
        }
    };

    private rx.functions.Action1<Object> pricingSuccessHandler = new rx.functions.Action1<Object>() {
        @Override
        public void call(Object o) {
            // Kept so requestPricing can replay these prices into pricingSubject when it is called
            // with no keys.
            pricingResults = ((SuccessResultsPricing) o);
            // Unsubscribing before applying stops a second emission from reaching this handler
            // while prices are copied.
            unsubscribePricing();
            applyPricing(pricingResults);
        }
    };

    private rx.functions.Action1<Object> inventorySuccessHandler = new rx.functions.Action1<Object>() {
        @Override
        public void call(Object o) {
            inventoryResults = ((SuccessResultsInventory) o);
            // Copies stock onto products first, then stops listening; both steps run in this one
            // call.
            applyInventory(inventoryResults);
            unsubscribeInventory();
        }
    };

    private rx.functions.Action1<Object> refreshResultsHandler = new rx.functions.Action1<Object>() {
        @Override
        public void call(Object o) {
            // Fired by the results fragment's hasItemsSubject; re-runs handleSearchResults on the
            // latest searchResults to request inventory and pricing again.
            handleSearchResults(searchResults);
        }
    };

    private rx.functions.Action1<Object> searchResultsHandler = new rx.functions.Action1<Object>() {
        @Override
        public void call(Object o) {
            // Results emitted by the results fragment replace the shared copy and reset filters;
            // inventory and pricing are not requested here.
            searchResults = (AhriSearchResults) o;

            showResultCount(searchResults.results.size());
            selectedFilters = null;
        }
    };
    private Subscription inventoryResultsSubscription;
    private Subscription inventoryErrorSubscription;
    private Subscription pricingResultsSubscription;
    private Subscription pricingErrorSubscription;
    private Subscription searchResultsHandlerSubscription;
    private SuccessResultsInventory inventoryResults;
    private SuccessResultsPricing pricingResults;


    @Override
    public void updateLoginState(Boolean state) {

    }

    /**
     * Made once per onCreate and reused on every switch, so the subjects subscribed in onSuccess
     * belong to these same instances.
     */
    private void createFragments() {
        systemNeedsFragment = new AhriSearchSystemNeedsFragment();
        resultsFragment = new AhriResultsFragment();
    }

    private void readQueryFromIntent() {
        Uri contentUri = getIntent().getData();
        // A launch deep link takes priority; when it names a step in its "q" query parameter,
        // onCreate skips the extras.
        if (DeepLinkUtils.isLaunchGmUri(contentUri)) {
            String queryUri = contentUri.toString();
            // The check looks for the letter anywhere in the lowercased URI, so getQueryParameter
            // can still return null and leave currentFragment unset.
            if (queryUri.toLowerCase(Locale.getDefault()).contains("q")) {
                currentFragment = contentUri.getQueryParameter("q");
            }
        }
    }

    private void openFilters() {
        if (searchResults == null) return;

            // Results go through the settings store rather than the intent; onActivityResult reads
            // them back from the same store.
            KoinJavaComponent.get(SettingsStore.class).saveTempAhriResults(AhriFragmentActivity.this, searchResults);
            Bundle b = new Bundle();
            b.putSerializable("filtersSelected", selectedFilters);
            Intent goParts = new Intent(AhriFragmentActivity.this, FilterActivity.class);
            goParts.putExtras(b);
            // Request code 1 is the only code onActivityResult reacts to.
            AhriFragmentActivity.this.startActivityForResult(goParts, 1);
    }

    /**
     * Null checks cover calls made before subscribeToServices has set these handles.
     */
    private void unsubscribeInventory() {
        if (inventoryResultsSubscription != null) {
            inventoryResultsSubscription.unsubscribe();
        }
        if (inventoryErrorSubscription != null) {
            inventoryErrorSubscription.unsubscribe();
        }
    }

    private void unsubscribePricing() {
        if (pricingResultsSubscription != null) {
            pricingResultsSubscription.unsubscribe();
        }
        if (pricingErrorSubscription != null) {
            pricingErrorSubscription.unsubscribe();
        }
    }

    private void requestInventory(String[] productKeys) {

        // Inventory is only requested for a saved branch; without one, no inventory event arrives
        // and products keep their current stock.
        boolean canCheckInventory = KoinJavaComponent.get(BranchInformationController.class).hasSavedBranch();
        if (!canCheckInventory) return;

        String myBranchId = (String) KoinJavaComponent.get(BranchInformationController.class).getAppSettings().get("my_branch_id");
        String[] branchIds = {myBranchId};
        // Asks for one branch and only the available inventory type.
        String[] inventoryTypes = {InventoryType.AVAILABLE.toString()};
        Location lastLocation = KoinJavaComponent.get(LocationHelper.class).getLastKnownLocation();

        //We need inventory for the product keys
        inventoryPricingService.requestInventoryLevel(lastLocation, branchIds, productKeys, inventoryTypes, false, true, ProductDetailsController.InventoryLevel.INVENTORY_LEVEL_LIST);
    }

    private void handleSearchResults(AhriSearchResults searchResults) {
        // The pair holds the set of product keys first and the product list second.
        Pair pkzip = AvailabilityViewHelper.collectAhriProductKeys(searchResults);
        productList = (ArrayList<AhriProductBase>) pkzip.second;
        Set keySet = (Set) pkzip.first;

        String[] productkeys = (String[]) keySet.toArray(new String[keySet.size()]);

        // With no keys nothing is subscribed or requested, so earlier pricing and inventory stay
        // on screen.
        if (productkeys != null && productkeys.length > 0) {
            //subscribe to the controller's events
            subscribeToServices();
            requestInventory(productkeys);
            // The cart count is read as an Integer, unboxed, then widened to the long count
            // parameter.
            requestPricing(productkeys, Integer.valueOf(KoinJavaComponent.get(SessionViewModel.class).getCartCount()).intValue());
        }
    }

    private void requestPricing(String[] productKeys, long count) {
        // Skipped unless the session allows express; subscribeToServices uses the same check for
        // the pricing subscriptions.
        if (!session.isExpressAllowed()) return;

        String myBranchId = (String) KoinJavaComponent.get(BranchInformationController.class).getAppSettings().get("my_branch_id");
        if (productKeys.length > 0) {
            inventoryPricingService.requestPricingForUser(myBranchId, productKeys, count);
        } else {
            if (pricingResults != null) {
                inventoryPricingService.pricingSubject.onNext(pricingResults);
            }
        }

    }

    private void showResultCount(int items) {
        String title;
        // Fills the localized format string with the count, e.g. 12 results gives that string with
        // 12 in its placeholder.
        title = String.format(getResources().getString(R.string.Results_count), items);
        showTitle(title);
    }

    private void updateMenuItems() {
        // Home and support are always hidden on this screen; the cart follows showCart.
        homeItem.setVisible(false);
        cartItem.setVisible(showCart);
        supportItem.setVisible(false);
        // The profile item is reused as the filter button and is shown only on the results step.
        profileItem.setVisible(matchResultsShown);

        //the profileItem opens the filters
        profileItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                openFilters();
                return false;
            }
        });

        contactItem.setVisible(showContact);

        contactItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                filterRequestSubject.onNext(true);
                return false;
            }
        });

        if (matchResultsShown) {
            // Posting to a Handler runs the tutorial on a later message of the main loop, after
            // this menu update has finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The overlay points at the filter button and is keyed by "tutorial_filter".
                    com.github.florent37.tutoshowcase.TutoShowcase.from(currentActivity).setContentView(R.layout.labeled_skin_ahri).on(R.id.filterButton).addRoundRect().withBorder().showOnce("tutorial_filter");
                }
            });
        }
        
        // The search item is used as the share button when the base activity shows it.
        if (showSearch) {
            searchItem.setOnMenuItemClickListener(shareMenuClickListener);
        }
    }

    private void showMatchResults(Boolean useBackStack) {
        // A new transaction is begun on each switch, since a committed transaction cannot be
        // reused.
        fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();

            AhriResultsFragment fragment = resultsFragment;
            // The fragment gets the spinner flag, current results and product info before it is
            // put in the container.
            fragment.hideSpinner = hasCertificateResults;
            fragment.searchResults = searchResults;
            fragment.productSearch = psResults;
            showCart = false;
            matchResultsShown = true;
            showContact = false;
            replaceFragment(fragmentTransaction, fragment, useBackStack, "AhriMatchResults", R.id.fragmentContainer);

    }

    /**
     * Always replaces with useBackStack true, so back returns to the step shown before.
     */
    private void showSystemNeeds() {
        fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            AhriSearchSystemNeedsFragment fragment = systemNeedsFragment;
            showCart = true;
            matchResultsShown = false;
            showContact = false;
            replaceFragment(fragmentTransaction, fragment, true, "AhriSearchSystemNeeds", R.id.fragmentContainer);

    }

    /**
     * Names are matched case-insensitively; an unknown name leaves the container unchanged.
     */
    private void showFragment(String currentFragment, Boolean useBackStack) {
        if (currentFragment.equalsIgnoreCase("ahriSearchSystemNeeds")) {
            showSystemNeeds();
        } else if (currentFragment.equalsIgnoreCase("ahriMatchResults")) {
            showMatchResults(useBackStack);
        }
    }

    @Override
    public void onError2(String origin) {
        // The needs origin must match exactly, while the results origin ignores case.
        if (origin.equals("ahriSearchSystemNeeds")) {
            searchNeedsSubscription.unsubscribe();
        } else if (origin.equalsIgnoreCase("ahriMatchResults")) {
            //local subscriptions
            matchResultsSubscription.unsubscribe(); //when the initial search happened
            searchResultsHandlerSubscription.unsubscribe(); // results are always coming back here
            needsFlagSubscription.unsubscribe();
        }
    }

    @Override
    public void onSuccess(String origin) {
        // Each origin wires the activity to that fragment's subjects and sets the menu flags for
        // its step.
        if (origin.equalsIgnoreCase("ahriSearchSystemNeeds")) {
            showTitle(getResources().getString(R.string.search_my_system));
            showCart = true;
            matchResultsShown = false;
            showContact = false;
            searchNeedsSubscription = systemNeedsFragment.retrySubject.subscribe(searchNeedsAction);
            needsFlagSubscription = systemNeedsFragment.initSubject.subscribe(systemNeedsAction);
        } else if (origin.equalsIgnoreCase("ahriMatchResults")) {
            showCart = false;
            matchResultsShown = true;
            showContact = false;
            matchResultsSubscription = resultsFragment.initSubject.subscribe(emptyAction); //initial fragment load
            resultsRefreshSubscription = resultsFragment.hasItemsSubject.subscribe(refreshResultsHandler);
            searchResultsHandlerSubscription = resultsFragment.resultsSubject.subscribe(searchResultsHandler); //results arrive here
            // Recreated on each results onSuccess; onPause is where it and the refresh
            // subscription are dropped.
            filterRequestSubscription = filterRequestSubject.subscribe(resultsFragment.onRefresh);
            resultsSubject.subscribe(resultsFragment.onResultsLoaded);
        }
    }

    @Override
    protected int getToolbarId() {
        return (R.id.toolbar);
    }

    /**
     * Here we handle the result returned by the Filter activity
     *
     * @param requestCode The code that was tied to generate this activity
     * @param resultCode  The result code from the called activity
     * @param data        The data brought back by this activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1, sent by openFilters, with RESULT_OK is handled; a cancelled filter
        // screen changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            Bundle res = data.getExtras();
            // The filters arrive nested in a "filterReturn" bundle inside the result extras.
            Bundle b = (Bundle) res.get("filterReturn");
            // get the filters from the b as a general object
            Object filtersSelected = b.get("filtersSelected");
            // Only a HashMap is accepted; it is copied into a TreeMap so filter groups are kept
            // sorted by key, otherwise selectedFilters stays as it was.
            if (filtersSelected != null && filtersSelected instanceof HashMap) {
                HashMap filters = (HashMap) filtersSelected;
                selectedFilters = new TreeMap<>(filters);
            }

                // Results are read back from the store openFilters wrote to; an empty or missing
                // set leaves the screen unchanged.
                AhriSearchResults ahriResults = KoinJavaComponent.get(SettingsStore.class).getTempAhriResults(AhriFragmentActivity.this);
                if (ahriResults != null && ahriResults.results.size() > 0) {
                    showResultCount(ahriResults.results.size());
                    // Sends the results to the fragment, then requests their pricing and stock.
                    resultsSubject.onNext(ahriResults); //filtering
                    handleSearchResults(ahriResults); //pricing/availability
                }
        }
    }

    /**
     * Go to the previous step in the Search PIM
     * or destroy the activity
     */
    @Override
    public void onBackPressed() {
        // Pops one step while the back stack holds entries; otherwise the default back handling
        // runs.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("CommitTransaction")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        currentActivity = this;
        menuLocked = false;
        toolbar = findViewById(getToolbarId());
        setToolbar(toolbar);
        // Toolbar, drawer and controllers are set up before any fragment is chosen, because
        // showing a fragment and the handlers use them.
        setupDrawer(true);
        searchResultsSource = KoinJavaComponent.get(SearchController.class);
        logger = KoinJavaComponent.get(Logger.class);
        inventoryPricingService = KoinJavaComponent.get(ProductDetailsController.class);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        readQueryFromIntent();
        // Extras are read only when the deep link gave no step and the intent has extras.
        if ((currentFragment == null || currentFragment.isEmpty()) && getIntent().getExtras() != null) {
            // Extras are checked only on a fresh start; when the activity is recreated with a
            // saved bundle this block is skipped and, with no step set, the needs step opens.
            if (!getIntent().getExtras().isEmpty() && bundle == null) {
                if (null == getIntent().getExtras().getString("currentFragment")) {
                    logger.logTagged("AhriFragmentActivity", 'e', "AhriFragmentActivity could not find currentFragment in Intent Extras.");
                    // A fresh start with extras must name the step, or creation fails.
                    throw new IllegalArgumentException("Activity extras does not include currentFragment");
                }
                currentFragment = getIntent().getExtras().getString("currentFragment");
                psResults = getIntent().getExtras().getParcelable("productInfo");
                AhriSearchResults results = getIntent().getExtras().getParcelable("searchResultsByCertificate");
                if (results != null) {
                    searchResults = results;
                    // Results handed over in the intent are used directly, and the results
                    // fragment is told to hide its spinner.
                    hasCertificateResults = true;
                }

                // The results step cannot open without product info in the extras.
                if (currentFragment.equalsIgnoreCase("ahriMatchResults") && psResults == null) {
                    logger.logTagged("AhriFragmentActivity", 'e', "AhriFragmentActivity Intent Extras does not contains product info.");
                    throw new IllegalArgumentException("Activity can not find extras");
                }
            } else if (getIntent().getExtras().isEmpty() && bundle == null) {
                logger.logTagged("AhriFragmentActivity", 'e', "AhriFragmentActivity Intent Extras were empty.");
                throw new IllegalArgumentException("Activity can not find extras");

            }
        }
        // Each result set from the search controller replaces the shared copy, clears filters and
        // updates the title; it stays subscribed until onDestroy.
        searchResultsSubscription = searchResultsSource.ahriResults.subscribe(new rx.functions.Action1<AhriSearchResults>() {
            @Override
            public void call(AhriSearchResults results) {
                searchResults = results;
                selectedFilters = null;
                showResultCount(searchResults.results.size());
            }
        });
        createFragments();
        // Without a step name from the deep link or extras, the needs step is shown.
        if (currentFragment != null) {
            showFragment(currentFragment, true);
        } else {
            showSystemNeeds();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        //Update the menu icons
        updateMenuItems();
        // Returning true lets Android show the menu.
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the search controller subscription made in onCreate.
        if (searchResultsSubscription != null) {
            searchResultsSubscription.unsubscribe();
        }
        finish();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // These two are recreated only by onSuccess for the results origin, so after a pause they
        // stay off until that runs again.
        if (resultsRefreshSubscription != null)
            resultsRefreshSubscription.unsubscribe();

        if (filterRequestSubscription != null)
            filterRequestSubscription.unsubscribe();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so the share button uses the current storage permission state.
        storagePermitted = KoinJavaComponent.get(SettingsStore.class).isFirstStoragePermissionRequest(this);
    }


    //as long as these are subscribed, we're going to get the data
    public void subscribeToServices() {
        // Old handles are dropped first so repeated searches do not stack duplicate handlers on
        // the same subjects.
        unsubscribeInventory();
        unsubscribePricing();
        inventoryResultsSubscription = inventoryPricingService.inventorySubject.subscribe(inventorySuccessHandler);
        inventoryErrorSubscription = inventoryPricingService.inventoryErrorSubject.subscribe(inventoryFailureHandler);

        // Pricing subscriptions follow the same express check as requestPricing, so no pricing
        // handler waits for a request that is never sent.
        if (session.isExpressAllowed()) {
            pricingResultsSubscription = inventoryPricingService.pricingSubject.subscribe(pricingSuccessHandler);
            pricingErrorSubscription = inventoryPricingService.pricingErrorSubject.subscribe(pricingFailureHandler);
        }
    }

    /**
     * Compares every inventory entry with every product, so the cost grows with both list sizes.
     */
    private void applyInventory(SuccessResultsInventory inv) {
        for (int i = 0; i < inv.data.size(); i++) {
            for (int j = 0; j < productList.size(); j++) {
                String productKey = "";
                // Only the three unit model types give a model to match; other products are not
                // given a model key.
                if (productList.get(j) instanceof OutdoorUnitModelsPim) {
                    productKey = ((OutdoorUnitModelsPim) productList.get(j)).model;
                } else if (productList.get(j) instanceof IndoorUnitModelsPim) {
                    productKey = ((IndoorUnitModelsPim) productList.get(j)).model;
                } else if (productList.get(j) instanceof FurnaceUnitModelsPim) {
                    productKey = ((FurnaceUnitModelsPim) productList.get(j)).model;
                }

                // Matching ignores case and does not stop at the first hit, so an entry with
                // itemId "abc" is set on every product whose model is "ABC" or "abc".
                if (inv.data.get(i).itemId.equalsIgnoreCase(productKey)) {
                    productList.get(j).setInventory(inv.data.get(i));
                }
            }
        }
    }

    /**
     * Uses the same nested model matching as applyInventory, setting pricing instead of stock.
     */
    private void applyPricing(SuccessResultsPricing pricing) {
        for (int i = 0; i < pricing.data.size(); i++) {
            for (int j = 0; j < productList.size(); j++) {
                String productKey = "";
                if (productList.get(j) instanceof OutdoorUnitModelsPim) {
                    productKey = ((OutdoorUnitModelsPim) productList.get(j)).model;
                } else if (productList.get(j) instanceof IndoorUnitModelsPim) {
                    productKey = ((IndoorUnitModelsPim) productList.get(j)).model;
                } else if (productList.get(j) instanceof FurnaceUnitModelsPim) {
                    productKey = ((FurnaceUnitModelsPim) productList.get(j)).model;
                }

                // Each match gets the entry; if two entries share an id, the later one in the list
                // wins.
                if (pricing.data.get(i).itemId.equalsIgnoreCase(productKey)) {
                    productList.get(j).setPricing(pricing.data.get(i));
                }
            }
        }
    }
}
