/*
 * Renders one AHRI-rated equipment match as a product detail screen: a card for each of the
 * outdoor, indoor and optional furnace units, option and specification rows built from
 * string-array resources, and up to three similar products. onCreate gathers the controllers and
 * the event subjects. onCreateView finds the views and calls setupViews, which builds the cards
 * and fires one product-detail request per unit present. When the last of those answers, detailed
 * inventory and, if the account allows it, pricing are requested. Those results are fanned out to
 * the unit models through productsById, and their prices are summed into the total. Login events
 * and a return from branch lookup run the inventory and pricing requests again, while the share
 * menu renders the scroll content to a PNG.
 */
package com.lornelix.presentation.coreFragments.pagesForProductDetail;

import app.usecase.AccountUseCase;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.SettingsStore;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.AvailabilityViewHelper;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.RobotoFonts;
import com.lornelix.presentation.activity.ProductDetailsFragmentActivity;
import com.selveno.domain.models.productDetail.detailSuccess.SuccessResultsProductDetail;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.inventorySuccess.SuccessResultsInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;
import com.selveno.domain.models.productDetail.pricingSuccess.SuccessResultsPricing;
import com.selveno.domain.models.search.ahri.AhriProductBase;
import com.selveno.domain.models.search.ahri.AhriResultsData;
import com.selveno.domain.models.search.ahri.FurnaceUnitModelsPim;
import com.selveno.domain.models.search.ahri.IndoorUnitModelsPim;
import com.selveno.domain.models.search.ahri.OutdoorUnitModelsPim;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.BranchInformationController;
import app.controller.ContractorAssistController;
import app.controller.ProductDetailsController;
import app.push.Logger;
import app.adapters.InventoryAdapter;
import app.model.status.ModelStatusKt;
import app.callback.MessageCallback;
import app.api.ApiConfig;
import app.model.enums.InventoryType;
import app.model.enums.SupplierCode;
import app.product.model.ProductSearchItem;
import app.api.response.SessionViewModel;
import app.ui.nav.NavigationActions;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import rx.Subscription;
import rx.subjects.PublishSubject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * Fragment for the matched-system screen. The four public subjects only emit here (taps on stock,
 * sign-in or add-to-cart requests, cart payloads, and the full similar-products list). Nothing in
 * this class subscribes to them. ahriResults must be assigned before onCreateView, because
 * setupViews reads its unit lists without a null check.
 */
public class ProductDetailsAhriFragment extends BaseFragment {

    /**
     * Quantity shared by every unit of the system. buildCartItem copies its trimmed text into each
     * unit's "qty" entry, and the editor listener in setupViews resets it to "1" on Done.
     */
    public EditText quantityInput;
    /**
     * The matched system being shown. Its first outdoor, indoor and furnace entries drive the
     * cards, the detail requests and the cart payload.
     */
    public AhriResultsData ahriResults;

    /**
     * Receives the first inventory entry when the in-stock text is tapped.
     */
    public PublishSubject<Object> inventoryItemSubject;
    /**
     * Receives a view when a signed-out user taps the price or add to cart, or when the sign-in
     * pricing dialog's action runs.
     */
    public PublishSubject<Object> addToCartSubject;
    /**
     * Receives the list of cart parameter maps built by buildCartItem, but only for a logged-in
     * account that can create quotes.
     */
    public PublishSubject<Object> cartItemsSubject;
    /**
     * Receives the whole similarProducts list when "view all" is tapped.
     */
    public PublishSubject<Object> itemClickSubject;
    /**
     * hideSections hides the cart, header, action, availability and thumbnail areas only while
     * this is false.
     */
    public boolean isPricingHidden;
    /**
     * One-shot subscriptions to the controller's inventory subjects. Each one unsubscribes itself
     * on its first emission.
     */
    Subscription inventorySubscription, inventoryErrorSubscription;
    private View rootView;
    private Logger logger;
    private MessageCallback hostListener;
    private Context context;
    private TextView errorText;
    private LinearLayout errorBanner;
    private ImageButton errorCloseButton;

    private TextView subtitleText;
    private TextView backorderText;
    /**
     * Session state. Supplies the login check, the express-pricing permission, the login event
     * stream and the region code for cart items.
     */
    private SessionViewModel accountManager;

    private TextView headerTitle;
    private TextView ahriCertText;
    private ImageView placeholderImage;
    private ImageView locateBranchImage;
    private ImageView indoorImage;
    private ImageView outdoorImage;
    private ImageView furnaceImage;
    private ImageView outdoorThumb, indoorThumb, furnaceThumb;
    private TextView inStockText;
    private TextView lowStockText;
    private TextView branchStockText;
    private TextView unavailableText;
    private TextView branchQtyText;
    private TextView priceText;
    private TextView savingsText;
    private TextView originalPriceText;
    private ImageView priceIcon;
    private TextView headerLabel;
    private TextView copyButton;
    private TextView copyLink;
    private Button addToCartButton;
    private LinearLayout priceContainer;
    private LinearLayout cartSection;
    private LinearLayout availabilityContainer;
    private LinearLayout actionContainer;
    private LinearLayout furnaceSection;
    private LinearLayout detailsContainer;
    private Typeface boldTypeface;
    private Typeface regularTypeface;
    private ContractorAssistController settingsManager;
    /**
     * Shared controller. subscribeInventory and subscribePricing replace its subject fields with
     * fresh ones before each request, so any listener on the old subjects stops hearing about new
     * responses.
     */
    private ProductDetailsController productRepository;
    private BranchInformationController branchManager;
    private ImageLoader imageLoader;
    private Subscription loginSubscription;
    private Subscription pricingSubscription;
    private Subscription pricingErrorSubscription;
    private Subscription itemClickSubscription;
    private Subscription addToCartSubscription;
    /**
     * Last pricing response. subscribePricing replays it through a fresh subject when it has no
     * product numbers to request.
     */
    private SuccessResultsPricing pricingResults;
    private SuccessResultsInventory inventoryResults;
    /**
     * Maps the product number returned by each detail response to the unit model it was requested
     * for. Inventory and pricing entries are matched to units by itemId through this map.
     */
    private HashMap<String, AhriProductBase> productsById;
    /**
     * Product numbers from the detail responses, in arrival order. These are the ids sent in the
     * detailed inventory and pricing requests.
     */
    private ArrayList<String> productIds;
    /**
     * Product numbers whose prices updateTotalPrice adds into the system total. Every unit whose
     * detail response arrives is added here.
     */
    private ArrayList<String> selectedProductIds;

    private ScrollView scrollView;
    private DataPricing currentPricing;
    /**
     * Each unit card subscribes to toggle its price label, and refreshSignInBanner emits. Being a
     * PublishSubject, it does not replay, so a card sees only emissions made after it was built.
     * The cards are built in onCreateView, before onResume emits.
     */
    private PublishSubject<Boolean> signedInSubject = PublishSubject.create();
    private InventoryAdapter similarAdapter;

    /**
     * Gates onAllProductsLoaded. It is cleared after the first detailed inventory response and set
     * again when branch lookup returns, so inventory is requested again for the new branch.
     */
    private boolean isInventoryPending = true;
    // number of unit detail requests still awaited before inventory and pricing are requested
    int pendingRequests = 0;
    /**
     * Holds the list-level inventory request for similar products. It is disposed in onPause.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Adds an "options" section only when buildOptionsMap finds "+"-separated codes in the indoor
     * model. The section goes in at index 0 of the outdoor container, so it sits above the outdoor
     * card that setupViews added before calling this.
     */
    private void addAhriOptions() {
        LinkedHashMap<String, String> options = buildOptionsMap(ahriResults.indoorUnitModel);
        if (options.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View sectionView = inflater.inflate(ResourceIds.ahri_section, null, false);

            // Repoints the shared headerLabel field at this section's title, the same way each
            // card builder does.
            headerLabel = (TextView) sectionView.findViewById(R.id.section_title);
            headerLabel.setTypeface(RobotoFonts.loadRobotoRegular(context));
            headerLabel.setText(context.getResources().getString(R.string.ahri_options_title));

            LinearLayout layout = rootView.findViewById(R.id.outdoor_unit_container);
            layout.addView(sectionView, 0);
            LinearLayout specsContainer = sectionView.findViewById(R.id.section_rows);

            for (Map.Entry<String, String> entry : options.entrySet()) {
                String key = entry.getKey();
                // Looks the value up again by its own key, which gives the same string as
                // entry.getValue().
                String value = options.get(key);
                View rowView = inflater.inflate(ResourceIds.ahri_row, null, false);
                TextView titleView = rowView.findViewById(R.id.row_label);
                titleView.setText(key);

                TextView valueView = rowView.findViewById(R.id.row_value);
                valueView.setText(value);

                specsContainer.addView(rowView);
            }
        }
    }

    /**
     * Builds the specifications section from buildSpecificationMap, one label/value row per entry
     * in insertion order. The section's copy action is wired to copyClickListener but starts
     * hidden.
     */
    private void addSpecificationRows() {
        LayoutInflater inflater = LayoutInflater.from(context);

        View sectionView = inflater.inflate(ResourceIds.ahri_section, null, false);

        // headerLabel ends up on this title, because setupViews calls this last among the section
        // builders. applyTypefaces then restyles this view, not the summary text.
        headerLabel = (TextView) sectionView.findViewById(R.id.section_title);
        headerLabel.setTypeface(RobotoFonts.loadRobotoRegular(context));
        headerLabel.setText(context.getResources().getString(R.string.ahri_specifications_title));

        copyButton = sectionView.findViewById(R.id.section_action);
        copyButton.setVisibility(View.GONE);
        copyButton.setOnClickListener(copyClickListener);

        LinearLayout specsContainer = rootView.findViewById(R.id.specifications_container);
        specsContainer.addView(sectionView);

        // Counts rows so the last one can be recognised inside the loop.
        int index = 0;
        LinearLayout linesContainer = sectionView.findViewById(R.id.section_rows);

        LinkedHashMap<String, String> details = buildSpecificationMap(ahriResults);

        for (Map.Entry<String, String> entry : details.entrySet()) {
            String key = entry.getKey();
            String value = details.get(key);
            index++;

            View rowView = inflater.inflate(ResourceIds.ahri_row, null, false);
            TextView titleView = rowView.findViewById(R.id.row_label);
            titleView.setText(key);

            TextView valueView = rowView.findViewById(R.id.row_value);
            valueView.setText(value);
            linesContainer.addView(rowView);

            // isShown is false for any view whose chain of parents does not reach a window. While
            // onCreateView runs, the root view has no parent, so in that call the last row's
            // divider is always hidden.
            if (index == details.size() && (!copyButton.isShown() && !copyLink.isShown())) {
                rowView.findViewById(R.id.row_divider).setVisibility(View.GONE);
            }
        }

    }

    /**
     * A null item means the system has no furnace, and no card is added. A tap opens the furnace
     * product'Unit own detail screen.
     */
    private void addFurnaceCard(FurnaceUnitModelsPim item) {
        // Writes a fixed image address onto the model before the card is built. The card's own
        // image view is filled later by loadProductInfo from the detail response.
        if (item != null) {
            item.imageUrl =  "http://images.example/is/image/catalog/gmc_vsx140241_article_1463733130365_en_normal";
            // Inflated without a parent, so the card takes the furnace container's default layout
            // params when it is added below.
            View cardView = LayoutInflater.from(context).inflate(ResourceIds.ahri_unit_card, null, false);

            TextView modelLabel = cardView.findViewById(R.id.card_model);
            // Shows the localized "model" label, a space, and the unit's model string.
            modelLabel.setText(context.getResources().getString(R.string.model_label) + " " + item.model);
            modelLabel.setTypeface(RobotoFonts.loadRobotoRegular(context));

            TextView priceLabel = cardView.findViewById(R.id.card_price);
            priceLabel.setTypeface(boldTypeface);
            // This card'Unit price label follows signedInSubject. It stays hidden while a carrier
            // branch is required.
            signedInSubject.subscribe(new rx.functions.Action1<Boolean>() {
                @Override
                public void call(Boolean signedIn) {
                    priceLabel.setVisibility(signedIn ? View.VISIBLE : View.GONE);
                }
            });

            // Keeps this card's image view in a field so the furnace detail response in
            // loadProductInfo can load into it. Because of this, the card has to exist before that
            // response arrives.
            furnaceImage = cardView.findViewById(R.id.card_image);

            TextView descriptionLabel = cardView.findViewById(R.id.card_description);
            descriptionLabel.setTypeface(RobotoFonts.loadRobotoRegular(context));
            // Turns each &quot; entity into a double quote before display.
            descriptionLabel.setText(item.description.replace("&quot;", "\""));

            TextView inventoryLabel = cardView.findViewById(R.id.card_inventory);
            inventoryLabel.setTypeface(regularTypeface);
            // Each emission is cast to DataInventory, and AvailabilityViewHelper writes the stock
            // line for this card. The model reaches applyInventoryToProducts through productsById
            // once its detail response has arrived.
            item.inventorySubject.subscribe(new rx.functions.Action1<Object>() {
                @Override
                public void call(Object data) {
                    DataInventory dataInventory = (DataInventory) data;
                    AvailabilityViewHelper.setInventoryText(context, dataInventory, inventoryLabel);
                }
            });

            // Each emission is cast to DataPricing and shown as formatted currency through
            // setPriceText.
            item.pricingSubject.subscribe(new rx.functions.Action1<Object>() {
                @Override
                public void call(Object data) {
                    DataPricing dataPricing = (DataPricing) data;
                    setPriceText(priceLabel, dataPricing);
                }
            });

            // headerLabel now points at this card'Unit title. Later calls that use the field act on
            // the most recently built section.
            headerLabel = (TextView) cardView.findViewById(R.id.section_title);
            headerLabel.setTypeface(RobotoFonts.loadRobotoRegular(context));
            headerLabel.setText(context.getResources().getString(R.string.furnace_title));

            // Furnace cards go into their own container, separate from the indoor and outdoor
            // ones.
            LinearLayout linkContainer = rootView.findViewById(R.id.furnace_unit_container);
            linkContainer.addView(cardView);

            cardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Opens the unit's own detail screen using the model's productId, not the
                    // product number from the detail response.
                    openProductDetails(item.productId);
                }
            });
        }
    }

    /**
     * Same build as the furnace card, but a null description shows as an empty string and the card
     * goes into the indoor container. indoorImage is kept for the indoor detail response.
     */
    private void addIndoorCard(IndoorUnitModelsPim item) {
        if (item != null) {
            item.imageUrl =  "http://images.example/is/image/catalog/amana_anx140251_article_1430163942583_en_normal";
            View cardView = LayoutInflater.from(context).inflate(ResourceIds.ahri_unit_card, null, false);

            TextView modelLabel = cardView.findViewById(R.id.card_model);
            modelLabel.setText(context.getResources().getString(R.string.model_label) + " " + item.model);
            modelLabel.setTypeface(RobotoFonts.loadRobotoRegular(context));

            TextView priceLabel = cardView.findViewById(R.id.card_price);
            priceLabel.setTypeface(boldTypeface);
            signedInSubject.subscribe(new rx.functions.Action1<Boolean>() {
                @Override
                public void call(Boolean signedIn) {
                    priceLabel.setVisibility(signedIn ? View.VISIBLE : View.GONE);
                }
            });

            indoorImage = cardView.findViewById(R.id.card_image);

            TextView descriptionLabel = cardView.findViewById(R.id.card_description);
            descriptionLabel.setTypeface(RobotoFonts.loadRobotoRegular(context));
            // Replaces null with "" and otherwise converts &quot; entities, so the label never
            // receives null.
            String description = item.description;
            if (description != null) {
                description = description.replace("&quot;", "\"");
            } else {
                description = "";
            }

            descriptionLabel.setText(description);

            TextView inventoryLabel = cardView.findViewById(R.id.card_inventory);
            inventoryLabel.setTypeface(RobotoFonts.loadRobotoRegular(context));

            item.inventorySubject.subscribe(new rx.functions.Action1<Object>() {
                @Override
                public void call(Object data) {
                    DataInventory dataInventory = (DataInventory) data;
                    AvailabilityViewHelper.setInventoryText(context, dataInventory, inventoryLabel);
                }
            });

            item.pricingSubject.subscribe(new rx.functions.Action1<Object>() {
                @Override
                public void call(Object data) {
                    DataPricing dataPricing = (DataPricing) data;
                    setPriceText(priceLabel, dataPricing);
                }
            });

            headerLabel = (TextView) cardView.findViewById(R.id.section_title);
            headerLabel.setTypeface(RobotoFonts.loadRobotoRegular(context));
            headerLabel.setText(context.getResources().getString(R.string.indoor_unit_title));

            LinearLayout linkContainer = rootView.findViewById(R.id.indoor_unit_container);
            linkContainer.addView(cardView);

            cardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    openProductDetails(item.productId);
                }
            });
        }
    }

    /**
     * Builds the outdoor card like the other two, without overriding imageUrl and with the
     * description shown unchanged. Unlike the other cards, its model and description use the
     * regularTypeface field.
     */
    private void addOutdoorCard(OutdoorUnitModelsPim item) {
        if (item != null) {
            View cardView = LayoutInflater.from(context).inflate(ResourceIds.ahri_unit_card, null, false);

            TextView modelLabel = cardView.findViewById(R.id.card_model);
            modelLabel.setText(context.getResources().getString(R.string.model_label) + " " + item.model);
            modelLabel.setTypeface(regularTypeface);

            // Target for the outdoor detail image in loadProductInfo.
            outdoorImage = cardView.findViewById(R.id.card_image);

            TextView descriptionLabel = cardView.findViewById(R.id.card_description);
            descriptionLabel.setTypeface(regularTypeface);
            descriptionLabel.setText(item.description);

            TextView priceLabel = cardView.findViewById(R.id.card_price);
            priceLabel.setTypeface(boldTypeface);
            signedInSubject.subscribe(new rx.functions.Action1<Boolean>() {
                @Override
                public void call(Boolean signedIn) {
                    priceLabel.setVisibility(signedIn ? View.VISIBLE : View.GONE);
                }
            });

            TextView inventoryLabel = cardView.findViewById(R.id.card_inventory);
            inventoryLabel.setTypeface(RobotoFonts.loadRobotoRegular(context));

            item.inventorySubject.subscribe(new rx.functions.Action1<Object>() {
                @Override
                public void call(Object data) {
                    DataInventory dataInventory = (DataInventory) data;
                    AvailabilityViewHelper.setInventoryText(context, dataInventory, inventoryLabel);
                }
            });

            item.pricingSubject.subscribe(new rx.functions.Action1<Object>() {
                @Override
                public void call(Object data) {
                    DataPricing dataPricing = (DataPricing) data;
                    setPriceText(priceLabel, dataPricing);
                }
            });

            headerLabel = (TextView) cardView.findViewById(R.id.section_title);
            headerLabel.setTypeface(RobotoFonts.loadRobotoRegular(context));
            headerLabel.setText(context.getResources().getString(R.string.outdoor_unit_title));

            // Shares the outdoor container with the options section, which addAhriOptions later
            // inserts above this card.
            LinearLayout linkContainer = rootView.findViewById(R.id.outdoor_unit_container);
            linkContainer.addView(cardView);

            cardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    openProductDetails(item.productId);
                }
            });
        }
    }

    /**
     * Shows at most three similar products in a vertical list. "View all" hands the full list to
     * itemClickSubject. The adapter made here is also needed by subscribeEvents in onResume.
     */
    private void setupSimilarProducts() {
        TextView header = rootView.findViewById(R.id.similar_title);
        header.setTypeface(boldTypeface);
        header.setText(R.string.similar_products_title);

        TextView viewAllButton = rootView.findViewById(R.id.similar_view_all);
        viewAllButton.setTypeface(regularTypeface);
        viewAllButton.setText(R.string.view_all);
        viewAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                itemClickSubject.onNext(ahriResults.similarProducts);
            }
        });

        RecyclerView similarRecycler = rootView.findViewById(R.id.similar_list);

        // Caps the shown count at three. For example, 5 similar products give 3 and 2 give 2.
        int size = ahriResults.similarProducts.size() < 3 ? ahriResults.similarProducts.size() : 3;

        // subList is a view over ahriResults.similarProducts, so label changes made later by
        // applyPricingToProducts on those same objects show after notifyDataSetChanged.
        similarAdapter = new InventoryAdapter(getActivity(), ahriResults.similarProducts.subList(0, size));
        similarRecycler.setLayoutManager(new LinearLayoutManager(context));
        similarRecycler.setAdapter(similarAdapter);

        LinearLayout reviewsContainer = rootView.findViewById(R.id.similar_layout);
        // With no similar products, both the section and the list are hidden.
        reviewsContainer.setVisibility(ahriResults.similarProducts.size() > 0 ? View.VISIBLE : View.GONE);
        similarRecycler.setVisibility(ahriResults.similarProducts.size() > 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * Starts the product detail activity, passing the product id and the fragment key that
     * activity reads from its extras.
     */
    private void openProductDetails(String productId) {
        Intent detailIntent = new Intent(context, ProductDetailsFragmentActivity.class);
        detailIntent.putExtra("productDetailsHeilerNum", productId);
        detailIntent.putExtra("currentFragment", "productDetails");
        context.startActivity(detailIntent);
    }

    /**
     * Requests product details for the first unit of each kind present and counts them in
     * pendingRequests. For example, with outdoor and indoor units but no furnace, 2 is added. Each
     * onNext lowers the count, and the second one reaches 0, which lets onAllProductsLoaded
     * request inventory and pricing.
     */
    private void loadProductInfo() {
        int imagesToLoad = ahriResults.outdoorUnits.size() > 0 ? 1: 0;
        imagesToLoad += ahriResults.indoorUnits.size() > 0 ? 1: 0;
        imagesToLoad += ahriResults.furnaceUnits.size() > 0 ? 1: 0;
        // The count is raised before any request starts. Responses are observed on the main
        // thread, after this method returns, so none of them can see a partial count.
        pendingRequests += imagesToLoad;

        if (ahriResults.outdoorUnits.size() > 0) {
            productRepository
                    .fetchProductDetailObservable(ahriResults.outdoorUnits.get(0).productId)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<SuccessResultsProductDetail>() {
                        @Override
                        public void onCompleted() {

                        }
            
                        @Override
                        public void onError(Throwable e) {
                            logger.logCaught("ProductDetailsAhriFragment", 'e', e.getMessage(), true);
                        }

                        @Override
                        public void onNext(SuccessResultsProductDetail successProductDetail) {
                            logger.logTagged("ProductDetailsAhriFragment", 'v', "onSuccess/loadProductsInformation outdoor");
                            // Keyed by the product number in the response, which is the id later
                            // inventory and pricing entries carry as itemId.
                            productsById.put(successProductDetail.getData().productNum, ahriResults.outdoorUnits.get(0));
                    
                            // The same image goes into the card and into the matching thumbnail in
                            // the thumbnail strip.
                            imageLoader.loadUrl(context, successProductDetail.getData().imageUrl, outdoorImage);
                            imageLoader.loadUrl(context, successProductDetail.getData().imageUrl, outdoorThumb);
                            // The decrement and the id bookkeeping come before
                            // onAllProductsLoaded, so the last response's id is included in the
                            // requests it sends.
                            pendingRequests--;

                            productIds.add(successProductDetail.getData().productNum);
                            selectedProductIds.add(successProductDetail.getData().productNum);

                            onAllProductsLoaded();
                        }
            
                    });
        }

        if (ahriResults.indoorUnits.size() > 0) {
            productRepository
                    .fetchProductDetailObservable(ahriResults.indoorUnits.get(0).productId)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<SuccessResultsProductDetail>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            logger.logCaught("ProductDetailsAhriFragment", 'e', e.getMessage(), true);
                        }

                        @Override
                        public void onNext(SuccessResultsProductDetail successProductDetail) {
                            logger.logTagged("ProductDetailsAhriFragment", 'v', "onSuccess/loadProductsInformation indoor");
                            productsById.put(successProductDetail.getData().productNum, ahriResults.indoorUnits.get(0));

                            imageLoader.loadUrl(context, successProductDetail.getData().imageUrl, indoorImage);
                            imageLoader.loadUrl(context, successProductDetail.getData().imageUrl, indoorThumb);
                            pendingRequests--;

                            productIds.add(successProductDetail.getData().productNum);
                            selectedProductIds.add(successProductDetail.getData().productNum);

                            onAllProductsLoaded();
                        }

                    });
        }

        if (ahriResults.furnaceUnits.size() > 0) {
            productRepository
                    .fetchProductDetailObservable(ahriResults.furnaceUnits.get(0).productId)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber<SuccessResultsProductDetail>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            logger.logCaught("ProductDetailsAhriFragment", 'e', e.getMessage(), true);
                        }

                        @Override
                        public void onNext(SuccessResultsProductDetail successProductDetail) {
                            logger.logTagged("ProductDetailsAhriFragment", 'v', "onSuccess/loadProductsInformation furnace");
                            productsById.put(successProductDetail.getData().productNum, ahriResults.furnaceUnits.get(0));

                            // The furnace thumbnail slot becomes visible only once a furnace
                            // detail response arrives.
                            furnaceSection.findViewById(R.id.furnace_thumb_layout).setVisibility(View.VISIBLE);

                            imageLoader.loadUrl(context, successProductDetail.getData().imageUrl, furnaceImage);
                            imageLoader.loadUrl(context, successProductDetail.getData().imageUrl, furnaceThumb);
                            pendingRequests--;

                            productIds.add(successProductDetail.getData().productNum);
                            selectedProductIds.add(successProductDetail.getData().productNum);

                            onAllProductsLoaded();
                        }

                    });
        }

        // Similar-product inventory does not depend on the unit details, so it is requested right
        // away.
        loadInventory();
    }

    /**
     * Runs after each unit detail response and after branch lookup returns. It acts only when no
     * detail responses are outstanding and inventory is still pending. It always requests detailed
     * inventory for the collected ids, and requests pricing only when the session allows express.
     */
    private void onAllProductsLoaded() {
        if (isInventoryPending && pendingRequests == 0) {
            String[] productIdList = productIds.toArray(new String[productIds.size()]);

            subscribeInventory(productIdList);

            Integer accountId = org.koin.java.KoinJavaComponent.get(PreferencesStore.class).getCustomerAccountNumber(context);
            if (accountManager.isExpressAllowed()) {
                subscribePricing(productIdList, accountId);
            }
        }
    }

    /**
     * Requests list-level "available" inventory for the similar products at the last known
     * location and the branch stored under "my_branch_id". No request is made when there are no
     * similar products.
     */
    private void loadInventory() {
        ArrayList<String> ahriProducts = new ArrayList<>();
        for (int index = 0; index < ahriResults.similarProducts.size(); index++) {
            ahriProducts.add(ahriResults.similarProducts.get(index).itemId);
        }

        String[] productList = ahriProducts.toArray(new String[ahriProducts.size()]);
        String[] inventoryType = new String[1];
        inventoryType[0] = InventoryType.AVAILABLE.toString();

        if (productList.length > 0) {
            Location location = org.koin.java.KoinJavaComponent.get(LocationHelper.class).getLastKnownLocation();
            String[] ids = new String[1];
            ids[0] = (String) org.koin.java.KoinJavaComponent.get(BranchInformationController.class).getAppSettings().get("my_branch_id");

            // The result goes to updateInventoryMap on the main thread. The empty error handler
            // drops failures and keeps RxJava from reporting them as unhandled.
            subscriptions.add(
                    productRepository.fetchInventoryRx(
                        location,
                        ids,
                        productList,
                        inventoryType,
                        false,
                        true,
                        ProductDetailsController.InventoryLevel.INVENTORY_LEVEL_LIST
                    )
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                        ahriInventory -> updateInventoryMap(ahriInventory),
                        error -> {}
                    )
            );
        }
    }

    /**
     * Installs fresh controller subjects, subscribes to them once, and then asks for detail-level
     * inventory. Subscribing first ensures the response cannot be emitted before a listener
     * exists.
     */
    private void subscribeInventory(String[] productList) {

        productRepository.inventorySubject = PublishSubject.create();
        productRepository.inventoryErrorSubject = PublishSubject.create();

        inventorySubscription = productRepository.inventorySubject.subscribe(new rx.functions.Action1<SuccessResultsInventory>() {
            @Override
            public void call(SuccessResultsInventory successProductInventory) {
                // Unsubscribes first, so later emissions on this subject are ignored.
                inventorySubscription.unsubscribe();
                // Order matters: the results are stored, the availability view is drawn from them,
                // the pending flag is cleared, and then each unit model gets its own entry.
                inventoryResults = successProductInventory;
                updateAvailability();
                isInventoryPending = false;
                applyInventoryToProducts(inventoryResults);
            }
        });

        inventoryErrorSubscription = productRepository.inventoryErrorSubject.subscribe(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure, shows the message and hides availability. isInventoryPending stays
                // true, so the next onAllProductsLoaded call, for instance after branch lookup,
                // tries again.
                inventoryErrorSubscription.unsubscribe();
                Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                setCartVisible(false);
            }
        });

        String[] inventoryType = new String[1];
        inventoryType[0] = InventoryType.AVAILABLE.toString();

        // With no product numbers, no request is sent and both subscriptions stay open.
        if (productList.length > 0) {
            Location location = org.koin.java.KoinJavaComponent.get(LocationHelper.class).getLastKnownLocation();
            String[] ids = new String[1];

            ids[0] = (String) org.koin.java.KoinJavaComponent.get(BranchInformationController.class).getAppSettings().get("my_branch_id");

            // Uses the detail inventory level, unlike the list level used for similar products.
            productRepository.requestInventoryLevel(location, ids, productList, inventoryType, false, true, ProductDetailsController.InventoryLevel.INVENTORY_LEVEL_DETAIL);
        }
    }

    /**
     * Same one-shot pattern as subscribeInventory. Success or failure ends both subscriptions. The
     * value stored under "my_branch_id" is passed as the first argument of the pricing request.
     */
    private void subscribePricing(String[] productIdList, long accountId) {
        productRepository.pricingSubject = PublishSubject.create();
        productRepository.pricingErrorSubject = PublishSubject.create();

        pricingSubscription = productRepository.pricingSubject.subscribe(new rx.functions.Action1<SuccessResultsPricing>() {
            @Override
            public void call(SuccessResultsPricing pricingResultsResponse) {
                pricingResults = pricingResultsResponse;
                updateTotalPrice(pricingResults);

                applyPricingToProducts(pricingResultsResponse);
                // Success unsubscribes from both subjects, so a later error on the old subject is
                // not handled here.
                pricingErrorSubscription.unsubscribe();
                pricingSubscription.unsubscribe();
            }
        });

        pricingErrorSubscription = productRepository.pricingErrorSubject.subscribe(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                pricingErrorSubscription.unsubscribe();
                pricingSubscription.unsubscribe();
            }
        });

        String brandId = (String) org.koin.java.KoinJavaComponent.get(BranchInformationController.class).getAppSettings().get("my_branch_id");

        // With ids, pricing is requested. With none but an earlier response stored, for example a
        // login event before any detail response arrived, the old response is pushed through the
        // new subject and handled synchronously.
        if (productIdList.length > 0) {
            productRepository.requestPricingForUser(brandId, productIdList, accountId);
        } else if (pricingResults != null) {
            productRepository.pricingSubject.onNext(pricingResults);
        }
    }

    /**
     * Without a saved branch, the availability area is hidden. With one, the area is shown, the
     * locate icon opens branch lookup, and the stock status is drawn from the detailed inventory.
     */
    private void updateAvailability() {
        if (!branchManager.hasSavedBranch()) {
            setCartVisible(false);
        } else {
            setCartVisible(true);
            locateBranchImage.setOnClickListener(locateBranchClickListener);
            updateInventoryStatus(inventoryResults.data);
        }
    }

    /**
     * Starts from the catalog price string (or "" when it is null or empty), then sums the prices
     * of selected products. A positive sum replaces the catalog string. For example, selected
     * prices of 1200.0 and 800.0 give 2000.0, formatted by AppUtils.formatCurrency. When both are
     * empty, the price views are left as they are.
     */
    private void updateTotalPrice(SuccessResultsPricing pricingResults) {
        String price = ahriResults.price;
        String fullPrice = price != null && !price.isEmpty() ? ahriResults.price : "";
        double finalPrice =  0.0;

        if (pricingResults != null) {
            for (int index = 0; index < pricingResults.data.size(); index++) {
                DataPricing dataPricing = pricingResults.data.get(index);

                // Only entries whose itemId is one of the system's unit product numbers count
                // toward the total.
                if (selectedProductIds.contains(dataPricing.itemId)) {
                    finalPrice += dataPricing.price;
                }
            }

            if (finalPrice > 0) {
                fullPrice = AppUtils.formatCurrency(finalPrice);
            }
        }

        if (!fullPrice.isEmpty()) {
            priceIcon.setVisibility(View.GONE);
            originalPriceText.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.VISIBLE);
            priceText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            priceText.setTypeface(priceText.getTypeface(), Typeface.BOLD);
            priceText.setText(fullPrice);
            priceText.setTextColor(AppUtils.getColorCompat(context, R.color.price_text));
            originalPriceText.setTextColor(AppUtils.getColorCompat(context, R.color.price_text));
            // Dims the caption to 54% opacity.
            originalPriceText.setAlpha((float) 0.54);
        }
    }

    /**
     * Applies the two loaded typefaces to the fixed header, price and stock views. It runs after
     * setupViews, so headerLabel is by then the specifications section title.
     */
    private void applyTypefaces() {
        errorText.setTypeface(boldTypeface);
        headerTitle.setTypeface(regularTypeface);
        ahriCertText.setTypeface(regularTypeface);
        subtitleText.setTypeface(regularTypeface);
        headerLabel.setTypeface(regularTypeface);

        priceText.setTypeface(regularTypeface);
        originalPriceText.setTypeface(regularTypeface);
        savingsText.setTypeface(regularTypeface);

        inStockText.setTypeface(regularTypeface);
        branchStockText.setTypeface(boldTypeface);
        unavailableText.setTypeface(boldTypeface);
        lowStockText.setTypeface(boldTypeface);
        backorderText.setTypeface(regularTypeface);
        branchQtyText.setTypeface(regularTypeface);
        addToCartButton.setTypeface(regularTypeface);
    }

    @Override
    protected int getLayoutResId() {
        // Layout inflated by onCreateView.
        return ResourceIds.fragment_ahri_details;
    }

    /**
     * Fills the views once they have been found. Order matters here. The summary text is set while
     * headerLabel is still the summary view, because the card builders repoint it. The cards are
     * built before loadProductInfo, so their image fields exist when detail responses arrive.
     */
    private void setupViews() {
        rootView.findViewById(R.id.product_image_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.thumbnails_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.product_extra_layout).setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        headerTitle.setVisibility(View.GONE);

        if (getActivity() != null) {
            if (ahriResults != null) {
                // The certificate line is set only when both the activity and the results are
                // present.
                ahriCertText.setText(getActivity().getResources().getString(R.string.ahri_cert_prefix) + " " + ahriResults.ahriCertifiedRef);
            }
        }

        // Still the summary view from onCreateView, because no section builder has run yet.
        headerLabel.setText(AppUtils.buildAhriSummary(ahriResults));
        headerLabel.setTextColor(AppUtils.getColorCompat(context, R.color.summary_text));
        headerLabel.setAlpha((float) 0.87);

        // Chooses the initial price display from the login state. Login events later switch it in
        // subscribeEvents.
        if (accountManager.isLoggedIn()) {
            showPriceAvailable();
        } else {
            showRequestPrice();
        }

        copyLink.setOnClickListener(copyClickListener);
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ArrayList<HashMap<String, String>> data = new ArrayList<>();

                // buildCartItem(null) returns an empty map. Outdoor and indoor are always added,
                // even when empty, while the furnace map is added only when a furnace exists.
                HashMap<String, String> outdoor = buildCartItem(ahriResults.outdoorUnits.size() > 0 ? ahriResults.outdoorUnits.get(0) : null);
                HashMap<String, String> indoor = buildCartItem(ahriResults.indoorUnits.size() > 0 ? ahriResults.indoorUnits.get(0) : null);
                HashMap<String, String> furnace = buildCartItem(ahriResults.furnaceUnits.size() > 0 ? ahriResults.furnaceUnits.get(0) : null);

                data.add(outdoor);
                data.add(indoor);

                if (furnace.size() > 0) {
                    data.add(furnace);
                }

                dispatchAddToCart(data);
            }
        });

        // On Done, blank or negative text is replaced with "1". Returning false leaves the default
        // Done handling in place.
        quantityInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                if (action == EditorInfo.IME_ACTION_DONE && (quantityInput.getText().toString().trim().equals("") || Integer.parseInt(quantityInput.getText().toString()) < 0)) {
                    quantityInput.setText("1");
                    quantityInput.clearFocus();
                    quantityInput.setCursorVisible(false);
                }
                return false;
            }
        });

        // Only the first unit of each kind gets a card. null skips the card.
        addOutdoorCard(ahriResults.outdoorUnits.size() > 0 ? ahriResults.outdoorUnits.get(0) : null);
        addIndoorCard(ahriResults.indoorUnits.size() > 0 ? ahriResults.indoorUnits.get(0) : null);
        addFurnaceCard(ahriResults.furnaceUnits.size() > 0 ? ahriResults.furnaceUnits.get(0) : null);

        setupSimilarProducts();
        addAhriOptions();
        addSpecificationRows();
        // Detail requests start last, after every card and image field exists.
        loadProductInfo();
    }

    /**
     * Hides the purchase-related areas and the thumbnail strip while isPricingHidden is false.
     * cartSection is hidden twice, which has no extra effect.
     */
    private void hideSections(FrameLayout headerContainer) {
        if (!isPricingHidden) {
            cartSection.setVisibility(View.GONE);
            headerContainer.setVisibility(View.GONE);
            actionContainer.setVisibility(View.GONE);
            availabilityContainer.setVisibility(View.GONE);
            cartSection.setVisibility(View.GONE);
            rootView.findViewById(R.id.thumbnails_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Only the availability container is toggled. cartSection is left unchanged.
     */
    private void setCartVisible(boolean visible) {
        availabilityContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches to signed-in pricing. Without a positive currentPricing, the price is made
     * INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void showPriceAvailable() {
        priceIcon.setVisibility(View.GONE);
        priceText.setVisibility(View.VISIBLE);
        priceText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        priceText.setTypeface(priceText.getTypeface(), Typeface.BOLD);

        if (currentPricing != null && currentPricing.price > 0) {
            setPriceText(priceText, currentPricing);
            originalPriceText.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.VISIBLE);
        } else {
            originalPriceText.setVisibility(View.GONE);
            priceText.setVisibility(View.INVISIBLE);
        }

        addToCartButton.setText(getActivity().getResources().getString(R.string.add_to_cart));
    }

    /**
     * Switches to the signed-out state. The price text reads as a sign-in prompt, and tapping it
     * goes through the pricing prompt check below.
     */
    private void showRequestPrice() {
        priceIcon.setVisibility(View.VISIBLE);
        originalPriceText.setVisibility(View.GONE);
        priceText.setVisibility(View.VISIBLE);
        priceText.setTypeface(priceText.getTypeface(), Typeface.NORMAL);
        priceText.setText(getActivity().getResources().getString(R.string.sign_in_for_price));

        priceText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog appears only when the account asks for the pricing prompt and it has
                // not been shown yet. It is marked as shown before display, so it appears at most
                // once, and its action emits through createRetryAction. In every other case, the
                // tap emits straight to addToCartSubject.
                if (org.koin.java.KoinJavaComponent.get(AccountUseCase.class).getAccount() != null && org.koin.java.KoinJavaComponent.get(AccountUseCase.class).getAccount().showPricingPrompt && !org.koin.java.KoinJavaComponent.get(SettingsStore.class).isPricingPromptShown(context)) {
                    org.koin.java.KoinJavaComponent.get(SettingsStore.class).setPricingPromptShown(context);
                    DialogUtils.showSignInPricingDialog(context, R.string.pricing_dialog_title, R.string.pricing_dialog_message, createRetryAction(view));
                } else {
                    addToCartSubject.onNext(view);
                }
            }
        });

        addToCartButton.setText(getActivity().getResources().getString(R.string.sign_in_to_add));
    }

    /**
     * Picks one stock message, checked in order. It shows unavailable unless the backorder check
     * passes. It then shows low stock when the outdoor and indoor pair have a positive count, or a
     * backorder message when available stock is positive. Otherwise it shows branch stock when the
     * backorder count is positive, and unavailable in all remaining cases. The tap listener is
     * attached before the empty check.
     */
    private void updateInventoryStatus(final List<DataInventory> data) {
        inStockText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                inventoryItemSubject.onNext(data.get(0));
            }
        });

        if (data == null || data.isEmpty()) {
            return;
        }

        // A false or null first value means unavailable, and no further checks are made.
        Pair<Boolean, Integer> backordered = AvailabilityViewHelper.getMinBackorder(data);
        if (!(backordered.first != null && backordered.first)) {
            showUnavailable();
            return;
        }

        // Compares the first outdoor and indoor skus, using "" when a unit is absent.
        Pair<Boolean, Integer> getLowStock = AvailabilityViewHelper.getMinOfTwoPartsInventory(data, ahriResults.outdoorUnits.size() > 0 ? ahriResults.outdoorUnits.get(0).sku : "", ahriResults.indoorUnits.size() > 0 ? ahriResults.indoorUnits.get(0).sku : "");
        if (getLowStock.first != null && getLowStock.first && getLowStock.second != null && getLowStock.second > 0) {
            showLowStockMessage(getLowStock.second);
            return;
        } else {
            Pair<Boolean, Integer> available = AvailabilityViewHelper.getMinAvailableStock(data);
            if (available.first != null && available.first && available.second != null && available.second > 0) {
                // The message shows the total available across all entries, not the minimum found
                // above.
                showBackorderMessage(AvailabilityViewHelper.getTotalAvailable(data));
            } else if (backordered.second != null && backordered.second > 0) {
                showBranchStock(backordered.second);
            } else {
                showUnavailable();
            }
        }
    }

    /**
     * Shows the price formatted as currency through AppUtils.
     */
    private void setPriceText(TextView textField, DataPricing item) {
        textField.setText(AppUtils.formatCurrency(item.price));
    }

    /**
     * Shows only the low-stock line, filled with the count and the branch display name.
     */
    private void showLowStockMessage(int stockCount) {
        unavailableText.setVisibility(View.GONE);
        branchStockText.setVisibility(View.GONE);
        branchQtyText.setVisibility(View.GONE);
        backorderText.setVisibility(View.GONE);
        lowStockText.setVisibility(View.VISIBLE);
        inStockText.setVisibility(View.GONE);

        lowStockText.setText(String.format(getString(R.string.low_stock_format), String.valueOf(stockCount), branchManager.getBranchDisplayName()));
    }

    /**
     * Shows the branch line and the backorder line together. stockCount fills the backorder
     * format.
     */
    private void showBackorderMessage(int stockCount) {
        lowStockText.setVisibility(View.GONE);
        branchQtyText.setVisibility(View.GONE);
        unavailableText.setVisibility(View.GONE);

        branchStockText.setText(String.format(getString(R.string.branch_stock_format), branchManager.getBranchDisplayName()));
        branchStockText.setVisibility(View.VISIBLE);
        inStockText.setVisibility(View.GONE);

        backorderText.setText(String.format(getString(R.string.backorder_format), String.valueOf(stockCount)));
        backorderText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every other stock line and shows the unavailable text.
     */
    private void showUnavailable() {
        inStockText.setVisibility(View.GONE);
        backorderText.setVisibility(View.GONE);
        lowStockText.setVisibility(View.GONE);
        branchQtyText.setVisibility(View.GONE);
        branchStockText.setVisibility(View.GONE);

        unavailableText.setText(R.string.unavailable);
        unavailableText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the branch name line and the branch quantity line and hides the rest.
     */
    private void showBranchStock(int inStockCount) {
        unavailableText.setVisibility(View.GONE);
        lowStockText.setVisibility(View.GONE);
        backorderText.setVisibility(View.GONE);
        inStockText.setVisibility(View.GONE);

        branchStockText.setText(String.format(getString(R.string.branch_stock_format), branchManager.getBranchDisplayName()));
        branchStockText.setVisibility(View.VISIBLE);

        branchQtyText.setText(String.format(getString(R.string.branch_qty_format), String.valueOf(inStockCount)));
        branchQtyText.setVisibility(View.VISIBLE);
    }

    /**
     * Wraps the addToCartSubject emission as a Kotlin Function0, so the Kotlin dialog helper can
     * run it when the user confirms.
     */
    private kotlin.jvm.functions.Function0<Unit> createRetryAction(final View view) {
        return new kotlin.jvm.functions.Function0<Unit>() {
            public Unit invoke() {
                addToCartSubject.onNext(view);
                return null;
            }
        };
    }

    /**
     * Called on each onResume and undone in onPause. A login event flips the price display and
     * requests pricing again for the current ids. Adapter taps open the product or add it to the
     * cart. similarAdapter must already exist, so onCreateView has to run first.
     */
    private void subscribeEvents() {
        loginSubscription = accountManager.getLoginEventSubject().subscribe(new rx.functions.Action1<Boolean>() {
            public void call(Boolean isLogged) {
                if (isLogged) {
                    showPriceAvailable();
                } else {
                    showRequestPrice();
                }
                String[] list = productIds.toArray(new String[productIds.size()]);
                Integer accountId = org.koin.java.KoinJavaComponent.get(PreferencesStore.class).getCustomerAccountNumber(context);
                subscribePricing(list, accountId);
            }
        });

        itemClickSubscription = similarAdapter.onItemClick.subscribe(new rx.functions.Action1<ProductSearchItem>() {
            @Override
            public void call(ProductSearchItem item) {
                openProductDetails(item.productId);
            }
        });

        addToCartSubscription = similarAdapter.onActionClick.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object event) {
                ArrayList<HashMap<String, String>> data = new ArrayList<>();
                // A similar product is a ProductSearchItem, so buildCartItem gives it a fixed
                // quantity of "1" rather than the quantity field.
                HashMap<String, String> target = buildCartItem(event);
                data.add(target);

                dispatchAddToCart(data);
            }
        });
    }

    /**
     * Indexes the similar-product inventory by itemId, keeping arrival order. A repeated itemId
     * keeps its last entry. The adapter is then told to redraw.
     */
    private void updateInventoryMap(SuccessResultsInventory ahriInventory) {
        LinkedHashMap<String, DataInventory> inventoryMap = new LinkedHashMap();

        for(int index = 0; index < ahriInventory.data.size(); index++) {
            inventoryMap.put(ahriInventory.data.get(index).itemId, ahriInventory.data.get(index));
        }

        similarAdapter.setInventory(inventoryMap);
        similarAdapter.notifyDataSetChanged();
    }

    /**
     * Hands each inventory entry to the unit model with the same product number. Entries for ids
     * not in productsById are skipped.
     */
    private void applyInventoryToProducts(SuccessResultsInventory successProductInventory) {
        for (int index = 0; index < successProductInventory.data.size(); index++) {
            AhriProductBase productItem = productsById.get(successProductInventory.data.get(index).itemId);

            if (productItem != null) {
                productItem.setInventory(successProductInventory.data.get(index));
            }
        }
    }

    /**
     * Unit prices go to the unit models. Any other entry is matched to similar products by itemId,
     * and a positive price replaces that item's label with formatted currency. A zero price leaves
     * the label unchanged.
     */
    private void applyPricingToProducts(SuccessResultsPricing pricingResultsResponse) {
        for (int index = 0;  index < pricingResultsResponse.data.size(); index++) {
            DataPricing dataPricing = pricingResultsResponse.data.get(index);
            AhriProductBase ahriProduct = productsById.get(dataPricing.itemId);

            if (ahriProduct != null) {
                ahriProduct.setPricing(dataPricing);
            } else {
                for (int similarIndex = 0; similarIndex < ahriResults.similarProducts.size(); similarIndex++) {
                    if (dataPricing.itemId.equals(ahriResults.similarProducts.get(similarIndex).itemId) && dataPricing.price > 0) {
                        ahriResults.similarProducts.get(similarIndex).label = AppUtils.formatCurrency(Double.valueOf(dataPricing.price));
                    }
                }
            }
        }

        similarAdapter.notifyDataSetChanged();
    }

    /**
     * Signed-out users trigger addToCartSubject with the root view. A logged-in account that can
     * create quotes sends the items. Any other account gets the not-allowed banner.
     */
    private void dispatchAddToCart(ArrayList<HashMap<String, String>> items) {
        if (!accountManager.isLoggedIn()) {
            addToCartSubject.onNext(rootView);
        } else if (org.koin.java.KoinJavaComponent.get(AccountUseCase.class).getAccount().canCreateQuotes) {
            cartItemsSubject.onNext(items);
        } else {
            showErrorBanner(getActivity().getResources().getString(R.string.add_to_cart_not_allowed));
        }
    }

    /**
     * When the saved branch is outside the region, shows the branch-required banner and hides all
     * card prices and the main price. Otherwise it emits true, so card prices show. Runs on resume
     * and after branch lookup.
     */
    private void refreshSignInBanner() {
        if (branchManager.isBranchOutsideRegion()) {
            // HTML markup for a bold, colored "select branch" link. It is rendered by
            // AppUtils.setHtmlText in showErrorBanner.
            String locateText = "<font color=\"#FFFFFF\"><b>" + getString(R.string.select_branch) + "</b></font> ";
            String message = getActivity().getResources().getString(R.string.branch_required_message) + " " + locateText;

            showErrorBanner(message);
            signedInSubject.onNext(false);

            if (priceText != null) {
                priceText.setVisibility(View.GONE);
                originalPriceText.setVisibility(View.GONE);
            }
        } else {
            signedInSubject.onNext(true);
        }
    }

    public void shareScreen() {
        // Sized to the scroll view'Unit first child, so the bitmap covers the full content height.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getChildAt(0).getWidth(), scrollView.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
        // The canvas draws straight into the bitmap, so the background and the view render into
        // the same image.
        Canvas canvas = new Canvas(bitmap);

        Drawable drawable = scrollView.getBackground();
        // The background is painted first when there is one. Otherwise the canvas is filled with a
        // fixed color, so the content draws over an opaque base.
        if (drawable != null) {
            drawable.draw(canvas);
        } else {
            canvas.drawColor(-1);
        }

        scrollView.draw(canvas);

        try {
            // The certificate reference names the file in the external cache directory, so sharing
            // the same system again overwrites the earlier image.
            String picfName = ahriResults.ahriCertifiedRef + ".png";
            File f = new File(getActivity().getExternalCacheDir(), picfName);

            FileOutputStream fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

            // Makes the file readable by all apps, in addition to the content URI below.
            f.setReadable(true, false);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_SUBJECT, "AHRI cert: " + ahriResults.ahriCertifiedRef);

            Uri uriForFile = null;
            try {
                // The authority must match a FileProvider declared in the manifest, or an
                // IllegalArgumentException is thrown. That case is logged, and the intent then
                // carries a null stream.
                uriForFile = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".com.ibm.watson.developer_cloud.android.provider.provider", f);
            } catch (IllegalArgumentException exception) {
                logger.logLevelWithCrash(Logger.ERROR_LEVEL, "shareScreen", "The selected file can't be shared: " + f.toString() + exception.getMessage(), true);
            }

            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
            // Lets the user pick the receiving app through the system chooser.
            startActivity(Intent.createChooser(intent, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the banner with HTML message text. Tapping anywhere on the banner opens branch lookup,
     * and the close button only hides it.
     */
    public void showErrorBanner(String message) {
        errorBanner.setVisibility(View.VISIBLE);
        errorBanner.setBackgroundColor(AppUtils.getColorCompat(this.context, R.color.banner_background));
        errorBanner.setOnClickListener(locateBranchClickListener);
        errorCloseButton.setImageResource(R.drawable.ic_close);
        errorCloseButton.setVisibility(View.VISIBLE);
        errorCloseButton.setColorFilter(AppUtils.getColorCompat(this.context, R.color.banner_foreground));
        errorIcon.setImageResource(R.drawable.ic_banner);
        errorIcon.setColorFilter(AppUtils.getColorCompat(this.context, R.color.banner_foreground));
        errorIcon.setVisibility(View.VISIBLE);
        errorText.setTextColor(AppUtils.getColorCompat(this.context, R.color.banner_foreground));
        AppUtils.setHtmlText(errorText, message);
        errorText.setTypeface(regularTypeface);
        errorCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                errorBanner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Banner icon found in onCreateView and tinted by showErrorBanner.
     */
    private ImageView errorIcon;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Request code 1 is the one used by locateBranchClickListener, and the result code is not
     * checked. Resetting isInventoryPending lets onAllProductsLoaded request inventory and pricing
     * again for the new branch, provided no unit detail request is still outstanding.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // returning from the branch lookup screen
        if (requestCode == 1) {
            errorBanner.setVisibility(View.GONE);
            refreshSignInBanner();
            isInventoryPending = true;
            onAllProductsLoaded();
        }
    }

    /**
     * Sets up context, controllers, typefaces, collections and the public subjects before any view
     * exists. Listeners attached in onCreateView can therefore emit safely. The host activity must
     * implement MessageCallback, or the cast throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        this.context = getActivity();
        this.settingsManager = org.koin.java.KoinJavaComponent.get(ContractorAssistController.class);

        this.logger = org.koin.java.KoinJavaComponent.get(Logger.class);
        this.logger.logTagged("ProductDetailsAhriFragment", 'd', "ProductDetailsFragment created");

        this.regularTypeface = RobotoFonts.loadRobotoRegular(getActivity());
        this.boldTypeface = RobotoFonts.loadRobotoBoldAlt(getActivity());
        this.productsById = new HashMap<>();

        this.productRepository = org.koin.java.KoinJavaComponent.get(ProductDetailsController.class);
        this.branchManager = org.koin.java.KoinJavaComponent.get(BranchInformationController.class);
        this.imageLoader = org.koin.java.KoinJavaComponent.get(ImageLoader.class);

        this.productIds = new ArrayList<>();
        this.selectedProductIds = new ArrayList<>();

        this.inventoryItemSubject = PublishSubject.create();
        this.addToCartSubject = PublishSubject.create();
        this.cartItemsSubject = PublishSubject.create();
        // Subjects are created once per fragment instance. A host subscribing after onCreate
        // receives the later emissions.
        this.itemClickSubject = PublishSubject.create();
        // hostListener is told about resume and pause through onSuccess and onError2 with this
        // fragment'Unit tag.
        this.hostListener = (MessageCallback) getActivity();
        this.accountManager = org.koin.java.KoinJavaComponent.get(SessionViewModel.class);
    }

    /**
     * The inflated menu must contain the share item, because findItem returns null otherwise.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.menu_share);

        item.setVisible(true);
        item.setVisible(true);
        // Returning false lets the menu item'Unit normal handling continue after the share.
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                shareScreen();
                return false;
            }
        });
    }

    /**
     * Finds every view that setupViews and the later helpers use, then runs setupViews, the
     * catalog-only price pass, the typefaces and hideSections, in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(getLayoutResId(), container, false);
        this.scrollView = this.rootView.findViewById(R.id.detail_scroll);

        errorBanner = rootView.findViewById(R.id.banner_layout);
        // The banner starts hidden, and showErrorBanner reveals it.
        errorBanner.setVisibility(View.GONE);
        errorText = rootView.findViewById(R.id.banner_text);
        errorText.setText(getResources().getString(R.string.banner_default));

        errorIcon = rootView.findViewById(R.id.banner_icon);
        errorCloseButton = rootView.findViewById(R.id.banner_close);
        errorCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                errorBanner.setVisibility(View.GONE);
            }
        });

        FrameLayout headerContainer = rootView.findViewById(R.id.header_frame);
        headerContainer.setVisibility(View.VISIBLE);
        // Keeps the header frame drawn above its sibling views.
        headerContainer.bringToFront();

        // The thumbnail strip holds the three small images that loadProductInfo fills alongside
        // the cards.
        furnaceSection = rootView.findViewById(R.id.thumbnails_layout);
        outdoorThumb = furnaceSection.findViewById(R.id.outdoor_thumb);
        indoorThumb = (ImageView) furnaceSection.findViewById(R.id.indoor_thumb);
        furnaceThumb = (ImageView) furnaceSection.findViewById(R.id.furnace_thumb);

        cartSection = rootView.findViewById(R.id.cart_layout);
        detailsContainer = rootView.findViewById(R.id.details_layout);
        detailsContainer.setVisibility(View.VISIBLE);

        headerTitle = rootView.findViewById(R.id.title_text);
        ahriCertText = rootView.findViewById(R.id.cert_text);
        subtitleText = rootView.findViewById(R.id.subtitle_text);
        headerLabel = (TextView) rootView.findViewById(R.id.summary_text);
        placeholderImage = rootView.findViewById(R.id.placeholder_image);
        placeholderImage.setVisibility(View.GONE);

        priceContainer = rootView.findViewById(R.id.price_layout);
        priceContainer.setVisibility(View.VISIBLE);
        priceIcon = rootView.findViewById(R.id.price_icon);

        priceText = rootView.findViewById(R.id.price_text);
        originalPriceText = rootView.findViewById(R.id.price_caption);
        savingsText = rootView.findViewById(R.id.savings_text);
        quantityInput = rootView.findViewById(R.id.quantity_input);

        availabilityContainer = rootView.findViewById(R.id.availability_layout);
        inStockText = rootView.findViewById(R.id.in_stock_text);
        branchStockText = rootView.findViewById(R.id.branch_stock_text);
        unavailableText = rootView.findViewById(R.id.unavailable_text);
        locateBranchImage = rootView.findViewById(R.id.locate_branch_icon);
        lowStockText = rootView.findViewById(R.id.low_stock_text);
        branchQtyText = rootView.findViewById(R.id.branch_qty_text);
        backorderText = rootView.findViewById(R.id.backorder_text);

        copyLink = rootView.findViewById(R.id.copy_link);
        copyLink.setVisibility(View.GONE);

        actionContainer = rootView.findViewById(R.id.action_layout);
        addToCartButton = rootView.findViewById(R.id.add_to_cart_button);
        addToCartButton.setText(context.getResources().getString(R.string.add_to_cart));
        actionContainer.setVisibility(View.VISIBLE);

        setupViews();
        // With null, only the catalog price from ahriResults is considered.
        updateTotalPrice(null);
        applyTypefaces();
        hideSections(headerContainer);

        getActivity().getWindow().setSoftInputMode(3);
        return this.rootView;
    }

    /**
     * Disposes the similar-inventory request, drops the three event subscriptions that
     * subscribeEvents made, and reports the pause to the host by tag.
     */
    @Override
    public void onPause() {
        super.onPause();

        subscriptions.dispose();
        loginSubscription.unsubscribe();
        itemClickSubscription.unsubscribe();
        addToCartSubscription.unsubscribe();
        hostListener.onError2(getTag());
    }

    /**
     * Resubscribes to events, reports the resume to the host, refreshes the branch banner and card
     * price visibility, and records the screen view.
     */
    @Override
    public void onResume() {
        super.onResume();
        subscribeEvents();

        hostListener.onSuccess(getTag());
        refreshSignInBanner();
        com.es.CEdev.utils.analytics.Analytics.trackScreen("AHRI Details");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens branch lookup in change-branch mode and asks it to close once a branch is chosen.
     * Request code 1 is what onActivityResult checks for.
     */
    private View.OnClickListener locateBranchClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent it_my_branch = org.koin.java.KoinJavaComponent.get(NavigationActions.class).getBranchInformationIntent(context);
            it_my_branch.putExtra("currentFragment", "branchLookup");
            it_my_branch.putExtra("branchLookupModeKey", "branchLookupChangeBranch");
            it_my_branch.putExtra("closeOnResultKey", true);

            startActivityForResult(it_my_branch, 1);
        }
    };

    /**
     * Copies the certificate reference to the clipboard, confirms it with a toast, and then opens
     * a fixed web search page in the browser.
     */
    private View.OnClickListener copyClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Clip", String.valueOf(ahriResults.ahriCertifiedRef));

            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, String.format(getString(R.string.ahri_copied), String.valueOf(ahriResults.ahriCertifiedRef)), Toast.LENGTH_LONG).show();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.ahridirectory.org/Search/SearchHome"));
            startActivity(intent);
        }
    };

    /**
     * Builds "code to label" pairs from a resource array of "code,label" strings, then reads the
     * option codes after each "+" in the model. For example, "ABC+X1+Y2" gives X1 and Y2, each
     * mapped to its label or to "" when the code is unknown. The caller passes
     * ahriResults.indoorUnitModel, so the check and the split read the same string.
     */
    private LinkedHashMap<String, String> buildOptionsMap(String modelNumber) {
        LinkedHashMap<String, String> mapping = new LinkedHashMap<>();
        String[] decodeOptions = getResources().getStringArray(R.array.ahri_options);

        for (String mappedValue : decodeOptions) {
            String[] parts = mappedValue.split(",");
            // Only the first two comma-separated parts are used, and any further parts are
            // ignored.
            mapping.put(parts[0], parts[1]);
        }

        LinkedHashMap<String, String> results = new LinkedHashMap<>();

        if (ahriResults != null && ahriResults.indoorUnitModel != null) {
            if (ahriResults.indoorUnitModel.contains("+")) {
                // The "+" is escaped because split takes a regular expression.
                String[] options = modelNumber.split("\\+");

                // the first part is the base model, the rest are option codes
                for (int index = 1; index < options.length; index++) {
                    String value = mapping.containsKey(options[index]) ? mapping.get(options[index]) : "";
                    results.put(options[index], value);
                }
            }
        }

        return results;
    }

    /**
     * Maps resource keys to display labels, then adds one labelled value for each field that is
     * set. Text fields must also be non-empty, and each &amp; in them is replaced with a double
     * quote. Insertion order sets the row order shown by addSpecificationRows.
     */
    private LinkedHashMap<String, String> buildSpecificationMap(AhriResultsData ahriResult) {
        LinkedHashMap<String, String> resourceMap = new LinkedHashMap<>();
        String[] values = getResources().getStringArray(R.array.ahri_specifications);

        for (String line : values) {
            String[] entry = line.split(",");
            resourceMap.put(entry[0], entry[1]);
        }

        LinkedHashMap<String, String> specifications = new LinkedHashMap<>();

        if (ahriResult.outdoorUnitManufacturer != null && !ahriResult.outdoorUnitManufacturer.equals("")) {
            specifications.put(resourceMap.get("outdoorUnitManufactured"), ahriResult.outdoorUnitManufacturer.replace("&amp;", "\""));
        }

        if (ahriResult.outdoorUnitModel != null && !ahriResult.outdoorUnitModel.equals("")) {
            specifications.put(resourceMap.get("outdoorUnitModel"), ahriResult.outdoorUnitModel.replace("&amp;", "\""));
        }

        if (ahriResult.indoorUnitManufacturer != null && !ahriResult.indoorUnitManufacturer.equals("")) {
            specifications.put(resourceMap.get("indoorUnitManufactured"), ahriResult.indoorUnitManufacturer.replace("&amp;", "\""));
        }

        if (ahriResult.indoorUnitModel != null && !ahriResult.indoorUnitModel.equals("")) {
            specifications.put(resourceMap.get("indoorUnitModel"), ahriResult.indoorUnitModel.replace("&amp;", "\""));
        }

        if (ahriResult.indoorAirQuantity != null) {
            specifications.put(resourceMap.get("indorAirQuantity"), String.valueOf(ahriResult.indoorAirQuantity));
        }

        if (ahriResult.indoorAirQuantity2 != null) {
            specifications.put(resourceMap.get("indorAirQuantity2"), String.valueOf(ahriResult.indoorAirQuantity2));
        }

        if (ahriResult.indoorAirQuantity3 != null) {
            specifications.put(resourceMap.get("indorAirQuantity3"), String.valueOf(ahriResult.indoorAirQuantity3));
        }

        if (ahriResult.capacity != null) {
            specifications.put(resourceMap.get("capacity"), String.valueOf(ahriResult.capacity));
        }

        if (ahriResult.eer != null) {
            specifications.put(resourceMap.get("eer"), String.valueOf(ahriResult.eer));
        }

        if (ahriResult.seer != null) {
            specifications.put(resourceMap.get("seer"), String.valueOf(ahriResult.seer));
        }

        if (ahriResult.ieer != null) {
            specifications.put(resourceMap.get("ieer"), String.valueOf(ahriResult.ieer));
        }

        if (ahriResult.hspf != null) {
            specifications.put(resourceMap.get("hspf"), String.valueOf(ahriResult.hspf));
        }

        if (ahriResult.phase != null) {
            specifications.put(resourceMap.get("phase"), String.valueOf(ahriResult.phase));
        }

        if (ahriResult.refrigerant != null && !ahriResult.refrigerant.equals("")) {
            specifications.put(resourceMap.get("refrigerant"), ahriResult.refrigerant.replace("&amp;", "\""));
        }

        if (ahriResult.ahriType != null && !ahriResult.ahriType.equals("")) {
            specifications.put(resourceMap.get("ahriType"), String.valueOf(ahriResult.ahriType));
        }

        if (ahriResult.hstvc != null && !ahriResult.hstvc.equals("")) {
            specifications.put(resourceMap.get("hstvc"), String.valueOf(ahriResult.hstvc));
        }

        if (ahriResult.estNationalCoolingCost != null) {
            specifications.put(resourceMap.get("estNationalCoolingCost"), String.valueOf(ahriResult.estNationalCoolingCost));
        }

        if (ahriResult.coolingCost != null) {
            specifications.put(resourceMap.get("coolingCost"), String.valueOf(ahriResult.coolingCost));
        }

        if (ahriResult.heatingCost != null) {
            specifications.put(resourceMap.get("heatingCost"), String.valueOf(ahriResult.heatingCost));
        }

        if (ahriResult.eligibleForFederalTaxCredit != null && !ahriResult.eligibleForFederalTaxCredit.equals("")) {
            specifications.put(resourceMap.get("elegibleForFederalTaxCredit"), ahriResult.eligibleForFederalTaxCredit.replace("&amp;", "\""));
        }

        if (ahriResult.brandName != null && !ahriResult.brandName.equals("")) {
            specifications.put(resourceMap.get("brandName"), ahriResult.brandName.replace("&amp;", "\""));
        }

        if (ahriResult.seriesName != null && !ahriResult.seriesName.equals("")) {
            specifications.put(resourceMap.get("seriesName"), ahriResult.seriesName.replace("&amp;", "\""));
        }

        if (ahriResult.furnaceModel != null && !ahriResult.furnaceModel.equals("")) {
            specifications.put(resourceMap.get("furnaceModel"), ahriResult.furnaceModel.replace("&amp;", "\""));
        }

        if (ahriResult.furnaceManufacturer != null && !ahriResult.furnaceManufacturer.equals("")) {
            specifications.put(resourceMap.get("furnaceManufactured"), ahriResult.furnaceManufacturer.replace("&amp;", "\""));
        }

        if (ahriResult.modelNumber != null && !ahriResult.modelNumber.equals("")) {
            specifications.put(resourceMap.get("modelNumber"), ahriResult.modelNumber.replace("&amp;", "\""));
        }

        if (ahriResult.fuelType != null && !ahriResult.fuelType.equals("")) {
            specifications.put(resourceMap.get("fuelType"), ahriResult.fuelType.replace("&amp;", "\""));
        }

        if (ahriResult.configuration != null && !ahriResult.configuration.equals("")) {
            specifications.put(resourceMap.get("configuration"), ahriResult.configuration.replace("&amp;", "\""));
        }

        if (ahriResult.furnaceType != null && !ahriResult.furnaceType.equals("")) {
            specifications.put(resourceMap.get("furnaceType"), ahriResult.furnaceType.replace("&amp;", "\""));
        }

        if (ahriResult.inputRating != null) {
            specifications.put(resourceMap.get("inputRating"), String.valueOf(ahriResult.inputRating));
        }

        if (ahriResult.outputHeatingCapacity != null) {
            specifications.put(resourceMap.get("outputHeatingCapacity"), String.valueOf(ahriResult.outputHeatingCapacity));
        }

        if (ahriResult.afue != null) {
            specifications.put(resourceMap.get("afue"), String.valueOf(ahriResult.afue));
        }

        if (ahriResult.ef != null) {
            specifications.put(resourceMap.get("ef"), String.valueOf(ahriResult.ef));
        }

        if (ahriResult.eae != null) {
            specifications.put(resourceMap.get("eae"), String.valueOf(ahriResult.eae));
        }

        if (ahriResult.pe != null) {
            specifications.put(resourceMap.get("pe"), String.valueOf(ahriResult.pe));
        }

        if (ahriResult.electricallyCommutatedMotor != null && !ahriResult.electricallyCommutatedMotor.equals("")) {
            specifications.put(resourceMap.get("electricallyCommutatedMotor"), ahriResult.electricallyCommutatedMotor.replace("&amp;", "\""));
        }

        // The label was already added above. Putting it again only replaces its value, and
        // LinkedHashMap keeps the row where it was first inserted.
        if (ahriResult.eligibleForFederalTaxCredit != null && !ahriResult.eligibleForFederalTaxCredit.equals("")) {
            specifications.put(resourceMap.get("elegibleForFederalTaxCredit"), ahriResult.eligibleForFederalTaxCredit.replace("&amp;", "\""));
        }

        if (ahriResult.ahriCertifiedRef != null) {
            specifications.put(resourceMap.get("ahriCertifiedRef"), String.valueOf(ahriResult.ahriCertifiedRef));
        }

        if (ahriResult.modelStatus != null) {
            // The status is shown as localized text from ModelStatusKt, not as the raw value.
            specifications.put(resourceMap.get("modelStatus"), ModelStatusKt.getStatusText(context, ahriResult.getModelStatus(), "ProductDetailsAhriFragment"));
        }

        return specifications;
    }

    /**
     * Turns a unit model or a similar product into cart parameters. null gives an empty map, which
     * the add-to-cart handler uses to leave out an absent furnace. Unit models take the trimmed
     * quantity field, and a search item takes "1". For example, an outdoor unit with quantity " 2
     * " gives qty "2" and its product_id.
     */
    private HashMap<String, String> buildCartItem(Object item) {
        HashMap<String, String> parameters;
        String productId = "";

        if (item == null) {
            return new HashMap<>();
        }
        parameters = new HashMap<>();
    
            String qty = quantityInput.getText().toString().trim();

            // Any other type still gets a product_id entry, set to "".
            if (item instanceof OutdoorUnitModelsPim) {
                productId = ((OutdoorUnitModelsPim) item).productId;
                parameters.put("qty", qty);
            } else if (item instanceof IndoorUnitModelsPim) {
                productId = ((IndoorUnitModelsPim) item).productId;
                parameters.put("qty", qty);
            } else if (item instanceof FurnaceUnitModelsPim) {
                productId = ((FurnaceUnitModelsPim) item).productId;
                parameters.put("qty", qty);
            } else if (item instanceof ProductSearchItem) {
                productId = ((ProductSearchItem) item).productId;
                parameters.put("qty", "1");
            }
    
            parameters.put("product_id", productId);
    
            // region_code is added only when the configured supplier code equals the CE value.
            if (ApiConfig.supplierCode.equals(SupplierCode.CE.toString())) {
                parameters.put("region_code", accountManager.formatStatus(true));
            }

        return parameters;
    }
}
