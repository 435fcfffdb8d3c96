/*
 * Shows search results in a hosted results fragment and fills in stock and price for each product
 * row as responses arrive. On a fresh start the search result, mode and title come from the
 * launching intent; after recreation they come from the saved bundle. Each load pulls item ids out
 * of the search result, sends them page by page to ProductDetailsController, and the success
 * handlers merge the responses into the fragment's productResults by item id. pageNumber is shared
 * by every load path: it moves forward after each load that had terms and goes back to zero on
 * each refresh or toggle change. In outdoor model mode, picking a product runs an AHRI match
 * search, and the number of matches decides which screen opens next.
 */
package com.selveno.presentation.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.AvailabilityViewHelper;
import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.analytics.Analytics;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.inventorySuccess.SuccessResultsInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;
import com.selveno.domain.models.productDetail.pricingSuccess.SuccessResultsPricing;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;
import com.selveno.domain.models.productSearch.productSearchSuccess.SuccessResultsProductSearch;
import com.selveno.domain.models.search.ahri.AhriSearchResults;
import com.selveno.domain.models.search.ahri.OutdoorUnitModelsPim;
import com.selveno.presentation.coreFragments.SearchResultsFragment;

import com.es.CEdev.R;
import app.controller.BranchInformationController;
import app.controller.ContractorAssistController;
import app.controller.ProductDetailsController;
import app.controller.SearchController;
import app.push.Logger;
import app.ui.nav.NavigationActions;
import app.callback.MessageCallback;
import app.api.ApiConfig;
import app.model.enums.InventoryType;
import app.model.enums.SupplierCode;
import app.api.response.SessionViewModel;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.Subscriber;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements MessageCallback so the hosted fragment can report, through onSuccess and onError2,
 * the tag of the fragment that became active or went away; the subscriptions to the fragment's
 * subjects are made and released against that tag.
 */
public class SearchResultsActivity extends BaseNavActivity implements MessageCallback {
    private static String TAG = "SearchResultsActivity";

    private SearchResultsFragment resultsFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * currentFragment holds the tag last reported through onSuccess or onError2. screenName stays
     * empty unless a mode sets it, and an empty name skips screen tracking in onResume.
     */
    private String currentFragment, branchId = "", searchMode, searchTitle, screenName = "";
    private SuccessResultsInventory inventoryResults;
    private SuccessResultsPricing pricingResults;
    private String[] searchTerms, filteredSearchTerms;
    private ProductDetailsController productDetailsController;
    private ContractorAssistController contractorAssistController;
    /**
     * Index of the next page of terms to request. loadResults increments it after a load that had
     * terms, refreshes reset it to 0, and the apply methods pass it to the fragment as the current
     * page.
     */
    private int pageNumber;
    /**
     * Shared with the fragment as resultsFilterSubject. The fragment emits a Boolean meaning "load
     * the first page", and subscribeResults turns each emission into a loadResults call.
     */
    private PublishSubject<Object> resultsSubject;
    /**
     * biometricEnabled mirrors the last toggle value and gates pricing requests. hasExtras is set
     * only when the intent had extras and there was no saved state. showFilterMenu drives the home
     * item's visibility. mixMatchChecked is forwarded into AHRI searches.
     */
    private boolean biometricEnabled, hasExtras = false, searchFromDeeplink, showFilterMenu = true, mixMatchChecked = false;
    private Subscription inventoryResultsSubscription, resultsRefreshSubscription, inventoryErrorSubscription, toggleSubscription, stockFilterSubscription, pricingResultsSubscription, pricingErrorSubscription, documentsSubscription, productSearchSubscription;
    /**
     * Kept so the request methods can tell a fresh launch (null) from a recreation; on recreation
     * they replay cached responses instead of calling the network.
     */
    private Bundle savedInstanceState;
    private Logger logger;
    /**
     * The raw search response, taken from the intent or the saved bundle, or a bare Object for an
     * empty search. AvailabilityViewHelper pulls item ids out of it according to searchMode, and
     * the documents handler can replace it.
     */
    private Object searchResult;
    private Context context;
    /**
     * The product last picked in outdoor model mode. It supplies the fallback image and is the
     * product passed on when the AHRI search finds no matches.
     */
    private DataProductSearch selectedProduct = null;

    /**
     * Called from the AHRI search subscriber on error. It only hides the overlay, so the user
     * stays on this screen.
     */
    private void handleSearchError(Throwable e) {
        setOverlayVisible(false);
    }

    public boolean isSearchFromDeeplink() {
        return searchFromDeeplink;
    }

    /**
     * Opens the search form in the same mode as these results. The home menu item calls this and
     * then finishes this activity.
     */
    public void openSearch() {
        Intent intent = new Intent(getBaseContext(), SearchActivity.class);
        intent.putExtra("searchModeKey", searchMode);
        startActivity(intent);
    }

    /**
     * The error subject delivers an Object, which is cast to Exception. A banner shows the
     * inventory error text, and both inventory subscriptions are dropped, so nothing more is
     * applied until requestInventory subscribes again.
     */
    private Action1<Object> inventoryFailureHandler = new Action1<Object>() {
        @Override
        public void call(Object o) {
            Exception exception = (Exception) o;
            logger.logTagged(TAG, 'e', "InventoryFailureHandler: " + exception.getMessage());

            resultsFragment.showBranchChangeBanner(context.getResources().getString(R.string.inventoryError));
            unsubscribeInventory();
        }
    };

    /**
     * Stores the response so onSaveInstanceState can persist it, applies it to the rows, then
     * drops both pricing subscriptions. Each subscription therefore applies at most one success.
     */
    private Action1<Object> pricingSuccessHandler = new Action1<Object>() {
        @Override
        public void call(Object o) {
            pricingResults = (SuccessResultsPricing) o;

            applyPricing(pricingResults);

            unsubscribePricing();
        }
    };

    /**
     * Keeps the response for saving and for replay after recreation, applies it, then drops both
     * inventory subscriptions, so each subscription applies at most one response.
     */
    private Action1<Object> inventorySuccessHandler = new Action1<Object>() {
        @Override
        public void call(Object o) {
            inventoryResults = (SuccessResultsInventory) o;

            applyInventory(inventoryResults);

            unsubscribeInventory();
        }
    };

    /**
     * Subscribed to the fragment's documents subject. It replaces searchResult, so the next load
     * extracts its terms from the new object.
     */
    private Action1<Object> searchResultHandler = new Action1<Object>() {
        @Override
        public void call(Object o) {
            searchResult = o;
        }
    };

    /**
     * Unlike the inventory failure handler, this one keeps the pricing subscriptions, so a later
     * success on the same subjects is still applied.
     */
    private Action1<Object> pricingFailureHandler = new Action1<Object>() {
        @Override
        public void call(Object o) {
            Exception exception = (Exception) o;
            logger.logTagged(TAG, 'e', "PricingFailureHandler: " + exception.getMessage());

            resultsFragment.showBranchChangeBanner(context.getResources().getString(R.string.pricingError));
        }
    };

    /**
     * Runs when the fragment's stock filter emits. It restarts paging at 0, clears both controller
     * subjects so stale responses are not replayed, rebinds the current list, and loads with
     * firstPage false, so the terms are paginated starting from page 0.
     */
    private Action1<Object> refreshResultsHandler = new Action1<Object>() {
        @Override
        public void call(Object o) {
            pageNumber = 0;
            productDetailsController.resetInventorySubjects();
            productDetailsController.resetPricingSubjects();
            resultsFragment.bindAdapter(resultsFragment.productResults);
            loadResults(false);
        }
    };

    /**
     * The null checks cover the case where nothing has been subscribed yet, such as onDestroy
     * before any load.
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

    /**
     * The stock banner shows only when the network is down and the site code is CE. Both requests
     * read pageNumber before it is incremented. For example, the first load paginates page 0 and
     * then pageNumber becomes 1; a result with no terms in either list leaves it unchanged.
     */
    private void loadResults(boolean firstPage) {
        resultsFragment.updateStockBanner(!session.isNetworkAvailable(context) && ApiConfig.siteCode.equalsIgnoreCase(SupplierCode.CE.toString()));
        requestInventory(firstPage);
        requestPricing(firstPage);
        if ((filteredSearchTerms != null && filteredSearchTerms.length > 0) || (searchTerms != null && searchTerms.length > 0)) {
            pageNumber++;
        }
    }

    /**
     * Terms are re-extracted from searchResult on every call. The first page sends every term;
     * later pages send the slice AppUtils.paginate returns for pageNumber. An empty slice stops
     * before subscribing, and no request is made without a saved branch.
     */
    private void requestInventory(boolean firstPage) {
        searchTerms = AvailabilityViewHelper.extractSearchTerms(searchMode, searchResult);
        if (searchTerms == null || searchTerms.length <= 0) {
            return;
        }

        String[] terms = searchTerms;
        if (!firstPage) {
            terms = AppUtils.paginate(pageNumber, searchTerms);
        }

        if (terms == null || terms.length <= 0) {
            return;
        }

        // Subscribing before the request or replay means the handler is attached before the
        // subject can emit.
        subscribeInventory();

        if (KoinJavaComponent.get(BranchInformationController.class).hasSavedBranch()) {
            // Only available stock is requested.
            String[] inventoryTypes = new String[]{InventoryType.AVAILABLE.toString()};

            Location userLocation = KoinJavaComponent.get(LocationHelper.class).getLastKnownLocation();

            // On a fresh launch the branch ids come from the intent's branchDetailsId array when
            // present; otherwise a one-element array holds the saved branch id from app settings.
            if (hasExtras && savedInstanceState == null) {
                String [] branchId ;
                if(getIntent().hasExtra("branchDetailsId")){
                    branchId=getIntent().getExtras().getStringArray("branchDetailsId");
                }else {
                    branchId= new String[]{(String) KoinJavaComponent.get(BranchInformationController.class).getAppSettings().get("my_branch_id")};
                }
                productDetailsController.requestInventoryLevel(userLocation, branchId, terms, inventoryTypes, false, true, ProductDetailsController.InventoryLevel.INVENTORY_LEVEL_LIST);
            } else if (hasExtras || savedInstanceState != null) {
                if (inventoryResults != null) {
                    productDetailsController.inventorySubject.onNext(inventoryResults);
                }
            } else {
                // Reached only when neither extras nor saved state exist.
                logger.logTagged(TAG, 'e', "Search Results Activity Intent Extras were empty. Expecting itemId");
            }
        }

    }

    /**
     * Uses the filtered terms, a list kept separately from the inventory terms. Requests go out
     * only when express access is allowed and biometricEnabled is true; the customer account
     * number from preferences is passed as the account type.
     */
    private void requestPricing(boolean firstPage) {
        filteredSearchTerms = AvailabilityViewHelper.extractFilteredSearchTerms(searchMode, searchResult);
        if (filteredSearchTerms == null || filteredSearchTerms.length <= 0) {
            return;
        }

        String[] terms = filteredSearchTerms;
        if (!firstPage) {
            terms = AppUtils.paginate(pageNumber, terms);
        }

        if (terms == null || terms.length <= 0){
            return;
        }

        // subscribePricing attaches handlers only when express access is allowed, matching the
        // condition checked just below.
        subscribePricing();

        int accountType = KoinJavaComponent.get(PreferencesStore.class).getCustomerAccountNumber(context);
        if (session.isExpressAllowed() && biometricEnabled) {
            // Pricing always uses the saved branch from app settings; the intent's branchDetailsId
            // is not consulted here.
            String branchId = (String) KoinJavaComponent.get(BranchInformationController.class).getAppSettings().get("my_branch_id");

            if (hasExtras && savedInstanceState == null) {
                productDetailsController.requestPricingForUser(branchId, terms, accountType);
            } else if (hasExtras || savedInstanceState != null) {
                // Replays the pricing cached from the saved bundle, the same way as inventory.
                if (pricingResults != null) {
                    productDetailsController.pricingSubject.onNext(pricingResults);
                }
            } else {
                logger.logTagged(TAG, 'e', "Search Results Activity Intent Extras were empty. Expecting itemId");
            }
        }
    }

    /**
     * Used only by the default branch of the mode switch in onCreate. The comparison ignores case:
     * searchDocs gives "Document Results" and any other mode gives "Product Results".
     */
    private void setScreenName() {
        if (searchMode.equalsIgnoreCase("searchDocs")) {
            screenName = "Document Results";
        } else {
            screenName = "Product Results";
        }
    }

    /**
     * Passes the fragment the intent extras, and sets its fields directly, including
     * resultsSubject so its emissions reach subscribeResults. It uses the transaction begun in
     * onCreate. The tag "searchResultFragment" is also the key under which the fragment is saved
     * and restored.
     */
    private void createResultsFragment() {
        resultsFragment = new SearchResultsFragment();
        resultsFragment.setArguments(getIntent().getExtras());
        resultsFragment.searchResult = searchResult;
        resultsFragment.searchMode = searchMode;
        resultsFragment.searchTerm = searchTitle;
        resultsFragment.resultsFilterSubject = resultsSubject;
        replaceFragment(fragmentTransaction, resultsFragment, true, "searchResultFragment", R.id.fragmentContainer);
    }

    /**
     * Unlike subscribePricing, this does not drop earlier subscriptions first; the success and
     * failure handlers release them instead.
     */
    private void subscribeInventory() {
        inventoryResultsSubscription = productDetailsController.inventorySubject.subscribe(inventorySuccessHandler);
        inventoryErrorSubscription = productDetailsController.inventoryErrorSubject.subscribe(inventoryFailureHandler);
    }

    /**
     * Old pricing subscriptions are dropped before new ones are made, so repeated loads do not
     * attach the handlers twice.
     */
    private void subscribePricing() {
        if (session.isExpressAllowed()) {
            unsubscribePricing();
            pricingResultsSubscription = productDetailsController.pricingSubject.subscribe(pricingSuccessHandler);
            pricingErrorSubscription = productDetailsController.pricingErrorSubject.subscribe(pricingFailureHandler);
        }
    }

    /**
     * Subscribed only in outdoor model mode. Each picked product resets SearchController.filters
     * to stock_only = 1 plus outdoor_mpn set to the product's MPN, and mixMatchCoils goes in the
     * request body. The overlay stays up until handleSearchResults or handleSearchError hides it.
     * Subscribing and observing both happen on new threads, so those handlers run off the main
     * thread.
     */
    private void subscribeProductSearch() {
        productSearchSubscription = resultsFragment.productSearchSubject.subscribe(new Action1<DataProductSearch>() {
            @Override
            public void call(final DataProductSearch dataProductSearch) {
                selectedProduct = dataProductSearch;
                SearchController controller = KoinJavaComponent.get(SearchController.class);
                controller.filters = new LinkedHashMap<>();
                controller.filters.put("stock_only", 1);
                LinkedHashMap<String, Object> searchRequestBody = new LinkedHashMap<>();
                searchRequestBody.put("mixMatchCoils", mixMatchChecked);
                controller.filters.put("outdoor_mpn", dataProductSearch.getMpn());
                setOverlayVisible(true);
                controller.buildAhriObservable(searchRequestBody)
                        .subscribeOn(rx.schedulers.Schedulers.newThread())
                        .observeOn(rx.schedulers.Schedulers.newThread())
                        .subscribe(new Subscriber<AhriSearchResults>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                handleSearchError(e);
                            }

                            @Override
                            public void onNext(AhriSearchResults results) {
                                handleSearchResults(results);
                            }
                        });


            }
        });
    }

    /**
     * Ignored unless the active fragment tag resolves to the results fragment, and only the
     * product, ahri and outdoor model modes react. When the value differs from biometricEnabled,
     * the new value is stored before loadResults, so requestPricing sees it; stale subjects are
     * cleared and results reload from page 0.
     */
    private void subscribeToggle() {
        toggleSubscription = contractorAssistController.toggleSubject.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (!(getSupportFragmentManager().findFragmentByTag(currentFragment) instanceof SearchResultsFragment)) {
                    return;
                }

                if (searchMode.equals("searchProducts") || searchMode.equals("ahri") || searchMode.equals("searchOutdoorModel")) {
                    if (biometricEnabled != aBoolean) {
                        pageNumber = 0;
                        resultsFragment.updateBannerForMode();
                        biometricEnabled = aBoolean;
                        productDetailsController.resetInventorySubjects();
                        productDetailsController.resetPricingSubjects();
                        resultsFragment.bindAdapter(resultsFragment.productResults);
                        loadResults(false);
                    }
                }
            }
        });
    }

    /**
     * Each emission is cast to Boolean and passed on as firstPage. Because onResume calls this, it
     * also re-subscribes product search on every resume in outdoor model mode.
     */
    private void subscribeResults() {
        resultsRefreshSubscription = resultsSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                boolean firstPage = (Boolean) o;

                loadResults(firstPage);
            }
        });
        if (searchMode.equals("searchOutdoorModel"))
            subscribeProductSearch();
    }

    /**
     * Called from onDestroy. Pricing is released only when express access is allowed, the same
     * condition under which subscribePricing subscribes.
     */
    private void unsubscribeAll() {
        unsubscribeInventory();
        if (session.isExpressAllowed()) {
            unsubscribePricing();
        }
        if (resultsRefreshSubscription != null) {
            resultsRefreshSubscription.unsubscribe();
        }
        if (productSearchSubscription != null) {
            productSearchSubscription.unsubscribe();
        }
        toggleSubscription.unsubscribe();
    }

    /**
     * Builds a map from item id to record; a later duplicate id overwrites an earlier one. In the
     * product-like modes it updates the fragment's page and attaches the record to each row whose
     * item id matches. For example, a response with A and B over rows A and C updates only A, and
     * C keeps what it had.
     */
    private void applyInventory(SuccessResultsInventory results) {
        Map<String, DataInventory> inventoryMap = new LinkedHashMap<>();
        for (int i = 0; i < results.results.size(); i++) {
            inventoryMap.put(results.results.get(i).itemId, results.results.get(i));
        }

        if (searchMode.equals("searchProducts") || searchMode.equals("ahri") || searchMode.equals("searchOutdoorModel")) {
            resultsFragment.setPage(pageNumber);

            for (int i = 0; i < resultsFragment.productResults.size(); i++) {
                if (inventoryMap.get(resultsFragment.productResults.get(i).getProductSearch().getItemId()) != null) {
                    resultsFragment.productResults.get(i).setInventory(inventoryMap.get(resultsFragment.productResults.get(i).getProductSearch().getItemId()));
                }
            }
        }
    }

    /**
     * Same merge as applyInventory, but the records come from results.data and set each row's
     * pricing.
     */
    private void applyPricing(SuccessResultsPricing results) {
        Map<String, DataPricing> pricingMap = new LinkedHashMap<>();
        for (int i = 0; i < results.data.size(); i++) {
            pricingMap.put(results.data.get(i).itemId, results.data.get(i));
        }

        if (searchMode.equals("searchProducts") || searchMode.equals("ahri") || searchMode.equals("searchOutdoorModel")) {
            resultsFragment.setPage(pageNumber);

            for (int i = 0; i < resultsFragment.productResults.size(); i++) {
                if (pricingMap.get(resultsFragment.productResults.get(i).getProductSearch().getItemId()) != null) {
                    resultsFragment.productResults.get(i).setPricing(pricingMap.get(resultsFragment.productResults.get(i).getProductSearch().getItemId()));
                }
            }
        }
    }

    @Override
    public void updateLoginState(Boolean isLoggedIn) {
    }

    /**
     * The error code is a fragment tag. When that tag resolves to the results fragment, the stock
     * filter and documents subscriptions made in onSuccess are released.
     */
    @Override
    public void onError2(String errorCode) {
        currentFragment = errorCode;
        if (getSupportFragmentManager().findFragmentByTag(currentFragment) instanceof SearchResultsFragment) {
            if (stockFilterSubscription != null) {
                stockFilterSubscription.unsubscribe();
            }
            if (documentsSubscription != null) {
                documentsSubscription.unsubscribe();
            }
        }

    }

    /**
     * Records the active fragment tag. The filter and documents subjects are subscribed only in
     * the product-like modes and only while pageNumber is 0, that is, before any load has moved
     * paging forward.
     */
    @Override
    public void onSuccess(String successCode) {
        currentFragment = successCode;
        if (!(getSupportFragmentManager().findFragmentByTag(currentFragment) instanceof SearchResultsFragment)) {
            return;
        }
        if ((searchMode.equals("searchProducts")
                || searchMode.equals("ahri")
                || searchMode.equals("searchOutdoorModel"))
                && pageNumber == 0) {
            stockFilterSubscription = resultsFragment.stockFilterSubject.subscribe(refreshResultsHandler);
            documentsSubscription = resultsFragment.documentsSubject.subscribe(searchResultHandler);
        }

    }

    /**
     * Runs on the AHRI subscriber's background thread. One match whose outdoor units are non-empty
     * opens details for the first unit. Several matches whose first has units opens the match list
     * with an item built from that unit. A first match with no units opens details for the match
     * itself, flagged as without PIM data. Null or empty results open AhriFragmentActivity with
     * the picked product.
     */
    public void handleSearchResults(final AhriSearchResults results) {
        setOverlayVisible(false);
        if (results.results != null && results.results.size() > 0) {
            if (results.results.size() == 1 && results.results.get(0).outdoorUnits.size() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToSearch(context);
                        intent.putExtra("productDetailsHeilerNum", results.results.get(0).outdoorUnits.get(0).heilerNumber);
                        intent.putExtra("productInfo2", results.results.get(0));
                        intent.putExtra("currentFragment", "productDetailsAhri");
                        startActivity(intent);
                    }
                });
            } else if (results.results.size() > 1 && results.results.get(0).outdoorUnits.size() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OutdoorUnitModelsPim outdoorUnitModelsPim = results.results.get(0).outdoorUnits.get(0);
                        // Falls back to the picked product's image when the unit's image URL is
                        // null or empty.
                        String imageUrl = outdoorUnitModelsPim.imageUrl != null && !outdoorUnitModelsPim.imageUrl.isEmpty()
                                ? outdoorUnitModelsPim.imageUrl
                                : selectedProduct.getImageUrl();
                        // The unit's MPN fills both the MPN and the product id, and its heiler
                        // number becomes the item id.
                        DataProductSearch outdoorUnitItem = new DataProductSearch();
                        outdoorUnitItem.setMpn(outdoorUnitModelsPim.mpn);
                        outdoorUnitItem.setProductId(outdoorUnitModelsPim.mpn);
                        outdoorUnitItem.setTitle(outdoorUnitModelsPim.title);
                        outdoorUnitItem.setImageUrl(imageUrl);
                        outdoorUnitItem.setItemId(outdoorUnitModelsPim.heilerNumber);
                        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToOrders(context);
                        intent.putExtra("currentFragment", "ahriMatchResults");
                        intent.putExtra("productInfo", outdoorUnitItem);
                        intent.putExtra("searchResultsByCertificate", results);
                        startActivity(intent);
                    }
                });
            } else if (results.results.get(0).outdoorUnits.size() == 0) {
                // Reached when the first match has no outdoor units, whatever the number of
                // matches.
                Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToSearch(context);
                intent.putExtra("productDetailsHeilerNum", results.results.get(0).heilerNumber);
                intent.putExtra("productInfo2", results.results.get(0));
                intent.putExtra("searchResultsByCertificateHasPim", false);
                intent.putExtra("currentFragment", "productDetailsAhri");
                startActivity(intent);
            }


        } else {
            Intent intent = new Intent(context, AhriFragmentActivity.class);
            intent.putExtra("currentFragment", "ahriMatchResults");
            intent.putExtra("productInfo", selectedProduct);
            startActivity(intent);
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @SuppressLint("CommitTransaction")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        context = getApplicationContext();
        logger = KoinJavaComponent.get(Logger.class);
        productDetailsController = KoinJavaComponent.get(ProductDetailsController.class);
        contractorAssistController = KoinJavaComponent.get(ContractorAssistController.class);
        biometricEnabled = session.isBiometricEnabled();
        toolbar3 = (Toolbar) findViewById(getToolbarId());
        setToolbar(toolbar3);
        setupDrawer(true);

        resultsSubject = PublishSubject.create();
        pageNumber = 0;

        // branchId starts as "", so each creation loads the saved branch id from app settings.
        if (branchId.equals("")) {
            branchId = (String) KoinJavaComponent.get(BranchInformationController.class).getAppSettings().get("my_branch_id");
        }
        this.savedInstanceState = savedInstanceState;
        // Extras are read only on a fresh start; after recreation, state comes back through
        // onRestoreInstanceState instead. The log covers a launch with missing or empty extras.
        if (getIntent().getExtras() == null || savedInstanceState != null) {
            if ((getIntent().getExtras() == null || getIntent().getExtras().isEmpty()) && savedInstanceState == null) {
                logger.logTagged(TAG, 'e', "Search Results Activity Intent Extras were empty.");
            }
        } else {
            hasExtras = true;
            if (getIntent().hasExtra("isSearchFromDeeplink")) {
                searchFromDeeplink = getIntent().getBooleanExtra("isSearchFromDeeplink", false);
            }
            if (getIntent().hasExtra("successfulSearchResults")) {
                searchResult = getIntent().getExtras().getParcelable("successfulSearchResults");
                searchMode = getIntent().getExtras().getString("searchModeKey");
                searchTitle = getIntent().getExtras().getString("searchTitleKey");
                if (getIntent().hasExtra("search_parameters")) {
                    // search_parameters is a serialized map, and is_mix_match_checked is unboxed
                    // to a boolean.
                    HashMap<String, Object> searchParams = (HashMap<String, Object>) getIntent().getExtras().getSerializable("search_parameters");
                    if (searchParams.containsKey("is_mix_match_checked")) {
                        mixMatchChecked = (boolean) searchParams.get("is_mix_match_checked");
                    }
                }
                switch (searchMode) {
                    case "searchOutdoorModel":
                        showTitle(getResources().getString(R.string.outdoorModelResultsTitle));
                        break;
                    case "ahri":
                        showTitle(getResources().getString(R.string.ahriResultsTitle));
                        // AHRI results hide the home item through updateMenuItems.
                        showFilterMenu = false;
                        screenName = "AHRI Needs Outdoor";
                        break;
                    case "searchBom":
                        showTitle(getResources().getString(R.string.partsListResultsTitle));
                        screenName = "Parts List Results";
                        break;
                    default:
                        showTitle(searchTitle);
                        setScreenName();
                        break;
                }
            } else {
                //For submitting empty search results
                searchResult = new Object();
            }
        }

        // createResultsFragment uses this transaction on a fresh start.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        if (savedInstanceState == null) {
            createResultsFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // updateMenuItems checks homeItem and cartItem for null, so it does nothing if the base
        // menu did not set them.
        updateMenuItems();

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The backdrop is hidden while paused and shown again in onResume.
        setBackdropVisible(false);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // On recreation this runs after onCreate and before onResume, so subscribeResults sees the
        // restored mode. The restored fragment is reattached to the new resultsSubject made in
        // onCreate. getParcelable yields null for a key that was never saved.
        super.onRestoreInstanceState(savedInstanceState);
        searchMode = savedInstanceState.getString("searchModeKey");
        searchResult = savedInstanceState.getParcelable("searchResult");
        inventoryResults = savedInstanceState.getParcelable("inventoryResult");
        pricingResults = savedInstanceState.getParcelable("pricingResult");
        resultsFragment = (SearchResultsFragment) getSupportFragmentManager().getFragment(savedInstanceState, "searchResultFragment");
        resultsFragment.searchResult = searchResult;
        resultsFragment.resultsFilterSubject = resultsSubject;
    }

    @Override
    public void onResume() {
        super.onResume();
        setBackdropVisible(true);

        // Subscriptions from an earlier resume are released first. The current ones are released
        // in onDestroy through unsubscribeAll.
        if (resultsRefreshSubscription != null) {
            resultsRefreshSubscription.unsubscribe();
        }
        if (productSearchSubscription != null) {
            productSearchSubscription.unsubscribe();
        }
        if (toggleSubscription != null) {
            toggleSubscription.unsubscribe();
        }
        subscribeResults();
        subscribeToggle();
        // An empty name skips tracking; for example, outdoor model mode sets none, and neither
        // does any recreated instance.
        if (!screenName.isEmpty()) {
            Analytics.trackScreen(screenName);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a SuccessResultsProductSearch result is saved, not the bare Object used for empty
        // searches. The fragment is stored under the key read back in onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        outState.putString("searchModeKey", searchMode);
        if (searchResult instanceof SuccessResultsProductSearch) {
            outState.putParcelable("searchResult", (SuccessResultsProductSearch) searchResult);
        }
        if (inventoryResults != null) {
            outState.putParcelable("inventoryResult", inventoryResults);
        }
        if (pricingResults != null) {
            outState.putParcelable("pricingResult", pricingResults);
        }
        getSupportFragmentManager().putFragment(outState, "searchResultFragment", resultsFragment);
    }

    /**
     * The home item is repurposed. It drops the stock_only filter that AHRI searches set, reopens
     * the search in this mode and closes this screen; returning false leaves the click unconsumed.
     */
    public void updateMenuItems() {
        if (homeItem != null && cartItem != null) {
            homeItem.setVisible(showFilterMenu);
            homeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    KoinJavaComponent.get(SearchController.class).filters.remove("stock_only");
                    openSearch();
                    finish();
                    return false;
                }
            });

            cartItem.setVisible(true);
        }

    }
}
