/*
 * Binds one product search result into a swipeable row: title, part number, image, availability,
 * price and up to three callouts, plus a detail button and a cart button. The constructor resolves
 * its controllers through Koin and finds views once. bind runs for every row shown and reads the
 * flags from the setters, so those setters must be called before bind to take effect. bind drops
 * the holder's previous inventory and pricing subscriptions before subscribing to the new data
 * holder, so a recycled row stops getting updates for its former item. A cart tap subscribes to
 * the product controller's cart outcome subjects, shows a loader and sends a single-item add
 * request; the first outcome to arrive cancels all three subscriptions.
 */
package com.selveno.presentation.listviewholders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.customViews.SwipeRevealLayout;
import com.es.CEdev.utils.AvailabilityViewHelper;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.FeatureToggle;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.ProductIdExtractor;
import com.es.CEdev.utils.ProductParams;
import com.es.CEdev.utils.RobotoFonts;
import com.lornelix.presentation.activity.ProductDetailsFragmentActivity;
import com.selveno.domain.models.productDetail.detailSuccess.Callouts;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;

import app.main.core.R;

import app.controller.ContractorAssistController;
import app.controller.LoadingIndicator;
import app.controller.ProductDetailsController;
import app.controller.SearchController;

import app.push.Logger;

import app.common.core.network.ConnectivityRepository;

import app.api.response.SessionViewModel;
import app.model.enums.UserRole;

import app.product.model.ProductDataHolder;

import app.usecase.IsUserAuthenticatedUseCase;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;

import java.util.HashMap;
import java.util.List;

public class ProductSearchViewHolder extends RecyclerView.ViewHolder {
    private Typeface regularTypeface;
    private Typeface boldTypeface;
    public  ImageLoader imageLoader;
    private ContractorAssistController loginNavigator;
    ProductDetailsController productRepository;
    SearchController cartRepository;
    Logger searchSession;
    ProductDataHolder searchItem;
    /**
     * Last value received from the current item's inventory subject, possibly null.
     */
    Object detailResult;
    /**
     * Last value received from the current item's pricing subject; bindPricing casts it to
     * DataPricing.
     */
    Object pricingResult;
    TextView titleView;
    TextView brandView;
    TextView statusView;
    TextView priceView;
    ImageView thumbView;
    ImageView favoriteIcon;
    /**
     * Holds the subscription to addToCartErrorSubject; it is assigned only inside the cart
     * listener.
     */
    private Subscription favoriteSubscription;
    /**
     * Holds the subscription to cartErrorSubject; it is assigned only inside the cart listener.
     */
    private Subscription partsSubscription;
    private Subscription cartSubscription;
    /**
     * Owned by bind, which unsubscribes it before making a new one; cancelSubscriptions does not
     * touch it.
     */
    private Subscription detailSubscription;
    private Subscription pricingSubscription;
    LinearLayout calloutContainer;
    TextView calloutOne;
    TextView calloutTwo;
    TextView calloutThree;
    DataPricing pricing;
    String source;
    /**
     * When true, the detail button opens the product detail activity; when false, it only emits
     * the product to clickSubject.
     */
    private boolean clickOpensDetail = true;
    /**
     * Forces the thumbnail to show regardless of the stored preference, unless loginOverride has
     * been set.
     */
    private boolean forceEnabled = false;
    /**
     * Null means unset; once set, its value alone decides thumbnail visibility, ahead of
     * forceEnabled and the preference.
     */
    private Boolean loginOverride = null;
    private Activity activity;
    /**
     * Receives products from detail button taps when clickOpensDetail is false; it may stay null.
     */
    private rx.subjects.PublishSubject<DataProductSearch> clickSubject;
    FrameLayout cartButton;
    FrameLayout detailButton;
    public SwipeRevealLayout swipeLayout;
    LinearLayout partsContainer;
    TextView unavailableView;

    public ProductSearchViewHolder(View view, String source, Activity activity) {
        super(view);
        this.activity = activity;
        this.source = source;
        this.regularTypeface = RobotoFonts.loadRobotoRegular(activity);
        this.boldTypeface = RobotoFonts.loadRobotoBoldAlt(activity);
        loginNavigator  = KoinJavaComponent.get(ContractorAssistController.class);
        cartRepository = KoinJavaComponent.get(SearchController.class);
        productRepository = KoinJavaComponent.get(ProductDetailsController.class);
        searchSession = KoinJavaComponent.get(Logger.class);
        imageLoader = KoinJavaComponent.get(ImageLoader.class);
        this.titleView = view.findViewById(R.id.productTitle);
        this.brandView = view.findViewById(R.id.productSubtitle);
        this.statusView = view.findViewById(R.id.productAvailability);
        this.priceView = view.findViewById(R.id.productPrice);
        // The price stays hidden until a non-null pricing value arrives through the pricing
        // subscription.
        this.priceView.setVisibility(View.GONE);
        this.thumbView = view.findViewById(R.id.productThumnail);
        this.favoriteIcon = view.findViewById(R.id.favoriteIcon);
        this.favoriteIcon.setVisibility(View.VISIBLE);
        this.brandView.setTypeface(this.boldTypeface);
        this.titleView.setTypeface(this.regularTypeface);
        this.statusView.setTypeface(this.regularTypeface);
        this.statusView.setVisibility(View.VISIBLE);
        this.priceView.setTypeface(this.boldTypeface);
        this.priceView.setVisibility(View.GONE);
        this.calloutContainer = view.findViewById(R.id.callout_container);
        this.calloutOne = view.findViewById(R.id.callout_1);
        this.calloutOne.setTypeface(this.regularTypeface);
        this.calloutTwo = view.findViewById(R.id.callout_2);
        this.calloutTwo.setTypeface(this.regularTypeface);
        this.calloutThree = view.findViewById(R.id.callout_3);
        this.calloutThree.setTypeface(this.regularTypeface);
        this.detailButton = view.findViewById(R.id.detailBtn);
        this.cartButton = view.findViewById(R.id.cartBtn);
        this.swipeLayout = view.findViewById(R.id.swipe_layout);
        this.partsContainer = view.findViewById(R.id.partsConfirmationContainer);
        // Hidden at creation; bind passes this container to
        // AvailabilityViewHelper.setupAvailability when inventory data arrives.
        this.partsContainer.setVisibility(View.GONE);
        this.unavailableView = view.findViewById(R.id.unavailableStatus);
    }

    /**
     * Builds the cart button listener for one item. Unauthenticated users and a disabled feature
     * toggle each get a dialog and no request. Otherwise the listener subscribes to the success,
     * add-error and cart-load-error subjects, shows the loader and sends the add request. Every
     * path ends by closing the swipe layout.
     */
    @NonNull
    private View.OnClickListener createCartClickListener(final ProductDataHolder item, final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!KoinJavaComponent.get(IsUserAuthenticatedUseCase.class).value()) {
                    DialogUtils.showMessageWithButton(activity, R.string.guestCartDisabled, android.R.string.ok);
                } else if (!FeatureToggle.isEnabled()) {
                    DialogUtils.showMessageWithButton(activity, R.string.cartDisabled, android.R.string.ok);
                } else {
                    // All three listeners are attached before the add request below is sent.
                    cartSubscription = productRepository.addToCartSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Object>() {
                        @Override
                        public void call(Object object) {
                            // Whichever outcome comes first unsubscribes all three listeners and
                            // hides the loader, so a single tap produces one toast.
                            cancelSubscriptions();
                            Toast.makeText(activity, activity.getResources().getString(R.string.addToCartSuccess), Toast.LENGTH_SHORT).show();
                            // Only a successful add refreshes the cart count.
                            productRepository.updateCartCount();
                        }
                    });
                    favoriteSubscription = productRepository.addToCartErrorSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            cancelSubscriptions();
                            Toast.makeText(activity, activity.getResources().getString(R.string.addToCartError), Toast.LENGTH_SHORT).show();
                        }
                    });
                    partsSubscription = productRepository.cartErrorSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            cancelSubscriptions();
                            Toast.makeText(activity, activity.getResources().getString(R.string.cartLoadError), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The loader is hidden only by cancelSubscriptions, which runs when one of the
                    // three subjects emits.
                    KoinJavaComponent.get(LoadingIndicator.class).show(activity);
                    // Parameters are the item's detail product id with a quantity of "1".
                    HashMap<String, String> params = ProductParams.buildProductParams(ProductIdExtractor.getProductDetailProductId(item), "1");
                    productRepository.addSingleItemToCart(params);
                }
                // Runs on every path, including the guest and disabled dialogs, so the row slides
                // shut after any cart tap.
                swipeLayout.close(true);
            }
        };
    }

    /**
     * Does nothing if setClickSubject was never called.
     */
    private void emitClick(DataProductSearch productSearch) {
        if (clickSubject != null) {
            clickSubject.onNext(productSearch);
        }
    }

    /**
     * Casts the value to DataPricing, so another type throws a ClassCastException. The price view
     * is made visible, and it shows formatted currency only when the price is above zero and not
     * hidden. For example, a price of 0, or any price with isPriceHidden set, shows the
     * price-not-available text instead.
     */
    private void bindPricing(Object detail) {
        if (detail != null) {
            DataPricing pricing = (DataPricing) detail;
            this.pricing = pricing;
            this.priceView.setVisibility(View.VISIBLE);
            if (this.pricing.price > 0 && !this.pricing.isPriceHidden) {
                this.priceView.setText(AppUtils.formatCurrency(this.pricing.price.floatValue()));
            } else {
                this.priceView.setText(activity.getText(R.string.priceNotAvailable));
            }
        }
    }

    /**
     * Fills up to three callout slots from the list, and entries past the third are ignored. A
     * null color falls back to "grey", which Color.parseColor accepts. A non-null color that
     * parseColor cannot read throws IllegalArgumentException. An empty list hides the whole
     * container; with two entries, slots one and two show and slot three is hidden.
     */
    private void bindCallouts(List<Callouts> calloutList) {
        if (calloutList.size() > 0) {
            this.calloutContainer.setVisibility(View.VISIBLE);
            int size = calloutList.size();
            String color = calloutList.get(0).getColor() == null ? "grey" : calloutList.get(0).getColor();
            this.calloutOne.setTextColor(Color.parseColor(color));
            this.calloutOne.setText(calloutList.get(0).getText());
            // Slots two and three are hidden first, so a recycled row does not keep callouts from
            // an earlier item that had more entries.
            this.calloutTwo.setVisibility(View.GONE);
            this.calloutThree.setVisibility(View.GONE);
            if (size > 1) {
                color = calloutList.get(1).getColor() == null ? "grey" : calloutList.get(1).getColor();
                this.calloutTwo.setTextColor(Color.parseColor(color));
                this.calloutTwo.setText(calloutList.get(1).getText());
                this.calloutTwo.setVisibility(View.VISIBLE);
            }
            if (size > 2) {
                color = calloutList.get(2).getColor() == null ? "grey" : calloutList.get(2).getColor();
                this.calloutThree.setTextColor(Color.parseColor(color));
                this.calloutThree.setText(calloutList.get(2).getText());
                this.calloutThree.setVisibility(View.VISIBLE);
            }
        } else {
            this.calloutContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Called from each cart outcome callback. It ends the cart attempt and dismisses the loader
     * shown by the cart listener.
     */
    private void cancelSubscriptions() {
        favoriteSubscription.unsubscribe();
        cartSubscription.unsubscribe();
        partsSubscription.unsubscribe();
        KoinJavaComponent.get(LoadingIndicator.class).hide();

    }

    public void bind(final ProductDataHolder dataHolder) {
        // Status color, alpha and text and the price text are reset because the holder is reused
        // for different items.
        this.statusView.setTextColor(AppUtils.getColorCompat(this.activity, R.color.inventory_status_message_color));
        this.statusView.setAlpha(0.54f); // 54%
        this.statusView.setText((CharSequence) "");
        this.priceView.setText((CharSequence) "");
        // Dropping the old subscriptions stops a recycled row from being repainted by its previous
        // item's inventory or pricing.
        if (this.detailSubscription != null) {
            this.detailSubscription.unsubscribe();
        }
        if (this.pricingSubscription != null) {
            this.pricingSubscription.unsubscribe();
        }

        // Reference-only wins over online-only. Every branch sets the unavailable text.
        if (dataHolder.productSearch.isReferenceOnly()) {
            this.statusView.setText(R.string.badge_label_first_search_catalog_only_list);
            this.statusView.setTextColor(AppUtils.getColorCompat(this.activity, R.color.low_contrast_text_color));
            this.unavailableView.setText(R.string.badge_label_first_search_catalog_only_list);
        } else if (dataHolder.productSearch.isOnlineOnly()) {
            this.statusView.setText(R.string.freeShippingLabel);
            this.statusView.setTextColor(AppUtils.getColorCompat(this.activity, R.color.low_contrast_text_color));
            this.unavailableView.setText(R.string.availabilityUndetermined);
        } else {
            this.unavailableView.setText(R.string.availabilityUndetermined);
        }
        // Stored before the subscriptions below, which read this item's subjects.
        this.searchItem = dataHolder;
        AvailabilityViewHelper.setInventoryStatus(this.activity, this.statusView, dataHolder.getProductSearch().getHasSupersedes(), dataHolder.getProductSearch().getItemId(), this.itemView);
        this.brandView.setText(dataHolder.getProductSearch().getPartNumber());
        this.titleView.setText(dataHolder.getProductSearch().getTitle());
        // Image URLs without an https scheme get one prepended
        String productSearch = dataHolder.getProductSearch().getImageUrl() == null || dataHolder.getProductSearch().getImageUrl().startsWith("https:") ? dataHolder.getProductSearch().getImageUrl() : "https:" + dataHolder.getProductSearch().getImageUrl();
        if (URLUtil.isValidUrl(productSearch)) {
            KoinJavaComponent.get(ImageLoader.class).loadUrl(this.activity,productSearch, this.thumbView);
        }
        Boolean override = this.loginOverride;
        // Precedence is loginOverride if set, then forceEnabled, then the stored preference. For
        // example, an override of false with forceEnabled true still yields false.
        boolean isShowProdImageSettingEnabled = override != null ? override.booleanValue() : this.forceEnabled ? true : KoinJavaComponent.get(PreferencesStore.class).getShowProdImage(this.activity).booleanValue();
        // On tablets the thumbnail always shows; on phones it follows the setting computed above.
        this.thumbView.setVisibility((this.activity.getResources().getBoolean(R.bool.isTablet) || isShowProdImageSettingEnabled) ? View.VISIBLE : View.GONE);
        this.detailSubscription = searchItem.inventorySubject.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object object) {
                detailResult = object;
                if (detailResult != null) {
                    // The guest flag comes from the session user role when each inventory value
                    // arrives. A null value hides the status line instead.
                    boolean isGuest = KoinJavaComponent.get(SessionViewModel.class).getUserRole() == UserRole.GUEST;
                    AvailabilityViewHelper.setupAvailability(activity, detailResult, dataHolder.productSearch.getHasSupersedes(), statusView, partsContainer, isGuest, itemView);
                } else {
                    statusView.setVisibility(View.GONE);
                }
            }
        });
        this.pricingSubscription = searchItem.pricingSubject.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object object) {
                pricingResult = object;
                if (pricingResult != null) {
                    bindPricing(pricingResult);
                } else {
                    // A null pricing value hides the price; a non-null value goes through
                    // bindPricing.
                    priceView.setVisibility(View.GONE);
                }
            }
        });
        // The listener is replaced on every bind and captures this dataHolder, so a tap acts on
        // the product currently shown.
        this.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickOpensDetail) {
                    openDetail(dataHolder.getProductSearch());
                } else {
                    emitClick(dataHolder.getProductSearch());
                }
            }
        });
        bindCallouts(dataHolder.getProductSearch().getCallouts());
        // Reference-only items get no cart listener, which also removes any listener left from a
        // previous bind.
        if (dataHolder.productSearch.isReferenceOnly()) {
            this.cartButton.setOnClickListener(null);
        } else {
            this.cartButton.setOnClickListener(createCartClickListener(dataHolder, this.activity));
        }
    }

    /**
     * When the device is connected, the product detail activity starts for a result with request
     * code 2, carrying the product id, the bundle flag and the fragment name. When it is not
     * connected, notifySignOut is called on the injected controller instead.
     */
    public void openDetail(DataProductSearch dataProductSearch) {
        if (new ConnectivityRepository().isConnected(this.activity)) {
            Intent intent = new Intent(this.activity, ProductDetailsFragmentActivity.class);
            intent.putExtra("productDetailsHeilerNum", dataProductSearch.getProductId());
            intent.putExtra("productDetailsIsBundle", dataProductSearch.isBundle());
            intent.putExtra("currentFragment", "productDetails");
            this.activity.startActivityForResult(intent, 2);
            // The return keeps notifySignOut for the not-connected case only.
            return;
        }
        loginNavigator.notifySignOut();
    }

    public void setClickSubject(rx.subjects.PublishSubject<DataProductSearch> subject) {
        this.clickSubject = subject;
    }

    public void setForceEnabled(boolean forceEnabled2) {
        this.forceEnabled = forceEnabled2;
    }

    public void setClickOpensDetail(boolean clickOpensDetail2) {
        this.clickOpensDetail = clickOpensDetail2;
    }

    /**
     * Boxing moves the field off null, so from then on this value decides image visibility. No
     * setter returns the field to null.
     */
    public void setLoginOverride(boolean loginOverride) {
        this.loginOverride = Boolean.valueOf(loginOverride);
    }
}
