/*
 * Runs the product-detail flow: it fetches a product by its heiler number, or takes AHRI results
 * from the intent, then swaps the shared container between reused screens and ties each screen's
 * subjects to callbacks held as fields. Detail results arrive through controller subjects attached
 * in onResume and dropped in onPause, or through an Rx call kept in disposables for bundles. Each
 * success stores productDetail and specsMap, which the show methods then copy into the target
 * fragment. AHRI match searches go through SearchController and come back via AhriSearchCallback.
 */
package com.lornelix.presentation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.main.R;
import app.controller.BranchInformationController;
import app.controller.ContractorAssistController;
import app.controller.LoadingIndicator;
import app.controller.PartsListController;
import app.controller.ProductDetailsController;
import app.controller.SearchController;
import app.push.Logger;
import app.common.core.network.ConnectivityRepository;
import app.callback.MessageCallback;
import app.api.ApiConfig;
import app.model.enums.SupplierCode;
import app.product.model.ProductPair;
import app.product.model.ProductSearchItem;
import app.usecase.IsUserAuthenticatedUseCase;
import app.ui.nav.NavigationActions;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.framework.BaseNavActivity;
import com.es.CEdev.utils.ActivityNavigator;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.FeatureToggle;
import com.es.CEdev.utils.FileShareHelper;
import com.lornelix.presentation.coreFragments.BranchLookupFragment;
import com.lornelix.presentation.coreFragments.PartsListFragment;
import com.lornelix.presentation.coreFragments.SupersedesFragment;
import com.lornelix.presentation.coreFragments.pagesForProductDetail.AvailabilityFragment;
import com.lornelix.presentation.coreFragments.pagesForProductDetail.ProductDetailsAhriFragment;
import com.lornelix.presentation.coreFragments.pagesForProductDetail.ProductDetailsDocsFragment;
import com.lornelix.presentation.coreFragments.pagesForProductDetail.ProductDetailsFragment;
import com.lornelix.presentation.coreFragments.pagesForProductDetail.ProductDetailsSpecsFragment;
import com.lornelix.presentation.coreFragments.pagesForProductDetail.ProductsAssociatedFragment;
import com.selveno.domain.models.productDetail.detailSuccess.SuccessResultsProductDetail;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.search.ahri.AhriResultsData;

import org.koin.java.KoinJavaComponent;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import rx.Subscription;
import rx.functions.Action1;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Hosts all product-detail screens in one container: details, specs, parts, docs, supersedes, AHRI
 * match, availability and associated products. Fragment instances are created once and reused.
 * Fragment event subscriptions are made in onSuccess and released in onError2, so a
 * callback fires only for the screen on top.
 */
public class ProductDetailsFragmentActivity extends BaseNavActivity implements MessageCallback {
    private static String logTag = "ProductDetailsFragmentActivity";
    /**
     * Application context, used for connectivity checks, the warranty message and the vendor
     * search intent.
     */
    Context appContext;
    /**
     * Same object as this activity, set in onCreate; used for toasts, the loader and dialogs in
     * the cart flows.
     */
    private Activity activityContext;
    private Logger logger;
    /**
     * Non-null only when the activity is being recreated; handleIntentExtras then skips the extras
     * and onRestoreInstanceState rebuilds the screen instead.
     */
    private Bundle savedState;
    private Toolbar toolbar;
    private ProductDetailsController productDetailsRepository;
    private BranchInformationController userPreferences;
    private ContractorAssistController connectionHandler;
    private SearchController searchRequest;
    /**
     * Tag of the screen last reported through onSuccess, onError2 or showTitleForFragment;
     * onBackPressed looks the fragment up by it.
     */
    private String currentFragmentTag;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Public so AhriSearchRunnable can build its product extra from it; set by both load paths, by
     * showEmptyDetails and by onRestoreInstanceState.
     */
    public SuccessResultsProductDetail productDetail;
    /**
     * Read from the intent on the AHRI path, defaulting to true; showAhriFragment hides pricing
     * when it is false.
     */
    private boolean hasPimSearch;
    /**
     * Refilled from getSpecsMap whenever a detail arrives, and passed on to the specs screen.
     */
    public LinkedHashMap<String, String> specsMap = new LinkedHashMap<>();
    /**
     * Each subscription below is kept so onPause, onError2 or the listener itself can detach it
     * later.
     */
    private Subscription productDetailSubscription;
    private Subscription productDetailErrorSubscription;
    private Subscription ahriResultsSubscription;
    private Subscription ahriErrorSubscription;
    private Subscription signInSubscription;
    private Subscription associatedSubscription;
    private Subscription noOpSubscription;
    private Subscription addToCartSubscription;
    private Subscription addSingleItemSubscription;
    private Subscription supersedesSubscription;
    private Subscription specsSubscription;
    private Subscription inventorySubscription;
    private Subscription showPartsSubscription;
    private Subscription showDocsSubscription;
    private Subscription ahriMatchSubscription;
    private Subscription ahriMatchWithFurnaceSubscription;
    private Subscription optionalSubscription;
    private Subscription cartSuccessSubscription;
    private Subscription cartErrorSubscription;
    private Subscription cartItemsErrorSubscription;
    /**
     * Package-private because AhriSearchRunnable unsubscribes it after the first result of a
     * search.
     */
    Subscription searchSubscription;
    private Subscription searchErrorSubscription;
    /**
     * Holds the bundle detail fetch; disposed in onDestroy.
     */
    private CompositeDisposable disposables;
    public AvailabilityFragment availabilityFragment;
    public ProductDetailsFragment productDetailsFragment;
    public ProductDetailsSpecsFragment specsFragment;
    public PartsListFragment partsListFragment;
    public ProductDetailsDocsFragment docsFragment;
    public ProductDetailsAhriFragment ahriFragment;
    public ProductsAssociatedFragment associatedFragment;
    public BranchLookupFragment branchLookupFragment;
    public SupersedesFragment supersedesFragment;
    /**
     * Product number for the detail requests; empty for the blank details screen.
     */
    private String heilerNumber;
    private boolean isBundle;
    /**
     * Intent flag passed on to the vendor search when openBarcodeSearch opens product mode.
     */
    private boolean fromBarcodeScanner;
    /**
     * Set from the branchDetailsId extra, trimmed, or else from the my_branch_id app setting.
     */
    private String branchId;
    /**
     * Which screen to show: taken from the currentFragment extra or saved state, changed by
     * onSuccess when parts or docs appear, and saved in onSaveInstanceState so it survives
     * recreation.
     */
    private String currentFragmentKey;
    private boolean initialLoad;
    private File exportFile;
    private boolean exportEnabled;
    /**
     * Reuses the search menu item as a share action for exportFile; returning false leaves the
     * click unconsumed, so normal menu handling can still run.
     */
    private MenuItem.OnMenuItemClickListener exportMenuListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            FileShareHelper.shareFile(ProductDetailsFragmentActivity.this.exportEnabled, ProductDetailsFragmentActivity.this.activityContext, ProductDetailsFragmentActivity.this.exportFile, ProductDetailsFragmentActivity.this.getString(R.string.export_email_subject), ProductDetailsFragmentActivity.this.getString(R.string.export_email_body));
            return false;
        }
    };
    /**
     * Subscribed to the docs fragment's show-parts event in onSuccess. From the documents
     * screen it opens the parts list, which lets the user switch between the two.
     */
    private Action1 docsRefreshCallback = new Action1() {
        @Override
        public void call(Object obj) {
            ProductDetailsFragmentActivity.this.showPartsFragment(true);
        }
    };
    /**
     * Mirror of docsRefreshCallback: subscribed to the parts screen's criteria subject in
     * onSuccess, it opens documents from the parts list.
     */
    private Action1 partsRefreshCallback = new Action1() {
        @Override
        public void call(Object obj) {
            ProductDetailsFragmentActivity.this.showDocsFragment(true);
        }
    };
    /**
     * Fed by the AHRI screen's item clicks; the event must be a list of ProductSearchItem, which
     * is shown on the associated products screen.
     */
    private Action1 associatedListCallback = new Action1() {
        @Override
        public void call(Object obj) {
            ProductDetailsFragmentActivity.this.showAssociatedList((ArrayList) obj);
        }
    };
    /**
     * Fed by the details screen's filter subject; the event must be a ProductPair whose first is
     * the product list and whose second, if present, is an inventory map.
     */
    private Action1 associatedProductCallback = new Action1() {
        @Override
        public void call(Object obj) {
            ProductDetailsFragmentActivity.this.showAssociatedProducts((ProductPair) obj);
        }
    };
    /**
     * Subject path for non-bundle products. productDetail and specsMap are stored before
     * showRequestedFragment because each show method copies from them.
     */
    private Action1<Object> productDetailSuccessCallback = new Action1<Object>() {
        @Override
        public void call(Object successResultsProductDetail) {
            KoinJavaComponent.get(LoadingIndicator.class).hide();
            ProductDetailsFragmentActivity.this.productDetail = (SuccessResultsProductDetail) successResultsProductDetail;
            ProductDetailsFragmentActivity.this.specsMap = ProductDetailsFragmentActivity.this.productDetail.getData().getSpecsMap();
            ProductDetailsFragmentActivity.this.showRequestedFragment();
        }
    };
    /**
     * A failed detail load leaves nothing to display, so the message is logged and the activity
     * closes.
     */
    private Action1<Object> productDetailFailureCallback = new Action1<Object>() {
        @Override
        public void call(Object e) {
            Exception exception = (Exception) e;
            ProductDetailsFragmentActivity.this.logger.logCaught(ProductDetailsFragmentActivity.logTag, 'e', "ProductDetailsFailureHandler: " + exception.getMessage(), true);
            ProductDetailsFragmentActivity.this.finish();
        }
    };
    /**
     * Without a network the user only sees the sign-in-required message; with one, the main screen
     * opens. session and currentActivity come from the base activity.
     */
    private Action1<Object> signInCheckCallback = new Action1<Object>() {
        @Override
        public void call(Object event) {
            if (!ProductDetailsFragmentActivity.this.session.isNetworkAvailable(ProductDetailsFragmentActivity.this.appContext)) {
                DialogUtils.showMessageWithButton(ProductDetailsFragmentActivity.this.currentActivity, R.string.message_sign_in_required, android.R.string.ok);
            } else {
                ActivityNavigator.openMainScreen(ProductDetailsFragmentActivity.this.currentActivity);
            }
        }
    };
    /**
     * Gives the details screen's secondary action a subscriber that does nothing.
     */
    private Action1<Object> noOpCallback = new Action1<Object>() {
        @Override
        public void call(Object event) {
        }
    };
    /**
     * Bulk add from the AHRI and associated screens. With the feature toggle on, the three result
     * listeners are attached before addItemsToCart is called, and then the loader is shown on the
     * UI thread; with it off, only a not-available dialog appears. The event must be a List.
     */
    private Action1<Object> addItemsToCartCallback = new Action1<Object>() {
        @Override
        public void call(Object event) {
            if (FeatureToggle.isEnabled()) {
                ProductDetailsFragmentActivity.this.cartSuccessSubscription = ProductDetailsFragmentActivity.this.productDetailsRepository.addToCartSubject.subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object details) {
                        ProductDetailsFragmentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The success listener detaches itself and resets the controller's
                                // subjects. The cart-error listener detaches all three listeners;
                                // the inventory-error listener only detaches itself.
                                KoinJavaComponent.get(LoadingIndicator.class).hide();
                                Toast.makeText(ProductDetailsFragmentActivity.this.activityContext, ProductDetailsFragmentActivity.this.activityContext.getResources().getString(R.string.inventory_added_to_orders_success_message), Toast.LENGTH_SHORT).show();
                                ProductDetailsFragmentActivity.this.cartSuccessSubscription.unsubscribe();
                                ProductDetailsFragmentActivity.this.productDetailsRepository.resetSubjects();
                            }
                        });
                    }
                });
                ProductDetailsFragmentActivity.this.cartErrorSubscription = ProductDetailsFragmentActivity.this.productDetailsRepository.cartErrorSubject.subscribe(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ProductDetailsFragmentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                KoinJavaComponent.get(LoadingIndicator.class).hide();
                                ProductDetailsFragmentActivity.this.cartErrorSubscription.unsubscribe();
                                ProductDetailsFragmentActivity.this.cartSuccessSubscription.unsubscribe();
                                ProductDetailsFragmentActivity.this.cartItemsErrorSubscription.unsubscribe();
                                Toast.makeText(ProductDetailsFragmentActivity.this.activityContext, ProductDetailsFragmentActivity.this.activityContext.getResources().getString(R.string.inventory_added_to_orders_error_message), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                ProductDetailsFragmentActivity.this.cartItemsErrorSubscription = ProductDetailsFragmentActivity.this.productDetailsRepository.inventoryErrorSubject.subscribe(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ProductDetailsFragmentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                KoinJavaComponent.get(LoadingIndicator.class).hide();
                                ProductDetailsFragmentActivity.this.cartItemsErrorSubscription.unsubscribe();
                                Toast.makeText(ProductDetailsFragmentActivity.this.activityContext, ProductDetailsFragmentActivity.this.activityContext.getResources().getString(R.string.inventory_add_items_to_orders_error_message), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                // Sent only after all three listeners exist, so each outcome has a receiver.
                ProductDetailsFragmentActivity.this.productDetailsRepository.addItemsToCart((List) event);
                ProductDetailsFragmentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KoinJavaComponent.get(LoadingIndicator.class).show(ProductDetailsFragmentActivity.this.activityContext);
                    }
                });
                return;
            }
            // Reached only when the toggle is off, since the enabled branch returns early.
            DialogUtils.showMessageWithButton(ProductDetailsFragmentActivity.this.activityContext, R.string.functionality_not_available, android.R.string.ok);
        }
    };
    /**
     * Single-item add from the details screen. Unlike the bulk path it first requires an
     * authenticated user, and its cart-error listener detaches only itself, leaving the success
     * and inventory listeners attached. The event must be a HashMap.
     */
    private Action1<Object> addSingleItemToCartCallback = new Action1<Object>() {
        @Override
        public void call(Object information) {
            if (!KoinJavaComponent.get(IsUserAuthenticatedUseCase.class).value()) {
                DialogUtils.showMessageWithButton(ProductDetailsFragmentActivity.this.activityContext, R.string.message_login_single_item_to_add_to_orders, android.R.string.ok);
            } else if (FeatureToggle.isEnabled()) {
                ProductDetailsFragmentActivity.this.cartSuccessSubscription = ProductDetailsFragmentActivity.this.productDetailsRepository.addToCartSubject.subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object details) {
                        ProductDetailsFragmentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                KoinJavaComponent.get(LoadingIndicator.class).hide();
                                Toast.makeText(ProductDetailsFragmentActivity.this.activityContext, ProductDetailsFragmentActivity.this.activityContext.getResources().getString(R.string.inventory_added_to_orders_success_message), Toast.LENGTH_SHORT).show();
                                ProductDetailsFragmentActivity.this.cartSuccessSubscription.unsubscribe();
                                ProductDetailsFragmentActivity.this.productDetailsRepository.resetSubjects();
                            }
                        });
                    }
                });
                ProductDetailsFragmentActivity.this.cartErrorSubscription = ProductDetailsFragmentActivity.this.productDetailsRepository.cartErrorSubject.subscribe(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ProductDetailsFragmentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                KoinJavaComponent.get(LoadingIndicator.class).hide();
                                ProductDetailsFragmentActivity.this.cartErrorSubscription.unsubscribe();
                                Toast.makeText(ProductDetailsFragmentActivity.this.activityContext, ProductDetailsFragmentActivity.this.activityContext.getResources().getString(R.string.inventory_added_to_orders_error_message), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                ProductDetailsFragmentActivity.this.cartItemsErrorSubscription = ProductDetailsFragmentActivity.this.productDetailsRepository.inventoryErrorSubject.subscribe(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ProductDetailsFragmentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                KoinJavaComponent.get(LoadingIndicator.class).hide();
                                ProductDetailsFragmentActivity.this.cartItemsErrorSubscription.unsubscribe();
                                Toast.makeText(ProductDetailsFragmentActivity.this.activityContext, ProductDetailsFragmentActivity.this.activityContext.getResources().getString(R.string.inventory_add_items_to_orders_error_message), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                // As in the bulk path, the request goes out only after the listeners above are
                // attached.
                ProductDetailsFragmentActivity.this.productDetailsRepository.addSingleItemToCart((HashMap) information);
                ProductDetailsFragmentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KoinJavaComponent.get(LoadingIndicator.class).show(ProductDetailsFragmentActivity.this.activityContext);
                    }
                });
            } else {
                // Signed in, but the feature toggle is off.
                DialogUtils.showMessageWithButton(ProductDetailsFragmentActivity.this.activityContext, R.string.functionality_not_available, android.R.string.ok);
            }
        }
    };
    /**
     * Inventory events from the details or AHRI screen carry a DataInventory for the availability
     * screen.
     */
    private Action1<Object> inventoryCallback = new Action1<Object>() {
        @Override
        public void call(Object data) {
            ProductDetailsFragmentActivity.this.showAvailabilityFragment((DataInventory) data);
        }
    };
    /**
     * Opens supersedes with addToBackStack false, whereas showSpecsCallback passes true for specs.
     */
    private Action1<Object> showSupersedesCallback = new Action1<Object>() {
        @Override
        public void call(Object event) {
            ProductDetailsFragmentActivity.this.showSupersedesFragment(false);
        }
    };
    private Action1<Object> showSpecsCallback = new Action1<Object>() {
        @Override
        public void call(Object event) {
            ProductDetailsFragmentActivity.this.showSpecsFragment(true);
        }
    };
    private Action1<Object> showPartsCallback = new Action1<Object>() {
        @Override
        public void call(Object event) {
            ProductDetailsFragmentActivity.this.showPartsFragment(false);
        }
    };
    private Action1<Object> showDocsCallback = new Action1<Object>() {
        @Override
        public void call(Object event) {
            ProductDetailsFragmentActivity.this.showDocsFragment(false);
        }
    };
    /**
     * Equipment-type choice: searches without a furnace. Both AHRI callbacks allow one retry and
     * limit results to stock; the event is the fragment's spec map, with keys such as brand,
     * equipmentType and the afue and heating capacity bounds.
     */
    private Action1<Object> ahriMatchCallback = new Action1<Object>() {
        @Override
        public void call(Object hashMap) {
            ProductDetailsFragmentActivity.this.loadSearchResults(true, true, (HashMap) hashMap, true);
        }
    };
    /**
     * Efficiency choice: the same search as ahriMatchCallback but with a furnace, which adds the
     * afue and heating capacity bounds to the filters.
     */
    private Action1<Object> ahriMatchWithFurnaceCallback = new Action1<Object>() {
        @Override
        public void call(Object hashMap) {
            ProductDetailsFragmentActivity.this.loadSearchResults(false, true, (HashMap) hashMap, true);
        }
    };
    /**
     * The event is a Boolean scroll state. Scrolled hides the home item and lifts the action bar
     * to elevation 4; back at the top the item returns and the elevation drops to 0.
     */
    private Action1<Object> elevationCallback = new Action1<Object>() {
        @Override
        public void call(Object event) {
            Boolean isScrolled = (Boolean) event;
            ProductDetailsFragmentActivity.this.homeItem.setVisible(!isScrolled);
            if (isScrolled) {
                ProductDetailsFragmentActivity.this.getSupportActionBar().setElevation(4.0f);
            } else {
                ProductDetailsFragmentActivity.this.getSupportActionBar().setElevation(0.0f);
            }
        }
    };

    /**
     * Asks PartsListController for the parts list by product number and for the supersedes history
     * by mpn, each only when the detail says one exists. A null productDetail or null data skips
     * both requests. onSuccess resets that controller's subjects right before calling this.
     */
    private void loadPartsAndSupersedes() {
        if (this.productDetail != null && this.productDetail.getData() != null && this.productDetail.getData().hasPartsList) {
            KoinJavaComponent.get(PartsListController.class).requestPartList(this.productDetail.getData().getProductNumber());
        }
        if (this.productDetail != null && this.productDetail.getData() != null && this.productDetail.getData().hasSupersedes) {
            KoinJavaComponent.get(PartsListController.class).requestSupersedesHistory(this.productDetail.getData().mpn);
        }
        this.initialLoad = false;
    }

    /**
     * The fragment's class name is the back stack name. popBackStackImmediate with flag 0 pops
     * back to the newest entry of that name and keeps it on top; if no such entry exists it
     * returns false, and the fragment replaces the container without a back stack entry. So going
     * from docs to parts returns to an earlier parts entry when there is one.
     */
    private void showFragment(BaseFragment fragment, String tag) {
        String backStateName = fragment.getClass().getName();
        this.fragmentManager = getSupportFragmentManager();
        if (!this.fragmentManager.popBackStackImmediate(backStateName, 0)) {
            replaceFragment(this.fragmentManager.beginTransaction(), fragment, false, tag, R.id.fragment_container);
        }
    }

    /**
     * Runs only on a fresh start, since a restored activity has savedState. Non-empty extras pick
     * one of three paths by currentFragment and productDetailsHeilerNum, and then the branch id is
     * read; empty extras on a fresh start throw IllegalArgumentException.
     */
    private void handleIntentExtras() {
        if (!getIntent().getExtras().isEmpty() && this.savedState == null) {
            readCurrentFragmentExtra();
            // The AHRI path never loads a product detail; its screen appears once associated
            // products come back.
            if (this.currentFragmentKey.equals("productDetailsAhri")) {
                this.hasPimSearch = getIntent().getBooleanExtra("searchResultsByCertificateHasPim", true);
                loadAhriFromIntent();
            } else if (!getIntent().getExtras().getString("productDetailsHeilerNum", "").isEmpty()) {
                showTitle(getResources().getString(R.string.header_title_product_details));
                KoinJavaComponent.get(LoadingIndicator.class).show(this);
                loadProductByHeilerNumber();
            } else {
                showEmptyDetails();
            }
            loadBranchId();
        } else if (getIntent().getExtras().isEmpty() && this.savedState == null) {
            this.logger.logCaught(logTag, 'e', "Product Details Activity Intent Extras were empty.", true);
            throw new IllegalArgumentException("Activity can not find extras");
        }
    }

    /**
     * Replaces SearchController's filters with a new LinkedHashMap each time, so nothing from an
     * earlier search remains. outdoor_mpn always comes from the loaded product, and brand is added
     * only when non-null. equipmentType picks system_type: Packaged gives PackagedUnits whatever
     * withoutFurnace is, Straight Cool gives StraightCool or CoolHeat, and any other value gives
     * HeatPump or HeatPumpHybrid.
     */
    private void buildSearchParams(boolean withoutFurnace, HashMap<String, Object> updatedSpecs) {
        this.searchRequest.filters = new LinkedHashMap<>();
        this.searchRequest.filters.put("outdoor_mpn", this.productDetail.getData().mpn);
        if (updatedSpecs.get("brand") != null) {
            this.searchRequest.filters.put("brand", updatedSpecs.get("brand"));
        }
        String requestSearchType = (String) updatedSpecs.get("equipmentType");
        if (requestSearchType.equals("Packaged")) {
            this.searchRequest.filters.put("system_type", "PackagedUnits");
        } else if (requestSearchType.equals("Straight Cool")) {
            // The furnace flags are 0 without a furnace and 1 with one; only the furnace variants
            // carry the afue and output heating capacity bounds.
            if (withoutFurnace) {
                this.searchRequest.filters.put("system_type", "StraightCool");
                this.searchRequest.filters.put("has_furnace", 0);
                this.searchRequest.filters.put("full_furnace_info", 0);
            } else {
                this.searchRequest.filters.put("system_type", "CoolHeat");
                this.searchRequest.filters.put("has_furnace", 1);
                this.searchRequest.filters.put("full_furnace_info", 1);
                this.searchRequest.filters.put("afue_min", updatedSpecs.get("afue_min"));
                this.searchRequest.filters.put("afue_max", updatedSpecs.get("afue_max"));
                this.searchRequest.filters.put("output_heating_capacity_min", updatedSpecs.get("output_heating_capacity_min"));
                this.searchRequest.filters.put("output_heating_capacity_max", updatedSpecs.get("output_heating_capacity_max"));
            }
        } else if (withoutFurnace) {
            this.searchRequest.filters.put("system_type", "HeatPump");
            this.searchRequest.filters.put("has_furnace", 0);
            this.searchRequest.filters.put("full_furnace_info", 0);
        } else {
            this.searchRequest.filters.put("system_type", "HeatPumpHybrid");
            this.searchRequest.filters.put("has_furnace", 1);
            this.searchRequest.filters.put("full_furnace_info", 1);
            this.searchRequest.filters.put("afue_min", updatedSpecs.get("afue_min"));
            this.searchRequest.filters.put("afue_max", updatedSpecs.get("afue_max"));
            this.searchRequest.filters.put("output_heating_capacity_min", updatedSpecs.get("output_heating_capacity_min"));
            this.searchRequest.filters.put("output_heating_capacity_max", updatedSpecs.get("output_heating_capacity_max"));
        }
    }

    /**
     * Drawer-style toolbar with the menu unlocked and home, cart and search shown. onCreate uses
     * it, and onError2 restores it when the availability screen goes away.
     */
    private void initToolbar() {
        this.toolbar = findViewById(getToolbarId());
        setToolbar(this.toolbar);
        setupDrawer(true);
        this.menuLocked = false;
        this.showHome = true;
        this.showCart = true;
        this.showSearch = true;
    }

    /**
     * Back-arrow toolbar with the menu locked, set when the availability screen appears.
     */
    private void initToolbarWithBack() {
        this.menuLocked = true;
        this.toolbar = findViewById(getToolbarId());
        setToolbar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back_white);
    }

    /**
     * Package-visible for AhriSearchRunnable and posted to the UI thread, so search callbacks can
     * call it from any thread; it also hides the loader.
     */
    final void showErrorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KoinJavaComponent.get(LoadingIndicator.class).hide();
                DialogUtils.showThreeButtonMessage(ProductDetailsFragmentActivity.this.currentActivity, R.string.ahri_error_oops, R.string.ahri_error_warranty_not_valid, android.R.string.ok);
            }
        });
    }

    /**
     * Matches the key ignoring case. productDetailsAhri shows nothing here because loadAhriResults
     * shows that screen once associated products return; any other unknown key is logged and
     * throws IllegalArgumentException.
     */
    private void showRequestedFragment() {
        if (this.currentFragmentKey.equalsIgnoreCase("productDetails")) {
            showProductDetailsFragment(true);
        } else if (this.currentFragmentKey.equalsIgnoreCase("productDetailsSupersedes")) {
            showSupersedesFragment(true);
        } else if (this.currentFragmentKey.equalsIgnoreCase("productDetailsSpecs")) {
            showSpecsFragment(true);
        } else if (this.currentFragmentKey.equalsIgnoreCase("productDetailsParts")) {
            showPartsFragment(true);
        } else if (this.currentFragmentKey.equalsIgnoreCase("productDetailsDocs")) {
            showDocsFragment(true);
        } else if (!this.currentFragmentKey.equalsIgnoreCase("productDetailsAhri")) {
            this.logger.logTagged(logTag, 'e', "Product Details Activity fragmentToShow returned unexpected string.");
            throw new IllegalArgumentException("fragmentToShow returned unexpected string");
        }
    }

    /**
     * Fills the reused AHRI fragment's fields before the replace. Its only caller,
     * loadAhriResults, always passes true for addToBackStack.
     */
    @SuppressLint({"CommitTransaction"})
    private void showAhriFragment(boolean addToBackStack, AhriResultsData ahriData, List<ProductSearchItem> searchResults) {
        prepareForFragment();
        this.fragmentManager = getSupportFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        // The associated products travel inside ahriData as its similar products, and ahriData is
        // handed to the reused fragment through its fields.
        ahriData.similarProducts = searchResults;
        this.ahriFragment.ahriResults = ahriData;
        this.ahriFragment.isPricingHidden = !this.hasPimSearch;
        replaceFragment(this.fragmentTransaction, this.ahriFragment, addToBackStack, "ProductDetailsAhriFragment", R.id.fragment_container);
    }

    /**
     * Copies the description, image and item id from productDetail, plus the inventory result,
     * into the reused fragment; this screen is never added to the back stack.
     */
    @SuppressLint({"CommitTransaction"})
    private void showAvailabilityFragment(DataInventory result) {
        prepareForFragment();
        this.fragmentManager = getSupportFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        this.availabilityFragment.description = this.productDetail.getData().shortDescription;
        this.availabilityFragment.imageUrl = this.productDetail.getData().imageUrl;
        this.availabilityFragment.productId = this.productDetail.getData().itemId;
        this.availabilityFragment.inventoryData = result;
        replaceFragment(this.fragmentTransaction, this.availabilityFragment, false, "ProductDetailsAvailabilityFragment", R.id.fragment_container);
    }

    /**
     * Builds the arguments from productDetail. A fragment that already has arguments gets its
     * existing Bundle cleared and refilled rather than replaced, so a reused instance sees only
     * the new values.
     */
    @SuppressLint({"CommitTransaction"})
    private void showDocsFragment(boolean addToBackStack) {
        prepareForFragment();
        Bundle docsFragmentData = new Bundle();
        docsFragmentData.putString("documentsCriteriaKey", this.productDetail.getData().getProductNumber());
        docsFragmentData.putString("documentsDescription", this.productDetail.getData().shortDescription);
        docsFragmentData.putString("documentsImageUrl", this.productDetail.getData().imageUrl);
        docsFragmentData.putBoolean("documentsVisibility", true);
        if (this.docsFragment.getArguments() != null) {
            this.docsFragment.getArguments().clear();
            this.docsFragment.getArguments().putAll(docsFragmentData);
        } else {
            this.docsFragment.setArguments(docsFragmentData);
        }
        showFragment(this.docsFragment, "ProductDetailsDocsFragment");
    }

    /**
     * With no loaded data it only logs and leaves the current screen as it is. Otherwise it hands
     * the detail to the fragment first, then resets the drawer and replaces the container.
     */
    @SuppressLint({"CommitTransaction"})
    private void showProductDetailsFragment(boolean addToBackStack) {
        if (this.productDetail == null || this.productDetail.getData() == null) {
            this.logger.logCaught(logTag, 'e', "null product detail data inside showProductDetailsFragment", true);
            return;
        }
        this.productDetailsFragment.productDetail = this.productDetail;
        prepareForFragment();
        setupDrawer(true);
        this.fragmentManager = getSupportFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        replaceFragment(this.fragmentTransaction, this.productDetailsFragment, addToBackStack, "ProductDetailsFragment", R.id.fragment_container);
    }

    /**
     * Same argument handling as showDocsFragment, with brand, product number and description for
     * the parts list.
     */
    @SuppressLint({"CommitTransaction"})
    private void showPartsFragment(boolean addToBackStack) {
        prepareForFragment();
        Bundle partsFragmentData = new Bundle();
        partsFragmentData.putString("partsListBrandKey", this.productDetail.getData().brandName);
        partsFragmentData.putString("partsListCriteriaKey", this.productDetail.getData().getProductNumber());
        partsFragmentData.putString("partsListModelDescription", this.productDetail.getData().shortDescription);
        partsFragmentData.putBoolean("partsListVisibility", true);
        if (this.partsListFragment.getArguments() != null) {
            this.partsListFragment.getArguments().clear();
            this.partsListFragment.getArguments().putAll(partsFragmentData);
        } else {
            this.partsListFragment.setArguments(partsFragmentData);
        }
        showFragment(this.partsListFragment, "PartsListFragment");
    }

    /**
     * The fragment gets both a fresh getSpecsMap result and the specsMap stored at load time.
     */
    @SuppressLint({"CommitTransaction"})
    private void showSpecsFragment(boolean addToBackStack) {
        prepareForFragment();
        this.fragmentManager = getSupportFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        this.specsFragment.description = this.productDetail.getData().shortDescription;
        this.specsFragment.specifications = this.productDetail.getData().getSpecsMap();
        this.specsFragment.imageUrl = this.productDetail.getData().imageUrl;
        this.specsFragment.specsMap = this.specsMap;
        replaceFragment(this.fragmentTransaction, this.specsFragment, addToBackStack, "ProductDetailsSpecsFragment", R.id.fragment_container);
    }

    /**
     * The fragment reads the whole productDetail; the drawer is reset as for the details screen.
     */
    @SuppressLint({"CommitTransaction"})
    private void showSupersedesFragment(boolean addToBackStack) {
        prepareForFragment();
        setupDrawer(true);
        this.fragmentManager = getSupportFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        this.supersedesFragment.productDetail = this.productDetail;
        replaceFragment(this.fragmentTransaction, this.supersedesFragment, addToBackStack, "SupersedesFragment", R.id.fragment_container);
    }

    /**
     * Old arguments are cleared before the new Bundle is set, and then showFragment reuses a back
     * stack entry if one exists.
     */
    private void showAssociatedFragment(Bundle data) {
        if (this.associatedFragment.getArguments() != null) {
            this.associatedFragment.getArguments().clear();
        }
        this.associatedFragment.setArguments(data);
        showFragment(this.associatedFragment, "ProductsAssociatedFragment");
    }

    /**
     * first is cast to ArrayList and always stored; second, an inventory map, is stored only when
     * non-null.
     */
    private void showAssociatedProducts(ProductPair data) {
        Bundle associatedFragmentData = new Bundle();
        associatedFragmentData.putSerializable("producsAssociatedKey", (ArrayList) data.first);
        if (data.second != null) {
            associatedFragmentData.putSerializable("producsAssociatedInventoryKey", (LinkedHashMap) data.second);
        }
        showAssociatedFragment(associatedFragmentData);
    }

    /**
     * Used on the AHRI path: only the product list is passed, with no inventory map.
     */
    private void showAssociatedList(ArrayList<ProductSearchItem> compatible) {
        Bundle associatedFragmentData = new Bundle();
        associatedFragmentData.putSerializable("producsAssociatedKey", compatible);
        showAssociatedFragment(associatedFragmentData);
    }

    /**
     * Shown when a first search finds nothing. Its action reruns the search through
     * buildRetryAction with the same furnace choice and specs.
     */
    final void showRetryDialog(final boolean withoutFurnace, final HashMap<String, Object> updatedSpecs) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showAhriLaunchDialog(ProductDetailsFragmentActivity.this.currentActivity, R.string.ahri_error_oops, AppUtils.buildWarrantyMessage(ProductDetailsFragmentActivity.this.appContext), R.string.modify_parameters, R.string.chat_to_configuration_expert, ProductDetailsFragmentActivity.this.buildRetryAction(withoutFurnace, updatedSpecs));
            }
        });
    }

    /**
     * Attached in onResume and detached in onPause, so detail results are handled only while the
     * activity is in the foreground.
     */
    private void subscribeDetails() {
        this.productDetailSubscription = this.productDetailsRepository.productDetailSubject.subscribe(this.productDetailSuccessCallback);
        this.productDetailErrorSubscription = this.productDetailsRepository.productDetailErrorSubject.subscribe(this.productDetailFailureCallback);
    }

    /**
     * Made when the details fragment is shown. associatedSubscription is subscribed separately in
     * onSuccess, and unsubscribeFragmentEvents releases it with these.
     */
    private void subscribeFragmentEvents() {
        this.signInSubscription = this.productDetailsFragment.primaryActionSubject.subscribe(this.signInCheckCallback);
        this.noOpSubscription = this.productDetailsFragment.secondaryActionSubject.subscribe(this.noOpCallback);
        this.addSingleItemSubscription = this.productDetailsFragment.addToCartSubject.subscribe(this.addSingleItemToCartCallback);
        this.supersedesSubscription = this.productDetailsFragment.firstOptionSubject.subscribe(this.showSupersedesCallback);
        this.specsSubscription = this.productDetailsFragment.secondOptionSubject.subscribe(this.showSpecsCallback);
        this.inventorySubscription = this.productDetailsFragment.inventorySubject.subscribe(this.inventoryCallback);
        this.showPartsSubscription = this.productDetailsFragment.thirdOptionSubject.subscribe(this.showPartsCallback);
        this.showDocsSubscription = this.productDetailsFragment.fourthOptionSubject.subscribe(this.showDocsCallback);
        this.ahriMatchSubscription = this.productDetailsFragment.equipmentTypeSubject.subscribe(this.ahriMatchCallback);
        this.ahriMatchWithFurnaceSubscription = this.productDetailsFragment.efficiencySubject.subscribe(this.ahriMatchWithFurnaceCallback);
    }

    /**
     * Also resets PartsListController's subjects. optionalSubscription and addToCartSubscription
     * are null-checked because they may never have been set.
     */
    private void unsubscribeDetails() {
        KoinJavaComponent.get(PartsListController.class).resetSubjects();
        this.productDetailSubscription.unsubscribe();
        this.productDetailErrorSubscription.unsubscribe();
        if (this.optionalSubscription != null) {
            this.optionalSubscription.unsubscribe();
        }
        if (this.addToCartSubscription != null) {
            this.addToCartSubscription.unsubscribe();
        }
    }

    /**
     * Precondition: the details screen's onSuccess has run, which sets all eleven fields detached
     * here.
     */
    private void unsubscribeFragmentEvents() {
        this.signInSubscription.unsubscribe();
        this.noOpSubscription.unsubscribe();
        this.addSingleItemSubscription.unsubscribe();
        this.supersedesSubscription.unsubscribe();
        this.specsSubscription.unsubscribe();
        this.inventorySubscription.unsubscribe();
        this.showPartsSubscription.unsubscribe();
        this.showDocsSubscription.unsubscribe();
        this.ahriMatchSubscription.unsubscribe();
        this.ahriMatchWithFurnaceSubscription.unsubscribe();
        this.associatedSubscription.unsubscribe();
    }

    /**
     * currentFragment is required on a fresh start; without it the error is logged and
     * IllegalArgumentException is thrown.
     */
    private void readCurrentFragmentExtra() {
        if (getIntent().getExtras().getString("currentFragment") == null) {
            this.logger.logCaught(logTag, 'e', "Product Details Activity could not find currentFragment in Intent Extras.", true);
            throw new IllegalArgumentException("Activity extras does not include currentFragment");
        }
        this.currentFragmentKey = getIntent().getExtras().getString("currentFragment");
    }

    /**
     * New instances on every onCreate; the show methods reuse them and set their fields or
     * arguments before each display.
     */
    private void createFragments() {
        this.availabilityFragment = new AvailabilityFragment();
        this.productDetailsFragment = new ProductDetailsFragment();
        this.specsFragment = new ProductDetailsSpecsFragment();
        this.partsListFragment = new PartsListFragment();
        this.docsFragment = new ProductDetailsDocsFragment();
        this.ahriFragment = new ProductDetailsAhriFragment();
        this.associatedFragment = new ProductsAssociatedFragment();
        this.branchLookupFragment = new BranchLookupFragment();
        this.supersedesFragment = new SupersedesFragment();
    }

    /**
     * An explicit branchDetailsId extra takes precedence over the saved branch setting.
     */
    private void loadBranchId() {
        if (getIntent().getExtras().getString("branchDetailsId") != null) {
            this.branchId = getIntent().getExtras().getString("branchDetailsId").trim();
        } else {
            this.branchId = (String) this.userPreferences.getAppSettings().get("my_branch_id");
        }
    }

    /**
     * The associated-products listeners are attached before the request. On success the AHRI
     * screen gets the products; on error it still opens with an empty list, so the match itself is
     * shown either way. Only the first outdoor, indoor and furnace units are used, and an empty
     * list gives an empty model string.
     */
    private void loadAhriResults(final AhriResultsData results) {
        this.ahriResultsSubscription = this.productDetailsRepository.associatedProductsSubject.subscribe(new Action1<List<ProductSearchItem>>() {
            @Override
            public void call(List<ProductSearchItem> products) {
                KoinJavaComponent.get(LoadingIndicator.class).hide();
                ProductDetailsFragmentActivity.this.showAhriFragment(true, results, products);
            }
        });
        this.ahriErrorSubscription = this.productDetailsRepository.associatedProductsErrorSubject.subscribe(new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                KoinJavaComponent.get(LoadingIndicator.class).hide();
                ProductDetailsFragmentActivity.this.showAhriFragment(true, results, new ArrayList<>());
            }
        });
        int outdoorCount = results.outdoorUnits.size();
        String brandFilter = "";
        String spModel;
        if (outdoorCount > 0) {
            spModel = results.outdoorUnits.get(0).model;
        } else {
            spModel = "";
        }
        String indoorModel = results.indoorUnits.size() > 0 ? results.indoorUnits.get(0).model : "";
        String furnaceModel = results.furnaceUnits.size() > 0 ? results.furnaceUnits.get(0).model : "";
        // Example: a referenceCode of sp-100 upper-cases to SP-100, so only spModel is sent,
        // holding the first outdoor model; a code like AC-100, or a null code, sends that model as
        // outdoorModel together with the indoor and furnace models.
        String referenceCode = results.referenceCode;
        String outdoorModel;
        // "SP" systems are searched by the first model alone, the others by outdoor, indoor and furnace models
        if (referenceCode != null && referenceCode.toUpperCase(Locale.getDefault()).startsWith("SP")) {
            outdoorModel = "";
            indoorModel = "";
            furnaceModel = "";
        } else {
            outdoorModel = spModel;
            spModel = "";
        }
        // Brand is sent only for the BK supplier and only when the results carry one; otherwise
        // the filter stays empty.
        if (ApiConfig.supplierCode.equals(SupplierCode.BK.toString())) {
            String brand = results.brand;
            if (brand != null) {
                brandFilter = brand;
            }
        }
        KoinJavaComponent.get(LoadingIndicator.class).show(this.activityContext);
        // Uses the current branch from BranchInformationController rather than the branchId field.
        this.productDetailsRepository.requestAssociatedProducts(this.userPreferences.getCurrentBranchId(), spModel, outdoorModel, indoorModel, furnaceModel, brandFilter, Boolean.TRUE);
    }

    /**
     * A missing productInfo2 parcelable is only logged: no request is made and no loader is shown.
     */
    private void loadAhriFromIntent() {
        AhriResultsData results = (AhriResultsData) getIntent().getExtras().getParcelable("productInfo2");
        if (results != null) {
            loadAhriResults(results);
        } else {
            this.logger.logTagged(logTag, 'e', "Product Details Activity could not find AHRI Results in Intent Extras.");
        }
    }

    /**
     * Used when no heiler number was given. An empty SuccessResultsProductDetail lets the
     * requested screen open; showProductDetailsFragment logs and stops if that detail has no data.
     */
    private void showEmptyDetails() {
        this.productDetail = new SuccessResultsProductDetail();
        this.heilerNumber = "";
        showRequestedFragment();
    }

    /**
     * Non-bundle products go through the controller's subject and are answered in
     * productDetailSuccessCallback; bundles use the Rx fetch tracked in disposables. Both paths
     * store the detail and specsMap and show the requested screen, or log and finish on error.
     */
    private void loadProductByHeilerNumber() {
        this.heilerNumber = getIntent().getExtras().getString("productDetailsHeilerNum");
        this.isBundle = getIntent().getExtras().getBoolean("productDetailsIsBundle", false);
        this.fromBarcodeScanner = getIntent().getExtras().getBoolean("fromBarcodeScanner", false);
        KoinJavaComponent.get(LoadingIndicator.class).show(this);
        if (!this.isBundle) {
            this.productDetailsRepository.requestProductDetails(this.heilerNumber);
        } else {
            this.disposables.add(this.productDetailsRepository.fetchProductDetailRx(this.heilerNumber).subscribe(new Consumer<SuccessResultsProductDetail>() {
                @Override
                public void accept(SuccessResultsProductDetail detail) throws Throwable {
                    KoinJavaComponent.get(LoadingIndicator.class).hide();
                    ProductDetailsFragmentActivity.this.productDetail = detail;
                    ProductDetailsFragmentActivity.this.specsMap = detail.getData().getSpecsMap();
                    ProductDetailsFragmentActivity.this.showRequestedFragment();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Throwable {
                    KoinJavaComponent.get(LoadingIndicator.class).hide();
                    ProductDetailsFragmentActivity.this.logger.logCaught(ProductDetailsFragmentActivity.logTag, 'e', "ProductBundleDetailsFailureHandler: " + e.getMessage(), true);
                    ProductDetailsFragmentActivity.this.finish();
                }
            }));
        }
    }

    /**
     * Offline, it only calls notifySignOut. Online, it shows the loader and gives SearchController
     * fresh BehaviorSubjects, so a result from an earlier search is not replayed to the new
     * subscriber. It then subscribes both listeners, builds the filters and starts the search.
     * stock_only is added when stockOnly is true and removed otherwise.
     */
    private void loadSearchResults(boolean withoutFurnace, boolean allowRetry, HashMap<String, Object> updatedSpecs, boolean stockOnly) {
        if (new ConnectivityRepository().isConnected(this.appContext)) {
            KoinJavaComponent.get(LoadingIndicator.class).show(this);
            this.searchRequest.ahriResults = rx.subjects.BehaviorSubject.create();
            this.searchRequest.ahriError = rx.subjects.BehaviorSubject.create();
            this.searchSubscription = this.searchRequest.ahriResults.subscribe(new AhriSearchCallback(this, allowRetry, withoutFurnace, updatedSpecs));
            this.searchErrorSubscription = this.searchRequest.ahriError.subscribe(new Action1<Throwable>() {
                @Override
                public void call(Throwable event) {
                    // Detaches itself first, so one error shows one dialog.
                    ProductDetailsFragmentActivity.this.searchErrorSubscription.unsubscribe();
                    ProductDetailsFragmentActivity.this.showErrorDialog();
                }
            });
            buildSearchParams(withoutFurnace, updatedSpecs);
            if (stockOnly) {
                this.searchRequest.filters.put("stock_only", Boolean.TRUE);
            } else {
                this.searchRequest.filters.remove("stock_only");
            }
            this.searchRequest.searchAhriProducts(this.searchRequest.filters);
            return;
        }
        this.connectionHandler.notifySignOut();
    }

    /**
     * Reruns with allowRetry and stockOnly both false. Trace: a first search from
     * ahriMatchCallback finds nothing, so AhriSearchRunnable shows the retry dialog. This action
     * searches again without stock_only, and if that result is empty too, allowRetry false leads
     * to showErrorDialog instead of another retry dialog.
     */
    private Function0<Unit> buildRetryAction(final boolean withoutFurnace, final HashMap<String, Object> updatedSpecs) {
        return new Function0<Unit>() {
            @Override
            public Unit invoke() {
                ProductDetailsFragmentActivity.this.loadSearchResults(withoutFurnace, false, updatedSpecs, false);
                return null;
            }
        };
    }

    /**
     * homeItem, cartItem and searchItem come from the base activity; here the home item opens
     * barcode search and the search item triggers the export share.
     */
    public void setupMenuItems() {
        this.homeItem.setVisible(true);
        this.homeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ProductDetailsFragmentActivity.this.openBarcodeSearch();
                return false;
            }
        });
        this.cartItem.setVisible(true);
        this.searchItem.setOnMenuItemClickListener(this.exportMenuListener);
    }

    /**
     * Releases what the matching onSuccess branch subscribed. Supersedes and specs hold no
     * subscriptions. Availability restores the drawer toolbar.
     */
    @Override
    public void onError2(String currentFragmentTag) {
        this.currentFragmentTag = currentFragmentTag;
        // The screen is identified by the type of the fragment under that tag; a tag with no
        // fragment matches none of the branches.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(this.currentFragmentTag);
        if (fragment instanceof ProductDetailsFragment) {
            unsubscribeFragmentEvents();
        } else if (!(fragment instanceof SupersedesFragment) && !(fragment instanceof ProductDetailsSpecsFragment)) {
            if (fragment instanceof PartsListFragment) {
                // Leaving parts drops its listener that opens docs, which is held in
                // showDocsSubscription.
                this.showDocsSubscription.unsubscribe();
            } else if (fragment instanceof ProductDetailsDocsFragment) {
                // Leaving docs drops its listener that opens parts, which is held in
                // showPartsSubscription.
                this.showPartsSubscription.unsubscribe();
            } else if (fragment instanceof ProductDetailsAhriFragment) {
                // Also detaches the AHRI results listeners from loadAhriResults, along with the
                // screen's four listeners.
                this.addToCartSubscription.unsubscribe();
                this.signInSubscription.unsubscribe();
                this.associatedSubscription.unsubscribe();
                this.ahriResultsSubscription.unsubscribe();
                this.ahriErrorSubscription.unsubscribe();
                this.inventorySubscription.unsubscribe();
            } else if (fragment instanceof ProductsAssociatedFragment) {
                this.signInSubscription.unsubscribe();
                this.addToCartSubscription.unsubscribe();
            } else if (fragment instanceof AvailabilityFragment) {
                initToolbar();
            }
        }
    }

    /**
     * Called with the tag of the screen now shown. The title is set first, and then that screen's
     * subjects are wired to this activity's callbacks; onError2 undoes each branch.
     */
    @Override
    public void onSuccess(String currentFragmentTag) {
        showTitleForFragment(currentFragmentTag);
        this.currentFragmentTag = currentFragmentTag;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(this.currentFragmentTag);
        if (fragment instanceof ProductDetailsFragment) {
            // Re-entering the details screen re-subscribes all its events and requests parts and
            // supersedes again after clearing the parts controller's subjects.
            subscribeFragmentEvents();
            setupDrawer(true);
            KoinJavaComponent.get(PartsListController.class).resetSubjects();
            loadPartsAndSupersedes();
            this.associatedSubscription = this.productDetailsFragment.filterSubject.subscribe(this.associatedProductCallback);
        } else if (!(fragment instanceof SupersedesFragment) && !(fragment instanceof ProductDetailsSpecsFragment)) {
            if (fragment instanceof PartsListFragment) {
                // Records parts as the current screen so rotation and barcode search use it.
                // Example: on docs the user picks parts, so docsRefreshCallback calls
                // showPartsFragment, and this branch drops the docs click listener and subscribes
                // the parts criteria subject to open docs.
                this.currentFragmentKey = "productDetailsParts";
                if (this.showPartsSubscription != null) {
                    this.showPartsSubscription.unsubscribe();
                }
                this.showDocsSubscription = this.partsListFragment.criteriaSubject.subscribe(this.partsRefreshCallback);
            } else if (fragment instanceof ProductDetailsDocsFragment) {
                // The docs counterpart: swaps the parts criteria listener for the docs click
                // listener.
                this.currentFragmentKey = "productDetailsDocs";
                if (this.showDocsSubscription != null) {
                    this.showDocsSubscription.unsubscribe();
                }
                this.showPartsSubscription = this.docsFragment.clickSubject.subscribe(this.docsRefreshCallback);
            } else if (fragment instanceof ProductDetailsAhriFragment) {
                // The AHRI screen's add-to-cart subject goes to the sign-in check, and its
                // cart-items subject goes to the bulk add.
                this.addToCartSubscription = this.ahriFragment.cartItemsSubject.subscribe(this.addItemsToCartCallback);
                this.signInSubscription = this.ahriFragment.addToCartSubject.subscribe(this.signInCheckCallback);
                this.associatedSubscription = this.ahriFragment.itemClickSubject.subscribe(this.associatedListCallback);
                this.inventorySubscription = this.ahriFragment.inventoryItemSubject.subscribe(this.inventoryCallback);
            } else if (fragment instanceof ProductsAssociatedFragment) {
                // The associated screen reuses signInSubscription and addToCartSubscription, which
                // onError2 detaches when it is left.
                this.signInSubscription = this.associatedFragment.signInEvent.subscribe(this.signInCheckCallback);
                this.addToCartSubscription = this.associatedFragment.addToCartEvent.subscribe(this.addItemsToCartCallback);
            } else if (fragment instanceof AvailabilityFragment) {
                // Availability uses the back-arrow toolbar; onError2 brings back the drawer one.
                initToolbarWithBack();
            }
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * With no back stack entries the default back behavior runs. If entries exist but the details
     * screen is on top, the activity finishes instead of popping; otherwise one entry is popped.
     */
    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            super.onBackPressed();
            return;
        }
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(this.currentFragmentTag);
        if (count > 0 && (currentFragment instanceof ProductDetailsFragment)) {
            finish();
        } else {
            this.fragmentManager.popBackStack();
        }
    }

    /**
     * Order matters: the controllers, the logger and the fragments must exist before
     * handleIntentExtras, whose load paths use them, and initToolbar runs before any screen is
     * shown.
     */
    @Override
    @SuppressLint({"CommitTransaction"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.currentActivity = this;
        this.activityContext = this;
        this.appContext = getApplicationContext();
        this.savedState = savedInstanceState;
        initToolbar();
        this.connectionHandler = KoinJavaComponent.get(ContractorAssistController.class);
        this.searchRequest = KoinJavaComponent.get(SearchController.class);
        this.logger = KoinJavaComponent.get(Logger.class);
        this.productDetailsRepository = KoinJavaComponent.get(ProductDetailsController.class);
        this.userPreferences = KoinJavaComponent.get(BranchInformationController.class);
        this.fragmentManager = getSupportFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        this.initialLoad = true;
        this.disposables = new CompositeDisposable();
        createFragments();
        handleIntentExtras();
    }

    /**
     * Menu items are set up after the base class builds the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setupMenuItems();
        return true;
    }

    /**
     * Disposes the bundle fetch so its callbacks do not run after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.disposables.dispose();
    }

    /**
     * Detaches the detail subjects; onResume attaches them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        unsubscribeDetails();
    }

    /**
     * Restores the product and the screen key saved in onSaveInstanceState and shows that screen
     * without refetching; the AHRI key shows nothing.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.productDetail = (SuccessResultsProductDetail) savedInstanceState.getParcelable("product");
        this.currentFragmentKey = savedInstanceState.getString("currentFragment");
        showRequestedFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeDetails();
    }

    /**
     * productDetail is saved as a Parcelable and is null if no detail has loaded yet.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("product", this.productDetail);
        outState.putString("currentFragment", this.currentFragmentKey);
    }

    /**
     * Sets the title by fragment type; the associated and branch lookup screens match no branch
     * and keep the current title.
     */
    public void showTitleForFragment(String fragmentTag) {
        this.currentFragmentTag = fragmentTag;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(this.currentFragmentTag);
        if (fragment instanceof ProductDetailsFragment) {
            showTitle(getResources().getString(R.string.header_title_product_details));
        } else if (fragment instanceof SupersedesFragment) {
            showTitle(getResources().getString(R.string.header_title_supersedes));
        } else if (fragment instanceof ProductDetailsSpecsFragment) {
            showTitle(getResources().getString(R.string.header_title_specs));
        } else if (fragment instanceof PartsListFragment) {
            showTitle(getResources().getString(R.string.header_title_parts));
        } else if (fragment instanceof ProductDetailsDocsFragment) {
            showTitle(getResources().getString(R.string.header_title_docs));
        } else if (fragment instanceof ProductDetailsAhriFragment) {
            showTitle(getResources().getString(R.string.btn_find_ahri_match));
        } else if (fragment instanceof AvailabilityFragment) {
            showTitle(getResources().getString(R.string.ordering_availability));
        }
    }

    /**
     * The search mode follows the current screen: parts opens a BOM search, docs a document
     * search, and any other key a product search that also carries fromBarcodeScanner.
     */
    public void openBarcodeSearch() {
        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToVendor(this.appContext);
        if (this.currentFragmentKey.equalsIgnoreCase("productDetailsParts")) {
            intent.putExtra("searchModeKey", "searchBom");
        } else if (this.currentFragmentKey.equalsIgnoreCase("productDetailsDocs")) {
            intent.putExtra("searchModeKey", "searchDocs");
        } else {
            intent.putExtra("searchModeKey", "searchProducts");
            intent.putExtra("fromBarcodeScanner", this.fromBarcodeScanner);
        }
        startActivity(intent);
    }

    /**
     * Login changes need no action on this screen.
     */
    @Override
    public void updateLoginState(Boolean loggedIn) {
    }
}
