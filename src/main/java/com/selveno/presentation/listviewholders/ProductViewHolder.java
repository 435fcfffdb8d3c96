/*
 * Shows one product as a row with its part number, title, stock availability and price, and on tap
 * runs an AHRI match search and handles its outcome. bind stores the holder, sets the starting
 * availability state, and subscribes to the product's inventory and pricing subjects in place of
 * the previous item's subscriptions. startAhriSearch stops those row subscriptions, puts fresh
 * result and error subjects into the shared SearchController, subscribes to them, writes the
 * search filters and sends the request. A result either opens the match screen or shows a dialog;
 * an error shows an access dialog or a no-results dialog.
 */
package com.selveno.presentation.listviewholders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.AvailabilityViewHelper;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.HttpErrorUtils;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.ProductBrandHelper;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;
import com.selveno.domain.models.search.ahri.AhriSearchResults;
import com.selveno.presentation.activity.AhriFragmentActivity;

import app.common.core.R;
import app.controller.ContractorAssistController;
import app.controller.LoadingIndicator;
import app.controller.ProductDetailsController;
import app.controller.SearchController;
import app.common.core.network.ConnectivityRepository;
import app.push.Logger;
import app.api.response.SessionViewModel;
import app.model.enums.UserRole;
import app.product.model.ProductDataHolder;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;

import kotlin.Unit;

/**
 * Product row. A click runs an AHRI search that uses the product'Unit part number as the outdoor
 * model.
 */
public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Last values delivered by the inventory and pricing subjects, stored whether or not they are
     * null.
     */
    Object inventoryValue;
    Object pricingValue;

    private Subscription inventorySubscription;
    private Subscription pricingSubscription;
    /**
     * Each of these is unsubscribed by its own callback on the first emission, so it reacts to one
     * result or one error per search.
     */
    Subscription ahriSubscription;
    Subscription errorSubscription;

    DataPricing pricing;
    ProductDataHolder item;
    Activity activity;
    String source;

    /**
     * Shared controller resolved through Koin. Its filters map and AHRI subjects outlive this row,
     * and every search started here reads and writes them.
     */
    SearchController searchSession;
    Logger productRepository;
    ProductDetailsController inventoryRepository;
    private ContractorAssistController accountService;
    public ImageLoader imageLoader;

    TextView nameView;
    TextView priceView;
    ImageView productImage;
    LinearLayout optionsLayout;
    TextView discountView;
    TextView titleView;
    ImageView badgeImage;

    public ProductViewHolder(View view, String mSource, Activity mActivity) {
        super(view);

        activity = mActivity;
        source = mSource;
        accountService = KoinJavaComponent.get(ContractorAssistController.class);
        searchSession = KoinJavaComponent.get(SearchController.class);
        inventoryRepository = KoinJavaComponent.get(ProductDetailsController.class);
        productRepository = KoinJavaComponent.get(Logger.class);
        imageLoader = KoinJavaComponent.get(ImageLoader.class);

        titleView = view.findViewById(R.id.productTitle);
        nameView = view.findViewById(R.id.productName);
        priceView = view.findViewById(R.id.productPrice);
        optionsLayout = view.findViewById(R.id.productRateOptionsLayout);
        discountView = view.findViewById(R.id.productDiscount);
        discountView.setVisibility(View.GONE);

        productImage = view.findViewById(R.id.productImage);
        badgeImage = view.findViewById(R.id.productBadge);
        badgeImage.setVisibility(View.VISIBLE);

        nameView.setTypeface(RobotoFonts.loadRobotoBoldAlt(activity));
        titleView.setTypeface(RobotoFonts.loadRobotoRegular(activity));
        priceView.setTypeface(RobotoFonts.loadRobotoRegular(activity));
        priceView.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        discountView.setTypeface(RobotoFonts.loadRobotoBoldAlt(activity));
        discountView.setVisibility(View.GONE);
    }

    /**
     * Must run before any tap, because startAhriSearch unsubscribes the two subscriptions created
     * here without checking them for null.
     */
    public void bind(final ProductDataHolder holder) {
        item = holder;

        // Sets the availability text from the product's supersedes flag and item id before any
        // inventory arrives; the inventory subscription below may replace it.
        AvailabilityViewHelper.setInventoryStatus(activity, priceView, holder.getProductSearch().getHasSupersedes(), holder.getProductSearch().getItemId(),
                itemView);
        nameView.setText(holder.getProductSearch().getPartNumber());
        titleView.setText(holder.getProductSearch().getTitle());

        if (inventorySubscription != null) {
            inventorySubscription.unsubscribe();
        }
        if (pricingSubscription != null) {
            pricingSubscription.unsubscribe();
        }
        // A null inventory hides the stock line. A non-null one is rendered with a guest check
        // made at each emission, so a role change between emissions takes effect.
        inventorySubscription = item.inventorySubject.subscribe(new Action1<Object>() {
            @Override
            public void call(final Object hashChangedObject) {
                inventoryValue = hashChangedObject;

                if (hashChangedObject != null) {
                    SessionViewModel sessionFacade = KoinJavaComponent.get(SessionViewModel.class);
                    boolean isGuest = sessionFacade.getUserRole() == UserRole.GUEST;

                    AvailabilityViewHelper.setupAhriOutdoorAvailability(activity, hashChangedObject, holder.productSearch.getHasSupersedes(),
                            priceView, optionsLayout, isGuest, itemView);
                } else {
                    priceView.setVisibility(View.GONE);
                }
            }
        });

        // A null pricing value hides the price; a non-null value goes to showPricing, which only
        // ever shows a positive price.
        pricingSubscription = item.pricingSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(final Object hashChangedObject) {
                pricingValue = hashChangedObject;

                if (hashChangedObject != null) {
                    showPricing(hashChangedObject);
                } else {
                    discountView.setVisibility(View.GONE);
                }
            }
        });

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        startAhriSearch(item.getProductSearch());
    }

    /**
     * When offline, no search runs and notifySignOut is called. Otherwise the loading indicator is
     * shown and stays on screen until one of the callbacks below hides it.
     */
    private void startAhriSearch(final DataProductSearch productInfo) { // -Starts an AHRI search for the given product
        ConnectivityRepository connectivityService = new ConnectivityRepository(); // -Check for internet connection.
        if (connectivityService.isConnected(activity)) {
            // -Dissable subscriptions
            KoinJavaComponent.get(LoadingIndicator.class).show(activity);
            inventorySubscription.unsubscribe();
            pricingSubscription.unsubscribe();
            // Fresh BehaviorSubjects are created for every search because a BehaviorSubject
            // replays its latest value to new subscribers. Reusing the old subjects would hand
            // this search the previous search's result or error at once.
            searchSession.ahriResults = rx.subjects.BehaviorSubject.create();
            searchSession.ahriError = rx.subjects.BehaviorSubject.create();
            ahriSubscription = searchSession.ahriResults.subscribe(new Action1<AhriSearchResults>() {
                @Override
                public void call(AhriSearchResults hashChangedObject) {
                    // Unsubscribes on the first result, so later emissions on the shared subject
                    // do not open more screens or dialogs.
                    ahriSubscription.unsubscribe();
                    KoinJavaComponent.get(LoadingIndicator.class).hide();
                    // An empty result leads to one of three dialogs. A status code of 0 with a
                    // message shows that message with the cache notice text removed. Otherwise, if
                    // the filters lack stock_only, a plain no-results alert appears; if they have
                    // it, the warranty message appears with a retry that drops stock_only. For
                    // example, status 0 with the message "No match. This response is from CACHE."
                    // shows "No match. ".
                    if (hashChangedObject.results.size() == 0) {
                        Integer resultCount = hashChangedObject.getStatusCode();
                        String summary = hashChangedObject.getMessage();
                        if (resultCount != null && resultCount == 0 && summary != null) {
                            // Dialog work is posted with runOnUiThread so that it runs on the main
                            // thread, whichever thread delivers the result.
                            activity.runOnUiThread(() -> {
                                String message = summary.contains("This response is from CACHE.")
                                        ? summary.replace("This response is from CACHE.", "")
                                        : summary;
                                KoinJavaComponent.get(LoadingIndicator.class).hide();
                                showMessage(R.string.ahriSearchTitle, message, android.R.string.ok);
                            });
                        } else if (!searchSession.filters.containsKey("stock_only")) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    KoinJavaComponent.get(LoadingIndicator.class).hide();
                                    showAlert(R.string.ahriSearchTitle, R.string.ahriNoResultsMessage, android.R.string.ok);
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    KoinJavaComponent.get(LoadingIndicator.class).hide();
                                    String message = AppUtils.buildWarrantyMessage(activity);
                                    showConfirm(R.string.ahriSearchTitle, message, R.string.ahriRetryLabel,
                                            R.string.ahriCancelLabel);
                                }
                            });
                        }
                    } else {
                        // A non-empty result opens the match results screen and passes the
                        // searched product as the productInfo extra.
                        Intent intent = new Intent(activity, AhriFragmentActivity.class);
                        intent.putExtra("currentFragment", "ahriMatchResults");
                        intent.putExtra("productInfo", productInfo);
                        activity.startActivity(intent);
                    }
                }
            });
            errorSubscription = searchSession.ahriError.subscribe(new Action1<Throwable>() {
                @Override
                public void call(final Throwable t) {
                    errorSubscription.unsubscribe();
                    KoinJavaComponent.get(LoadingIndicator.class).hide();

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // A failure that HttpErrorUtils judges unauthorized or forbidden shows
                            // the no-access message; any other error shows the same no-results
                            // alert as an empty search.
                            if (HttpErrorUtils.isUnauthorizedOrForbidden(t)) {
                                showNoAccess();
                            } else {
                                showAlert(R.string.ahriSearchTitle, R.string.ahriNoResultsMessage, android.R.string.ok);
                            }
                        }
                    });
                }
            });
            // The filters persist across searches. outdoor_mpn and brand are overwritten every
            // time, so no brand is left by an earlier search.
            searchSession.filters.put("outdoor_mpn", productInfo.getPartNumber()); // -Set the outdoor model number search term
            String productBrand = ProductBrandHelper.getSearchName(productInfo);
            if (!productBrand.isEmpty()) { // -Search this product's brand
                searchSession.filters.put("brand", productBrand);
            } else {
                searchSession.filters.remove("brand");
            }
            // The whole shared filters map is sent, so keys set elsewhere, such as stock_only,
            // also shape this search.
            searchSession.searchAhriProducts(searchSession.filters);
        } else {
            accountService.notifySignOut();
        }
    }

    /**
     * Retry action for the warranty dialog. It removes stock_only from the shared filters and
     * reruns the search for the bound product without that filter.
     */
    private kotlin.jvm.functions.Function0<Unit> buildStockOnlyRetry() {
        return new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                searchSession.filters.remove("stock_only");
                startAhriSearch(item.getProductSearch());

                return null;
            }
        };
    }

    /**
     * A price of zero or less leaves the discount view as it was. A positive price, for example
     * 12.5, is passed to formatCurrency as a float and shown.
     */
    private void showPricing(Object hashChangedObject) {
        if (hashChangedObject != null) {
            pricing = (DataPricing) hashChangedObject;

            if (pricing.price > 0) {
                discountView.setVisibility(View.VISIBLE);
                final String formattedPrice = AppUtils.formatCurrency(pricing.price.floatValue());
                discountView.setText(formattedPrice);
            }
        }
    }

    /**
     * These thin wrappers route each dialog through DialogUtils with this row's activity.
     */
    private void showAlert(@StringRes int messageId, @StringRes int descriptionId, @StringRes int positiveLabel) {
        DialogUtils.showThreeButtonMessage(activity, messageId, descriptionId, positiveLabel);
    }

    private void showMessage(@StringRes int messageId, String descriptionId, @StringRes int positiveLabel) {
        DialogUtils.showSimpleMessage(activity, messageId, descriptionId, positiveLabel);
    }

    /**
     * The launch dialog receives the stock-only retry as its action, built anew on each call.
     */
    private void showConfirm(@StringRes int messageId, String descriptionId, @StringRes int positiveLabel, @StringRes int negativeLabel) {
        DialogUtils.showLaunchAhriDialog(activity, messageId, descriptionId, positiveLabel, negativeLabel,
                buildStockOnlyRetry());
    }

    private void showNoAccess() {
        DialogUtils.showMessageWithButton(activity, R.string.noAccessMessage, android.R.string.ok);
    }
}
