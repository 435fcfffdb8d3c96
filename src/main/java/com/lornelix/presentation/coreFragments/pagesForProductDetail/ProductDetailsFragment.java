/*
 * Shows one product's details: header, callout tags, price or sign-in prompt, stock at the saved
 * branch, equipment and efficiency filters, an HTML description, and a list of either the
 * product's kit items or its related products. onCreate fetches the controllers from Koin and
 * creates the public PublishSubjects through which taps leave the fragment, and onCreateView binds
 * the views to the public productDetail field. Each onResume runs refreshData. A kit (a non-empty
 * bundle list in cartItems) shows its items and fetches their stock through an RxJava 3 call. A
 * single product instead asks the controller for related products, fetches their stock through
 * that same call, and takes its own stock from the controller's inventory subject. An inventory
 * result triggers requestPricing, whose result relabels the list rows and redraws the price, and
 * onPause releases the RxJava 1 subscriptions and clears the RxJava 3 disposables so the next
 * onResume starts the chain again.
 */
package com.lornelix.presentation.coreFragments.pagesForProductDetail;

import app.usecase.AccountUseCase;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.SettingsStore;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.main.R;
import app.controller.BranchInformationController;
import app.controller.ContractorAssistController;
import app.controller.LoadingIndicator;
import app.controller.ProductDetailsController;
import app.push.Logger;
import com.es.CEdev.adapters.TextSpinnerAdapter;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.ProductBrandHelper;
import com.es.CEdev.utils.ProductIdExtractor;
import com.es.CEdev.utils.ProductParams;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.analytics.Analytics;
import app.adapters.InventoryAdapter;
import app.callback.MessageCallback;
import app.model.enums.InventoryType;
import app.model.enums.LogLevel;
import app.product.model.ProductPair;
import app.product.model.ProductSearchItem;
import app.usecase.StringProvider;
import app.api.response.SessionViewModel;
import app.ui.nav.NavigationActions;
import com.lornelix.presentation.activity.ProductDetailsFragmentActivity;
import com.selveno.domain.models.productDetail.detailSuccess.Callouts;
import com.selveno.domain.models.productDetail.detailSuccess.SuccessResultsProductDetail;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.inventorySuccess.SuccessResultsInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;
import com.selveno.domain.models.productDetail.pricingSuccess.SuccessResultsPricing;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

public class ProductDetailsFragment extends BaseFragment {

    /**
     * Builds the item codes for a related-products inventory request. The extra code, when not
     * null, comes first; then comes the itemId of each itemList entry that is neither
     * referenceOnly nor onlineOnly. With itemList null or empty, only the extra is collected.
     * Example: extra "A" and itemList [B (reference only), C, D (online only)] collect the codes A
     * and C, in that order.
     */
    private String[] collectItemCodesWithExtra(String extra) {
        List<String> tempCodes = new ArrayList<>();
        if (extra != null) {
            tempCodes.add(extra);
        }

        String[] result;
        if (itemList == null || itemList.isEmpty()) {
            result = new String[tempCodes.size()];
        }
        else {
            result = new String[itemList.size() + 1];
            for (ProductSearchItem product : itemList) {
                if (!product.referenceOnly && !product.onlineOnly) {
                    tempCodes.add(product.itemId);
                }
            }
        }

        result = tempCodes.toArray(result);
        return result;
    }

    /**
     * Kit version of the inventory code list: the itemId of each cartItems entry that is neither
     * referenceOnly nor onlineOnly. cartItems must already be set by bindProductDetail, because
     * the for-each loop dereferences it.
     */
    private String[] collectItemCodes() {
        List<String> tempCodes = new ArrayList<>();
        for (ProductSearchItem product: cartItems) {
            if (!product.referenceOnly && !product.onlineOnly) {
                tempCodes.add(product.itemId);
            }
        }

        String[] result = new String[tempCodes.size()];
        result = tempCodes.toArray(result);
        return result;
    }

    /**
     * Pricing counterpart of collectItemCodesWithExtra. It skips only referenceOnly entries, so
     * online-only items still get a price. Example: extra "P1" and itemList [A, B (reference
     * only), C (online only)] collect P1, A and C.
     */
    private String[] collectAllItemCodesWithExtra(String extra) {
        List<String> tempCodes = new ArrayList<>();
        if (extra != null) {
            tempCodes.add(extra);
        }

        String[] result;
        if (itemList == null || itemList.isEmpty()) {
            result = new String[tempCodes.size()];
        } else {
            result = new String[itemList.size() + 1];
            for (ProductSearchItem product: itemList) {
                if (!product.referenceOnly) {
                    tempCodes.add(product.itemId);
                }
            }
        }

        result = tempCodes.toArray(result);
        return result;
    }

    /**
     * Kit pricing codes: every cartItems itemId except those marked referenceOnly. Online-only kit
     * items are included here but left out of collectItemCodes.
     */
    private String[] collectAllItemCodes() {
        List<String> tempCodes = new ArrayList<>();
        for (ProductSearchItem product: cartItems) {
            if (!product.referenceOnly) {
                tempCodes.add(product.itemId);
            }
        }

        String[] result = new String[tempCodes.size()];
        result = tempCodes.toArray(result);
        return result;
    }



    private static final String TAG = "ProductDetailsFragment";
    private View rootView;

    private TextView availabilityText;
    private TextView stockInfoText;

    private ImageView iconOnImageButton;

    private TextView headerMessageLabel;

    /**
     * The product being shown. bindProductDetail, loadProductData, requestPricing and the pricing
     * helpers all read its data, so it has to be set before the view is created; if it is still
     * null then, nothing is bound.
     */
    public SuccessResultsProductDetail productDetail;
    /**
     * Last inventory response received through the controller's inventoryObserver path.
     * findInventoryForItem searches it. Responses from the RxJava 3 fetch are not stored here.
     */
    private SuccessResultsInventory inventoryResponse;
    /**
     * Last pricing response. requestPricingForItems re-emits it when there are no codes to price,
     * so the list and price are redrawn from it.
     */
    private SuccessResultsPricing pricingResponse;

    /**
     * Stock shown in the stock section. It is the product's own entry or, for a kit, the per-field
     * minimum over all kit items. subscribeToData sets availableQuantity to -1 when no branch is
     * saved.
     */
    public DataInventory inventoryData = new DataInventory();
    /**
     * Price shown by bindPriceDisplay. storeProductPricing replaces it for a single product, and
     * storeCartPricing for a kit, with the kit total.
     */
    public DataPricing pricingData = new DataPricing();

    private Logger logger;
    private BranchInformationController branchPreferences;
    private ContractorAssistController trackingService;
    private ProductDetailsController inventoryService;
    private Typeface regularTypeface;
    private Typeface boldTypeface;

    /**
     * Hidden WebView whose pageClient, once a page finishes loading, runs a script that hands the
     * page HTML to htmlBridge.
     */
    public WebView javascriptWebView;
    public HtmlBridge htmlBridge;

    private Context context;
    /**
     * Holds the RxJava 3 inventory fetches started by requestInventory. onPause clears it, which
     * disposes any fetch still running.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * RxJava 1 subscriptions to the adapter's click subjects and to the controller's subjects.
     * unsubscribeAll and its two helpers release each of them.
     */
    private Subscription productClickSubscription;
    private Subscription productSelectSubscription;
    private Subscription userChangeSubscription;

    /**
     * Output subjects the fragment emits on and never subscribes to itself. primaryActionSubject
     * receives the tapped view when a signed-out user taps add-to-cart or the price.
     */
    public rx.subjects.PublishSubject<Object> primaryActionSubject;
    public rx.subjects.PublishSubject<Object> secondaryActionSubject;
    private Subscription inventorySubscription;
    private Subscription inventoryErrorSubscription;

    private Subscription pricingSubscription;
    private Subscription pricingErrorSubscription;

    private Subscription itemsSubscription;
    private Subscription itemsErrorSubscription;

    /**
     * Further output subjects. addToCartSubject carries ProductParams, the option subjects carry
     * the tapped view, equipmentTypeSubject and efficiencySubject carry filter maps,
     * inventorySubject carries a DataInventory, and filterSubject carries a ProductPair of the
     * related list and its stock map.
     */
    public rx.subjects.PublishSubject<Object> addToCartSubject;
    public rx.subjects.PublishSubject<Object> firstOptionSubject;
    public rx.subjects.PublishSubject<Object> secondOptionSubject;
    public rx.subjects.PublishSubject<Object> inventorySubject;
    public rx.subjects.PublishSubject<Object> thirdOptionSubject;
    public rx.subjects.PublishSubject<Object> fourthOptionSubject;
    public rx.subjects.PublishSubject<Object> equipmentTypeSubject;
    public rx.subjects.PublishSubject<Object> efficiencySubject;
    public rx.subjects.PublishSubject<Object> filterSubject;
    private SessionViewModel userSession;
    /**
     * The host activity, cast in onCreate. It gets onSuccess with this fragment's tag on resume
     * and onError2 on pause.
     */
    private MessageCallback lifecycleListener;

    /**
     * Related products from the controller. It is null until the first emission and an empty list
     * after an error.
     */
    private List<ProductSearchItem> itemList;
    /**
     * The product's bundle items. A non-empty list switches inventory, pricing and the item list
     * to kit mode; most later steps call isEmpty on it, so it must not be null once the view is
     * bound.
     */
    private List<ProductSearchItem> cartItems;
    /**
     * Inventory entries from the latest response, keyed by itemId. storeInventory fills it and
     * looks up the product's own entry here.
     */
    private LinkedHashMap<String, DataInventory> inventoryByBranch = new LinkedHashMap<>();
    /**
     * Inventory entries keyed by itemId and handed to each InventoryAdapter so rows can show their
     * stock. An adapter keeps the map instance that was current when it was built.
     */
    private LinkedHashMap<String, DataInventory> inventoryByItem = new LinkedHashMap<>();

    private FrameLayout overlayLayout;
    private LinearLayout messageLayout;
    private TextView messageText;
    private ImageButton dismissButton;

    /**
     * Set in onPause so the next onResume redraws the related-products preview from the itemList
     * it kept.
     */
    private boolean needsRefresh = false;
    /**
     * The product's referenceOnly flag. When set, add-to-cart opens branch details and no
     * inventory or pricing is requested.
     */
    private boolean isUnavailable;
    /**
     * The product's onlineOnly flag. When set, the stock section only shows the no-inventory-level
     * text.
     */
    private boolean isRestricted;

    private LinearLayout headerLayout;
    private TextView branchLabel;
    private TextView productNameText;
    private TextView modelNumberText;
    private TextView productDescriptionText;
    private ImageView productImage;
    private ImageView secondaryImage;

    private LinearLayout detailsLayout;
    private ImageView priceIcon;
    private TextView priceText;
    private TextView priceLabelText;
    public EditText quantityInput;
    private ConstraintLayout calloutsLayout;
    private TextView calloutText1;
    private TextView calloutText2;
    private TextView calloutText3;
    private TextView calloutText4;
    private TextView calloutText5;
    private TextView calloutText6;
    private TextView calloutText7;

    private LinearLayout contentLayout;
    private TextView stockLevelText;
    private ImageView infoSpacingIcon;
    private TextView notificationText;
    private TextView stockStatusText;

    private Button primaryButton;
    private Button addToCartButton;

    private LinearLayout option1Layout;
    private TextView option1Text;
    private LinearLayout option2Layout;
    private TextView option2Text;
    private LinearLayout option3Layout;
    private TextView option3Text;
    private LinearLayout option4Layout;
    private TextView option4Text;
    private LinearLayout equipmentTypeLayout;
    private LinearLayout efficiencyLayout;

    private TextView equipmentTypeText;
    private TextView efficiencyText;
    private TextView descriptionText;
    private WebView descriptionWebView;
    private LinearLayout prop65Layout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_details;
    }

    /**
     * Releases every RxJava 1 subscription this fragment tracks. onPause calls it. The product and
     * pricing parts also reset the controller's subjects, so inventoryService must have been set
     * in onCreate.
     */
    public void unsubscribeAll() {
        unsubscribeProducts();
        unsubscribePricing();

        if (itemsSubscription != null) {
            itemsSubscription.unsubscribe();
        }
        if (itemsErrorSubscription != null) {
            itemsErrorSubscription.unsubscribe();
        }
        if (productClickSubscription != null) {
            productClickSubscription.unsubscribe();
        }
        if (productSelectSubscription != null) {
            productSelectSubscription.unsubscribe();
        }
        if (userChangeSubscription != null) {
            userChangeSubscription.unsubscribe();
        }
    }

    /**
     * Releases the inventory subscriptions and then asks the controller to reset its inventory
     * subjects. inventoryObserver calls it once a response has been handled, before pricing is
     * requested.
     */
    public void unsubscribeProducts() {
        if (inventorySubscription != null) {
            inventorySubscription.unsubscribe();
        }
        if (inventoryErrorSubscription != null) {
            inventoryErrorSubscription.unsubscribe();
        }

        inventoryService.resetInventorySubjects();
    }

    /**
     * Releases the pricing subscriptions and asks the controller to reset its pricing subjects.
     * pricingObserver calls it after each result, and requestPricing subscribes again before each
     * new request.
     */
    public void unsubscribePricing() {
        if (pricingSubscription != null) {
            pricingSubscription.unsubscribe();
        }
        if (pricingErrorSubscription != null) {
            pricingErrorSubscription.unsubscribe();
        }

        inventoryService.resetPricingSubjects();
    }

    /**
     * Opens branch lookup in change-branch mode with request code 111. onActivityResult handles
     * that code by hiding the banner, rechecking the sign-in message and refreshing.
     */
    private View.OnClickListener changeBranchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = org.koin.java.KoinJavaComponent.get(NavigationActions.class).getBranchInformationIntent(context);
            intent.putExtra("currentFragment", "branchLookup");
            intent.putExtra("branchLookupModeKey", "branchLookupChangeBranch");
            intent.putExtra("closeOnResultKey", true);
            startActivityForResult(intent, 111);
        }
    };

    /**
     * Gray banner with a branch icon and white text. The message is set as HTML, so markup such as
     * showSignInMessage's bold font tag is rendered. Tapping the banner opens the branch change,
     * and the dismiss button hides it.
     */
    public void showMessageBanner(String messageString) {
        messageLayout.setVisibility(View.VISIBLE);
        messageLayout.setBackgroundColor(AppUtils.getColorCompat(context, R.color.banner_gray));
        messageLayout.setOnClickListener(changeBranchListener);

        dismissButton.setImageResource(R.drawable.ic_dismiss_white);
        dismissButton.setVisibility(View.VISIBLE);
        dismissButton.setColorFilter(AppUtils.getColorCompat(context, R.color.white));

        iconOnImageButton.setImageResource(R.drawable.ic_branch);
        iconOnImageButton.setColorFilter(AppUtils.getColorCompat(context, R.color.white));
        iconOnImageButton.setVisibility(View.VISIBLE);

        messageText.setTextColor(AppUtils.getColorCompat(context, R.color.white));
        AppUtils.setHtmlText(messageText, messageString);
        messageText.setTypeface(regularTypeface);

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Blue banner with an error icon. The action text is appended in bold in the color taken from
     * resources, and only a tap on the text runs onClickListener. The layout's own click listener
     * is left as it was.
     */
    public void showActionBanner(String messageString, String actionString, View.OnClickListener onClickListener) {
        messageLayout.setVisibility(View.VISIBLE);
        messageLayout.setBackgroundColor(AppUtils.getColorCompat(getActivity(), R.color.banner_blue));

        iconOnImageButton.setImageResource(R.drawable.ic_error);
        iconOnImageButton.setColorFilter(AppUtils.getColorCompat(context, R.color.banner_text));
        iconOnImageButton.setVisibility(View.VISIBLE);

        dismissButton.setVisibility(View.VISIBLE);
        dismissButton.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.banner_text));
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageLayout.setVisibility(View.GONE);
            }
        });

        messageText.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.banner_text));
        // Screen readers announce the action text instead of the full HTML message.
        messageText.setContentDescription(actionString);

        // Handle Actions
        String actionMessage = "<font color=\"" + getResources().getString(R.string.banner_action_text_color) + "\"><b>" + actionString +"</b></font> ";
        AppUtils.setHtmlText(messageText, messageString + " " + actionMessage);
        messageText.setOnClickListener(onClickListener);
    }

    /**
     * Opens branch lookup with the settings extra, again with request code 111, so the same
     * onActivityResult path refreshes afterwards. bindProductDetail attaches it to the no-branch
     * banner.
     */
    View.OnClickListener branchSettingsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = org.koin.java.KoinJavaComponent.get(NavigationActions.class).getBranchInformationIntent(context);
            intent.putExtra("closeOnResultKey", true);
            intent.putExtra("currentFragment", "branchLookup");
            intent.putExtra("branchLookupSettings", 111);
            startActivityForResult(intent, 111);
        }
    };

    /**
     * Retry action of the inventory error banner. It hides the banner and refreshes only when a
     * branch is saved and the session allows express use; otherwise the tap just hides the banner.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            messageLayout.setVisibility(View.GONE);
            if (branchPreferences.hasSavedBranch() && userSession.isExpressAllowed()) {
                refreshData();
            }
        }
    };

    /**
     * Shows the product image in a full-screen popup. The overlay's foreground alpha goes to 120
     * of 255 while the popup is open and back to 0 when it is dismissed. A tap anywhere on the
     * popup's container dismisses it.
     */
    public void showImagePopup(View imageView) {
        if (getActivity() == null) {
            logger.logTagged(TAG, 'e', "Critical null object getActivity()");
            return ;
        }

        overlayLayout.getForeground().setAlpha(120);

        View poppedView = getActivity().getLayoutInflater().inflate(R.layout.popup_image_zoom, null);
        // Both sizes are -1, the MATCH_PARENT value, so the popup fills the window.
        final PopupWindow popupWindow = new PopupWindow(poppedView, -1, -1);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                overlayLayout.getForeground().setAlpha(0);
            }
        });
        LinearLayout layout = poppedView.findViewById(R.id.image_dialog_container);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
        ImageView view  = poppedView.findViewById(R.id.image_zoom);

        // The popup loads the same imageUrl as the header image, so productDetail must still be
        // set.
        org.koin.java.KoinJavaComponent.get(ImageLoader.class).loadUrl(context, productDetail.getData().imageUrl, view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        int location[] = new int[2];
        imageView.getLocationOnScreen(location);
        View parentLayout = rootView.findViewById(R.id.product_detail_container);
        popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    /**
     * Handles only request code 111 from the two branch lookup listeners, whatever the result
     * code. The refresh reloads stock and pricing for the branch that may have changed.
     */
    @Override
    public void onActivityResult(int requestId, int resultCode, Intent data) {
        if (requestId == 111) {
            messageLayout.setVisibility(View.GONE);
            showSignInMessage();
            refreshData();
        }
    }

    /**
     * Resolves the context and, through Koin, the controllers, logger and session. It also creates
     * the output subjects, which therefore exist before the view does.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = getActivity();

        if (getActivity() == null) {
            logger.logTagged(TAG, 'e', "Critical null object getActivity()");
            return ;
        }

        // Each controller comes from Koin's global container, so the fragment shares the same
        // instances the rest of the app gets for these types.
        trackingService = org.koin.java.KoinJavaComponent.get(ContractorAssistController.class);

        logger = org.koin.java.KoinJavaComponent.get(Logger.class);
        logger.logTagged(TAG, 'd',"ProductDetailsFragment created");

        inventoryService = org.koin.java.KoinJavaComponent.get(ProductDetailsController.class);
        branchPreferences = org.koin.java.KoinJavaComponent.get(BranchInformationController.class);
        regularTypeface = RobotoFonts.loadRobotoRegular(getActivity());
        boldTypeface = RobotoFonts.loadRobotoBoldAlt(getActivity());

        // PublishSubject only emits to subscribers attached at the time, so a host must subscribe
        // after onCreate and before the user taps.
        primaryActionSubject = rx.subjects.PublishSubject.create();
        secondaryActionSubject = rx.subjects.PublishSubject.create();
        addToCartSubject = rx.subjects.PublishSubject.create();
        firstOptionSubject = rx.subjects.PublishSubject.create();
        secondOptionSubject = rx.subjects.PublishSubject.create();
        inventorySubject = rx.subjects.PublishSubject.create();
        thirdOptionSubject = rx.subjects.PublishSubject.create();
        fourthOptionSubject = rx.subjects.PublishSubject.create();
        equipmentTypeSubject = rx.subjects.PublishSubject.create();
        efficiencySubject = rx.subjects.PublishSubject.create();
        filterSubject = rx.subjects.PublishSubject.create();
        // The host activity must implement MessageCallback, or this cast throws
        // ClassCastException.
        lifecycleListener = (MessageCallback) getActivity();
        userSession = org.koin.java.KoinJavaComponent.get(SessionViewModel.class);
    }

    /**
     * Returning false from both overloads lets the WebView load every link itself; the deprecated
     * one covers platforms below API 24.
     */
    private WebViewClient pageClient = new WebViewClient() {
        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String prevUrl) {
            return false;
        }

        @Override
        @TargetApi(24)
        public boolean shouldOverrideUrlLoading(WebView web, WebResourceRequest request) {
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String prevUrl) {
            super.onPageFinished(webView, prevUrl);

            logger.logTagged(TAG, 'd', "This is our Url after page loaded: " + prevUrl);
            // This runs script in the loaded page that passes the document'Unit HTML to
            // HtmlViewer.showHtml. The name must match the one given to addJavascriptInterface in
            // onCreateView.
            javascriptWebView.loadUrl("javascript:HtmlViewer.showHtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            // The page itself is never shown; the view is hidden as soon as loading ends.
            javascriptWebView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
        }

    };

    class HtmlBridge {
        private Context context;

        HtmlBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showHtml(String htmlString) {}

    }

    /**
     * Inflates the layout, looks up each view and sets the starting visibility: price text,
     * primary button, content section and banner are hidden. applyTypefaces and bindProductDetail
     * run last because both need every view already found.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        overlayLayout = rootView.findViewById(R.id.overlay_frame);
        // The overlay'Unit foreground starts fully transparent. showImagePopup dims it, and any touch
        // on the overlay clears it again.
        overlayLayout.getForeground().setAlpha(0);

        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                overlayLayout.getForeground().setAlpha(0);
                // Returning false leaves the touch unconsumed, so views under the overlay still
                // get it after the dim is cleared.
                return false;
            }
        });

        javascriptWebView = rootView.findViewById(R.id.javascript_web_view);
        // JavaScript has to be on for the script run in onPageFinished and for the HtmlViewer
        // bridge.
        javascriptWebView.getSettings().setJavaScriptEnabled(true);
        javascriptWebView.setWebViewClient(pageClient);
        htmlBridge = new HtmlBridge(context);
        javascriptWebView.addJavascriptInterface(htmlBridge, "HtmlViewer");

        headerLayout = rootView.findViewById(R.id.product_detail_header);
        headerLayout.setVisibility(View.VISIBLE);
        branchLabel = rootView.findViewById(R.id.header_branch_text);
        productNameText = rootView.findViewById(R.id.header_sku_text);
        modelNumberText = rootView.findViewById(R.id.header_model_text);
        productDescriptionText = rootView.findViewById(R.id.header_description_text);
        productImage = rootView.findViewById(R.id.header_image);
        secondaryImage = rootView.findViewById(R.id.header_secondary_image);
        secondaryImage.setVisibility(View.VISIBLE);

        detailsLayout = rootView.findViewById(R.id.product_detail_info);
        detailsLayout.setVisibility(View.VISIBLE);
        priceIcon = rootView.findViewById(R.id.price_icon);
        priceText = rootView.findViewById(R.id.price_text);
        priceText.setVisibility(View.GONE);
        priceLabelText = rootView.findViewById(R.id.price_label_text);
        quantityInput = rootView.findViewById(R.id.quantity_input);
        calloutsLayout = rootView.findViewById(R.id.callouts_layout);
        calloutText1 = rootView.findViewById(R.id.callout_text_1);
        calloutText2 = rootView.findViewById(R.id.callout_text_2);
        calloutText3 = rootView.findViewById(R.id.callout_text_3);
        calloutText4 = rootView.findViewById(R.id.callout_text_4);
        calloutText5 = rootView.findViewById(R.id.callout_text_5);
        calloutText6 = rootView.findViewById(R.id.callout_text_6);
        calloutText7 = rootView.findViewById(R.id.callout_text_7);

        contentLayout = rootView.findViewById(R.id.product_detail_content);
        // Hidden until bindProductDetail shows it. After that, updateInventoryView and
        // inventoryErrorObserver show or hide it again.
        contentLayout.setVisibility(View.GONE);
        stockLevelText = rootView.findViewById(R.id.stock_level_text);
        stockInfoText = rootView.findViewById(R.id.stock_info_text);
        headerMessageLabel = rootView.findViewById(R.id.stock_message_text);
        infoSpacingIcon = rootView.findViewById(R.id.change_branch_icon);
        availabilityText = rootView.findViewById(R.id.availability_text);
        stockStatusText = rootView.findViewById(R.id.stock_status_text);
        notificationText = rootView.findViewById(R.id.notification_text);
        primaryButton = rootView.findViewById(R.id.primary_button);
        primaryButton.setVisibility(View.GONE);
        addToCartButton = rootView.findViewById(R.id.add_to_cart_button);

        option1Layout = rootView.findViewById(R.id.option_1_layout);
        option1Text = rootView.findViewById(R.id.option_1_text);
        option2Layout = rootView.findViewById(R.id.option_2_layout);
        option2Text = rootView.findViewById(R.id.option_2_text);
        option3Layout = rootView.findViewById(R.id.option_3_layout);
        option3Text = rootView.findViewById(R.id.option_3_text);
        option4Layout = rootView.findViewById(R.id.option_4_layout);
        option4Text = rootView.findViewById(R.id.option_4_text);
        equipmentTypeLayout = rootView.findViewById(R.id.equipment_type_layout);
        efficiencyLayout = rootView.findViewById(R.id.efficiency_layout);
        equipmentTypeText = rootView.findViewById(R.id.equipment_type_text);
        efficiencyText = rootView.findViewById(R.id.efficiency_text);
        descriptionText = rootView.findViewById(R.id.description_title_text);
        descriptionWebView = rootView.findViewById(R.id.description_web_view);
        prop65Layout = rootView.findViewById(R.id.prop65_layout);
        messageLayout = rootView.findViewById(R.id.message_layout);
        messageLayout.setVisibility(View.GONE);
        messageText = rootView.findViewById(R.id.message_text);
        // Placeholder text; the banner stays hidden until showMessageBanner or showActionBanner
        // replaces the text and shows it.
        messageText.setText(getResources().getString(R.string.branch_default_message));
        iconOnImageButton = rootView.findViewById(R.id.message_icon);
        dismissButton = rootView.findViewById(R.id.dismiss_button);
        // The two show methods set their own dismiss listener, which replaces this one; all three
        // do the same thing.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageLayout.setVisibility(View.GONE);
            }
        });

        applyTypefaces();
        bindProductDetail();

        return rootView;
    }

    /**
     * Uses the two typefaces loaded in onCreate: bold for headings and stock status lines, regular
     * for the rest.
     */
    private void applyTypefaces() {
        messageText.setTypeface(regularTypeface);
        branchLabel.setTypeface(regularTypeface);
        productNameText.setTypeface(regularTypeface);
        modelNumberText.setTypeface(regularTypeface);
        productDescriptionText.setTypeface(regularTypeface);
        priceText.setTypeface(regularTypeface);
        priceLabelText.setTypeface(regularTypeface);
        calloutText1.setTypeface(regularTypeface);
        calloutText2.setTypeface(regularTypeface);
        calloutText3.setTypeface(regularTypeface);
        calloutText4.setTypeface(regularTypeface);
        calloutText5.setTypeface(regularTypeface);
        calloutText6.setTypeface(regularTypeface);
        calloutText7.setTypeface(regularTypeface);
        stockLevelText.setTypeface(regularTypeface);

        stockInfoText.setTypeface(boldTypeface);
        headerMessageLabel.setTypeface(boldTypeface);
        availabilityText.setTypeface(boldTypeface);
        stockStatusText.setTypeface(boldTypeface);
        notificationText.setTypeface(regularTypeface);

        option1Text.setTypeface(regularTypeface);
        option2Text.setTypeface(regularTypeface);
        option3Text.setTypeface(regularTypeface);
        option4Text.setTypeface(regularTypeface);
        equipmentTypeText.setTypeface(regularTypeface);
        efficiencyText.setTypeface(regularTypeface);

        primaryButton.setTypeface(regularTypeface);
        addToCartButton.setTypeface(regularTypeface);
        descriptionText.setTypeface(boldTypeface);
    }

    /**
     * Order matters. Login toggles are watched before refreshData starts requests, and the preview
     * redraw after a pause uses the itemList kept from before.
     */
    @Override
    public void onResume() {
        super.onResume();

        subscribeToUserChanges();
        refreshData();

        lifecycleListener.onSuccess(getTag());

        if (needsRefresh) {
            showItemsPreview(itemList);
        }
        showSignInMessage();
        Analytics.trackScreen("Product Details");
    }

    /**
     * Fills every static part of the screen from productDetail and wires the taps to the output
     * subjects. It returns at once when the product, its data or the activity is missing. It also
     * sets cartItems, which decides kit mode everywhere else.
     */
    private void bindProductDetail() {

        if (productDetail == null || productDetail.getData() == null || getActivity() == null) {
            return ;
        }

        branchLabel.setVisibility(View.GONE);
        productNameText.setText(getActivity().getResources().getString(R.string.sku_title) + " " + productDetail.getData().productNum);
        modelNumberText.setText(getActivity().getResources().getString(R.string.model_title) + " " + productDetail.getData().mpn);
        productDescriptionText.setText(productDetail.getData().shortDescription);

        org.koin.java.KoinJavaComponent.get(ImageLoader.class).loadUrl(context, productDetail.getData().imageUrl, productImage);
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePopup(productImage);
            }
        });

        bindCallouts(productDetail.getData().getCallouts());

        // Both branches set the add-to-cart text too: "add to cart" for a signed-in user, "sign
        // in" otherwise. bindPriceDisplay uses whatever pricingData holds at this point.
        if (org.koin.java.KoinJavaComponent.get(SessionViewModel.class).isAuthenticatedUser()) {
            bindPriceDisplay();
        } else {
            bindLoginPrompt();
        }

        // Without a saved branch the user is offered branch settings; stock will not load until a
        // branch is saved.
        if (!org.koin.java.KoinJavaComponent.get(BranchInformationController.class).hasSavedBranch()) {
            showActionBanner(context.getResources().getString(R.string.branch_not_selected_message),
                    context.getResources().getString(R.string.select_branch_action), branchSettingsListener);
        }
        infoSpacingIcon.setOnClickListener(changeBranchListener);

        contentLayout.setVisibility(View.VISIBLE);

        // Set here, after the price binding, and read again by loadProductData and requestPricing
        // on every refresh.
        isUnavailable = productDetail.getData().getReferenceOnly();
        isRestricted = productDetail.getData().getOnlineOnly();

        // This is set after bindPriceDisplay or bindLoginPrompt, which also set this button'Unit
        // text, so the call-branch text wins.
        if (isUnavailable) {
            addToCartButton.setText(context.getText(R.string.call_branch_text));
        }

        // Checks in order. A branch-only product opens branch details. A signed-out user sends the
        // view to primaryActionSubject. An account that can create quotes sends the product id and
        // trimmed quantity text to addToCartSubject. Any other account gets the quotes-not-allowed
        // banner.
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUnavailable) {
                    openBranchDetails();
                    return ;
                }

                if (!userSession.isAuthenticatedUser()) {
                    primaryActionSubject.onNext(view);
                    return;
                }

                if (org.koin.java.KoinJavaComponent.get(AccountUseCase.class).getAccount().canCreateQuotes) {
                    String productId = ProductIdExtractor.getSuccessProductId(productDetail);
                    addToCartSubject.onNext(ProductParams.buildProductParams(productId, quantityInput.getText().toString().trim()));
                }
                else {
                    showMessageBanner(getActivity().getResources().getString(R.string.quotes_not_allowed_message));
                }
            }
        });

        // Each of the four option rows (supersedes, specs, parts list, documents) either forwards
        // its taps to its own subject or is hidden when the product lacks that flag.
        if (productDetail.getData().hasSupersedes) {
            option1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    firstOptionSubject.onNext(view);
                }
            });
        } else {
            option1Layout.setVisibility(View.GONE);
        }

        if (productDetail.getData().hasSpecs) {
            option2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    secondOptionSubject.onNext(view);
                }
            });
        } else {
            option2Layout.setVisibility(View.GONE);
        }

        if (productDetail.getData().hasPartsList) {
            option3Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    thirdOptionSubject.onNext(view);
                }
            });
        } else {
            option3Layout.setVisibility(View.GONE);
        }

        if (productDetail.getData().hasDocuments) {
            option4Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fourthOptionSubject.onNext(view);
                }
            });
        } else {
            option4Layout.setVisibility(View.GONE);
        }

        // Without an "Equipment Type" attribute both rows are hidden. Packaged usage with
        // certifications shows only the equipment row. Otherwise "Straight Cool" or "Heat Pump"
        // with certifications shows both rows with matching texts, and anything else hides both.
        // Example: "Heat Pump" with certifications shows the heat pump texts, and a tap on the
        // equipment row emits {equipmentType: "Heat Pump", brand: …}.
        if (!productDetail.getData().attributes.containsKey("Equipment Type")) {
            equipmentTypeLayout.setVisibility(View.GONE);
            efficiencyLayout.setVisibility(View.GONE);
        } else {
            // The usage value is compared ignoring case, so "Packaged" and "PACKAGED" both match.
            if (productDetail.getData().hasAhriCertifications && productDetail.getData().attributes.containsKey("AHRI - Usage") && productDetail.getData().attributes.get("AHRI - Usage").equalsIgnoreCase("packaged")) {
                equipmentTypeText.setText(context.getResources().getString(R.string.equipment_packaged_text));
                equipmentTypeLayout.setVisibility(View.VISIBLE);
                efficiencyLayout.setVisibility(View.GONE);
                equipmentTypeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("equipmentType", "Packaged");
                        addBrandToMap(params);
                        equipmentTypeSubject.onNext(params);
                    }
                });

            } else {
                // Declared final so the click listeners below can capture it. The listeners are
                // attached even when both rows are hidden.
                final String equipmentType = productDetail.getData().attributes.get("Equipment Type");
                if (productDetail.getData().hasAhriCertifications && equipmentType != null && equipmentType.equals("Straight Cool")) {
                    equipmentTypeText.setText(context.getResources().getString(R.string.equipment_straight_cool_text));
                    efficiencyText.setText(context.getResources().getString(R.string.efficiency_ac_text));
                    equipmentTypeLayout.setVisibility(View.VISIBLE);
                    efficiencyLayout.setVisibility(View.VISIBLE);

                } else if (productDetail.getData().hasAhriCertifications && equipmentType != null && equipmentType.equals("Heat Pump")) {
                    equipmentTypeText.setText(context.getResources().getString(R.string.equipment_heat_pump_text));
                    efficiencyText.setText(context.getResources().getString(R.string.efficiency_hp_text));
                    equipmentTypeLayout.setVisibility(View.VISIBLE);
                    efficiencyLayout.setVisibility(View.VISIBLE);

                } else {
                    equipmentTypeLayout.setVisibility(View.GONE);
                    efficiencyLayout.setVisibility(View.GONE);
                }
                equipmentTypeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("equipmentType", equipmentType);
                        addBrandToMap(params);
                        equipmentTypeSubject.onNext(params);
                    }
                });
                efficiencyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The efficiency row opens or closes the picker for this equipment type.
                        showEfficiencyPicker(equipmentType);
                    }
                });
            }
        }

        descriptionWebView.getSettings().setJavaScriptEnabled(true);
        String htmlString = getResources().getString(R.string.html_open_tag) + productDetail.getData().longDescription + getResources().getString(R.string.html_close_tag);
        htmlString = htmlString.replace("href=\"http://", "");
        htmlString = htmlString.replace("<li></li>", "");
        descriptionWebView.loadDataWithBaseURL(null, htmlString, "text/html","utf-8", null);

        // On Done, an empty or negative quantity becomes "1", and focus and cursor are cleared.
        // Example: "-2" becomes "1" and "5" is kept. Returning false lets the keyboard's own Done
        // handling run.
        quantityInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (quantityInput.getText().toString().trim().equals("") || Integer.parseInt(quantityInput.getText().toString()) < 0) {
                        quantityInput.setText("1");
                        quantityInput.clearFocus();
                        quantityInput.setCursorVisible(false);
                    }
                }
                return false;
            }
        });

        // Any prop65 value containing a y in any case shows the row, for example "Yes" or "Y". The
        // row opens a fixed web page. Otherwise the row is hidden and its listener removed.
        if (productDetail.getData().prop65.toLowerCase(Locale.getDefault()).contains("y")) {
            prop65Layout.setVisibility(View.VISIBLE);
            prop65Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = org.koin.java.KoinJavaComponent.get(NavigationActions.class).getWebViewIntent(context);
                    intent.putExtra("urlString", "https://static.example/legal/prop-65.html");
                    context.startActivity(intent);
                }
            });
        } else {
            prop65Layout.setVisibility(View.GONE);
            prop65Layout.setOnClickListener(null);
        }

        // Set last, after all views are bound. From here on, a non-empty list puts inventory,
        // pricing and the item list in kit mode.
        cartItems = productDetail.getData().getBundleProducts();
    }

    /**
     * Adds "brand" to a filter map only when the product has a Brand attribute, so the key is
     * absent rather than null.
     */
    private void addBrandToMap(HashMap<String, Object> params) {
        if (productDetail.getData().attributes.get("Brand") != null) {
            params.put("brand", productDetail.getData().attributes.get("Brand"));
        }
    }

    /**
     * Toggles the efficiency card. When it is hidden, a fresh form with two range spinners from
     * resource arrays is built and faded in. Apply sends the min and max of both ranges, the
     * equipment type and the brand on efficiencySubject, then hides the card. When the card is
     * showing, it is hidden.
     */
    private void showEfficiencyPicker(final String type) {
        final CardView efficiencyDialog = efficiencyLayout.findViewById(R.id.ahri_efficiency_overlay_container);

        // The activity is needed for the spinner adapters and fonts, so nothing is built without
        // it.
        if (efficiencyDialog.getVisibility() == View.GONE && getActivity() != null) {
            View container = LayoutInflater.from(context).inflate(R.layout.layout_ahri_efficiency_form, null);
            LinearLayout additionalOne = container.findViewById(R.id.afue_spinner_layout);
            TextView header =  additionalOne.findViewById(R.id.spinner_label);
            header.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
            header.setText(getActivity().getResources().getString(R.string.ahri_efficiency_afue_text));
            additionalOne.setVisibility(View.VISIBLE);

            String[] aFUERanges = getResources().getStringArray(R.array.afue_ranges);
            ArrayList<String> aFUERangeList = new ArrayList<String>(Arrays.asList(aFUERanges));
            final TextSpinnerAdapter adapter = new TextSpinnerAdapter(getActivity(), aFUERangeList);
            final Spinner spinnerOne = additionalOne.findViewById(R.id.spinner);
            spinnerOne.setAdapter(adapter);

            TextView efficiencyLabelText = efficiencyDialog.findViewById(R.id.ahri_efficiency_dialog_description);
            efficiencyLabelText.setTypeface(regularTypeface);

            LinearLayout additionalTwo = container.findViewById(R.id.btu_spinner_layout);
            final Spinner spinnerTwo = additionalTwo.findViewById(R.id.spinner);
            ArrayList<String> outputHeatingRanges = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.output_heating_ranges)));
            final TextSpinnerAdapter adapterTwo = new TextSpinnerAdapter(getActivity(), outputHeatingRanges);
            spinnerTwo.setAdapter(adapterTwo);
            TextView heatOutputHeader = additionalTwo.findViewById(R.id.spinner_label);
            heatOutputHeader.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
            heatOutputHeader.setText(getActivity().getResources().getString(R.string.ahri_efficiency_btu_text));

            LinearLayout selectionsLayout = efficiencyDialog.findViewById(R.id.ahri_efficiency_dialog_form);
            // Old form views are removed first, so reopening the card shows a single form.
            selectionsLayout.removeAllViews();
            efficiencyDialog.setVisibility(View.VISIBLE);
            AppUtils.fadeIn(efficiencyDialog);
            selectionsLayout.addView(container);

            Button applyButton = efficiencyDialog.findViewById(R.id.apply_button);
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> params = new HashMap<>();
                    // The first and second values of each spinner's range become its min and max
                    // keys; AFUE uses getRangeFromSpinner and output heating uses
                    // getPercentRangeFromSpinner.
                    params.put("afue_min", AppUtils.getRangeFromSpinner(spinnerOne).first);
                    params.put("afue_max", AppUtils.getRangeFromSpinner(spinnerOne).second);
                    params.put("output_heating_capacity_min", AppUtils.getPercentRangeFromSpinner(spinnerTwo).first);
                    params.put("output_heating_capacity_max", AppUtils.getPercentRangeFromSpinner(spinnerTwo).second);
                    params.put("equipmentType", type);
                    addBrandToMap(params);
                    efficiencyDialog.setVisibility(View.GONE);
                    efficiencySubject.onNext(params);
                }
            });
        } else {
            efficiencyDialog.setVisibility(View.GONE);
            AppUtils.fadeIn(efficiencyDialog);
        }
     }

    /**
     * Shows the price for a signed-in user. The green formatted price appears only when
     * pricingData has a price above 0 that is not hidden; otherwise the pricing-unavailable text
     * is shown. storePricing calls it after each pricing result, and the login toggle calls it
     * too.
     */
    private void bindPriceDisplay() {
        if (getActivity() == null) {
            logger.logTagged(TAG, 'e', "Critical null object getActivity()");
            return ;
        }

        priceIcon.setVisibility(View.GONE);
        priceText.setVisibility(View.VISIBLE);
        priceText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        priceText.setTypeface(priceText.getTypeface(), Typeface.BOLD);

        if (pricingData.price > 0 && !pricingData.isPriceHidden) {
            bindPriceText(priceText, pricingData);
            priceText.setVisibility(View.VISIBLE);
            priceText.setTextColor(AppUtils.getColorCompat(context, R.color.price_green));
        }
        else {
            priceText.setText(context.getText(R.string.pricing_unavailable_text));
        }

        // bindProductDetail replaces this text with the call-branch text afterwards for a
        // branch-only product.
        addToCartButton.setText(getActivity().getResources().getString(R.string.add_to_cart_text));
    }


    /**
     * Shows the sign-in-for-pricing prompt. A tap shows the pricing dialog only when the account
     * exists, asks for the prompt and the stored setting says it has not been shown yet. That
     * setting is written before the dialog opens, so the dialog appears once. Every other tap goes
     * straight to primaryActionSubject.
     */
    private void bindLoginPrompt() {
        priceIcon.setVisibility(View.VISIBLE);
        priceText.setVisibility(View.VISIBLE);
        priceText.setTypeface(priceText.getTypeface(), Typeface.NORMAL);
        priceText.setText(getActivity().getResources().getString(R.string.sign_in_for_pricing_text));

        priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (org.koin.java.KoinJavaComponent.get(AccountUseCase.class).getAccount() != null && org.koin.java.KoinJavaComponent.get(AccountUseCase.class).getAccount().showPricingPrompt && !org.koin.java.KoinJavaComponent.get(SettingsStore.class).isPricingPromptShown(context)) {
                    org.koin.java.KoinJavaComponent.get(SettingsStore.class).setPricingPromptShown(context);
                    DialogUtils.showSignInPricingDialog(context, R.string.pricing_dialog_title, R.string.pricing_dialog_message, createClickAction(view));
                }
                else {
                    primaryActionSubject.onNext(view);
                }
            }
        });

        addToCartButton.setText(getActivity().getResources().getString(R.string.sign_in_text));
    }

    /**
     * Kit mode list: the kit title, no view-all link, and an adapter built in kit mode with every
     * item. The list is hidden when it is empty. A new adapter is built on each call, so click
     * subscriptions are taken again from it.
     */
    private void showCartItems(List<ProductSearchItem> listItems) {
        if (listItems == null) {
            return ;
        }
        TextView listTitle = rootView.findViewById(R.id.list_title_text);
        listTitle.setTypeface(boldTypeface);
        listTitle.setText(R.string.kit_items_title);

        TextView viewAll = rootView.findViewById(R.id.view_all_text);
        viewAll.setVisibility(View.GONE);

        RecyclerView productsRecyclerView = rootView.findViewById(R.id.products_recycler_view);
        productAdapter = new InventoryAdapter(getActivity(), listItems, true, inventoryByItem);
        RecyclerView.LayoutManager productLayoutManager = new LinearLayoutManager(context);
        productsRecyclerView.setLayoutManager(productLayoutManager);
        productsRecyclerView.setAdapter(productAdapter);

        LinearLayout listLayout = rootView.findViewById(R.id.products_list_layout);
        listLayout.setVisibility(listItems.size() > 0 ? View.VISIBLE : View.GONE);
        productsRecyclerView.setVisibility(listItems.size() > 0 ? View.VISIBLE : View.GONE);

        subscribeToItemClicks();
    }

    /**
     * Current list adapter, replaced each time the list is drawn. subscribeToUserChanges
     * subscribes to its clicks again on resume.
     */
    public InventoryAdapter productAdapter;

    /**
     * Related products preview: the similar-products title and a View all link that emits the
     * whole itemList with its stock map on filterSubject. Example: five items show rows for the
     * first three, and an empty list hides the section.
     */
    private void showItemsPreview(List<ProductSearchItem> listItems) {
        if (listItems == null) {
            return ;
        }

        TextView listTitle = rootView.findViewById(R.id.list_title_text);
        listTitle.setTypeface(boldTypeface);
        listTitle.setText(R.string.similar_products_title);

        TextView viewAll = rootView.findViewById(R.id.view_all_text);
        viewAll.setTypeface(regularTypeface);
        viewAll.setText(R.string.view_all_text);
        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductPair pair = new ProductPair();
                pair.first = itemList;
                pair.second = inventoryByItem;
                filterSubject.onNext(pair);
            }
        });
        viewAll.setVisibility(View.VISIBLE);

        RecyclerView productsRecyclerView = rootView.findViewById(R.id.products_recycler_view);

        // The preview shows at most three items
        int displayLimit = Math.min(listItems.size(),3);
        // subList is a view of the first rows of the list; the adapter shares those items with
        // itemList.
        productAdapter = new InventoryAdapter(getActivity(), listItems.subList(0, displayLimit), inventoryByItem);
        RecyclerView.LayoutManager productLayoutManager = new LinearLayoutManager(context);
        productsRecyclerView.setLayoutManager(productLayoutManager);
        productsRecyclerView.setAdapter(productAdapter);

        LinearLayout listLayout = rootView.findViewById(R.id.products_list_layout);
        listLayout.setVisibility(listItems.size() > 0 ? View.VISIBLE : View.GONE);
        productsRecyclerView.setVisibility(listItems.size() > 0 ? View.VISIBLE : View.GONE);

        subscribeToItemClicks();
    }


    /**
     * Spreads callouts over seven tag slots. Every slot is hidden first, then each callout takes
     * the next slot in order. Example: three callouts fill slots 1, 2 and 4. The list must hold at
     * most six callouts, since one slot is skipped. A missing color falls back to grey.
     */
    private void bindCallouts(List<Callouts> calloutList) {
        if (calloutList.size() > 0) {
            calloutsLayout.setVisibility(View.VISIBLE);
            LinkedList<TextView> calloutTags = new LinkedList<TextView>();
            calloutTags.add(calloutText1);
            calloutTags.add(calloutText2);
            calloutTags.add(calloutText3);
            calloutTags.add(calloutText4);
            calloutTags.add(calloutText5);
            calloutTags.add(calloutText6);
            calloutTags.add(calloutText7);

            for (TextView tag: calloutTags) {
                tag.setVisibility(View.GONE);
            }

            int numApplicableCallouts = calloutList.size();

            for (int i = 0; i < numApplicableCallouts; i++) {
                TextView tag = calloutTags.pop();
                // The third callout skips one slot
                if (i == 2) {
                    // The skipped slot stays hidden because all slots were hidden above.
                    tag = calloutTags.pop();
                }
                String color = calloutList.get(i).getColor() != null ? calloutList.get(i).getColor() : "grey";
                // The color must be a form Color.parseColor accepts, such as #RRGGBB or a name
                // like grey; anything else throws IllegalArgumentException.
                int colorInt = Color.parseColor(color);
                tag.setTextColor(colorInt);
                tag.setText(calloutList.get(i).getText());
                tag.setVisibility(View.VISIBLE);
            }
        }
        else {
            calloutsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts loading for the current branch. A kit shows the loader and its bundle items right
     * away; a single product requests its related products first. subscribeToData then starts the
     * stock request in both cases.
     */
    private void refreshData() {
        // An earlier refresh's subscriptions are released first: a return from branch lookup
        // refreshes in onActivityResult and again in onResume.
        if (inventorySubscription != null) {
            inventorySubscription.unsubscribe();
            inventoryErrorSubscription.unsubscribe();
        }
        if (itemsSubscription != null) {
            itemsSubscription.unsubscribe();
            itemsErrorSubscription.unsubscribe();
        }
        if (cartItems != null && !cartItems.isEmpty()) {
            org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
            showCartItems(productDetail.getData().getBundleProducts());
        }
        else {
            subscribeToItemList();
        }

        subscribeToData();
    }


    /**
     * Opens branch details for the branch id that StringProvider returns. Used for branch-only
     * products and for branch-only list items.
     */
    private void openBranchDetails() {

        Intent branchDetailIntent = org.koin.java.KoinJavaComponent.get(NavigationActions.class).getBranchInformationIntent(context);
        String branchItemNumber = org.koin.java.KoinJavaComponent.get(StringProvider.class).getString();
        branchDetailIntent.putExtra("currentFragment", "branchDetails");
        branchDetailIntent.putExtra("branchDetailsId", branchItemNumber);
        startActivity(branchDetailIntent);
    }

    /**
     * Opens a new detail screen for a tapped list item, passing the item's productNumber.
     */
    private void openProductDetails(String itemId) {
        Intent productDetailIntent = new Intent(context, ProductDetailsFragmentActivity.class);
        productDetailIntent.putExtra("productDetailsHeilerNum", itemId);
        productDetailIntent.putExtra("currentFragment", "productDetails");
        context.startActivity(productDetailIntent);
    }

    /**
     * Stops everything the fragment listens to, so no response updates views while it is paused.
     * needsRefresh makes the next onResume redraw the preview.
     */
    @Override
    public void onPause() {
        super.onPause();
        disposables.clear();
        unsubscribeAll();
        needsRefresh = true;
        lifecycleListener.onError2(getTag());
    }

    /**
     * Chooses how stock loads. A branch-only product only hides the loader. An online-only product
     * shows the no-inventory-level text. A kit fetches stock for its item codes through RxJava 3.
     * A single product asks the controller and waits on its subject. A missing product is logged
     * locally and to the server with the stored user id, and the activity is finished.
     */
    private void loadProductData() {
        if (getActivity() == null) {
            logger.logTagged(TAG, 'e', "Critical null object getActivity()");
            return ;
        }

        if (!isUnavailable) {
            if (isRestricted) {
                showInventoryLevelDetailNone();
                org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();
            }
           else {
                if (!cartItems.isEmpty()) {
                    requestInventory(collectItemCodes(), true);
                }
                else {
                    if (productDetail == null || productDetail.getData() == null) {
                        logger.logCaught(TAG, 'e', "Critical null object Product or product.getData = null.", true);
                        int userId = trackingService.getStoredUserId();
                        trackingService.sendLogToServer(LogLevel.error.name(),TAG,"From getProductDetailsModelFromService, RequesProduct details returns null with UserId: "+userId);
                        getActivity().finish();
                    }
                    else {
                        requestInventoryDetail(productDetail.getData().itemId);
                    }
                }
            }
        }
        else {
            org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();
        }
    }

    /**
     * Fetches AVAILABLE stock for the given codes at the saved branch, near the last known
     * location, off the main thread; results come back on the main thread. detail picks the detail
     * level instead of the list level. With no codes nothing is sent.
     */
    private void requestInventory(String itemCodes[], boolean detail) {
        String[] availability = { InventoryType.AVAILABLE.toString() };
        ProductDetailsController.InventoryLevel level = ProductDetailsController.InventoryLevel.INVENTORY_LEVEL_LIST;
        if (detail) {
            level = ProductDetailsController.InventoryLevel.INVENTORY_LEVEL_DETAIL;
        }

        if (itemCodes.length > 0) {
            Location location = org.koin.java.KoinJavaComponent.get(LocationHelper.class).getLastKnownLocation();
            String[] branches = new String[1];
            branches[0] = (String) org.koin.java.KoinJavaComponent.get(BranchInformationController.class).getAppSettings().get("my_branch_id");

            // Added to disposables so onPause can stop the fetch before its result reaches the
            // views.
            disposables.add(inventoryService
                    .fetchInventoryRx(location, branches, itemCodes, availability, false, true, level)
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(inventoryResponse -> {
                        handleInventoryResponse(inventoryResponse);
                    }, throwable -> {
                        // As with a response, only a kit goes on: a failure of its inventory is
                        // handled as the product's own.
                        if (!cartItems.isEmpty()) {
                            inventoryErrorObserver.call(throwable);
                        }
                    }));
        }
    }

    /**
     * Declared to throw Throwable, which RxJava 3's Consumer permits. The per-item stock map is
     * always refreshed for the list rows. Only a kit goes on to store its combined stock, request
     * pricing and show the content. A single product's own stock arrives through inventoryObserver
     * instead.
     */
    private void handleInventoryResponse(SuccessResultsInventory response) throws Throwable {
        storeInventoryByItem(response);
        if (!cartItems.isEmpty()) {
            storeInventory(response);
            requestPricing();
            contentLayout.setVisibility(View.VISIBLE);
            //if any of the items in the list is UNAVAILABLE then show the "DISCONTINUED ICON" in the header
            boolean showDiscontinueIcon = false;
            // One discontinued kit item is enough to show the header icon. Nothing here hides it
            // again.
            Iterator<DataInventory> it = response.data.iterator();
            while(it.hasNext()){
                DataInventory inv = it.next();
                if(inv.discontinued){showDiscontinueIcon = true;break;}}
            if(showDiscontinueIcon){
                LinearLayout discontinuedIconContainer =rootView.findViewById(R.id.discontinued_icon_container);
                discontinuedIconContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestInventoryDetail(String itemCode) {
        // Same request shape as requestInventory at detail level, but for the product's own code
        // only.
        String[] availability = { InventoryType.AVAILABLE.toString() };
        String[] itemCodes = { itemCode };
        Location location = org.koin.java.KoinJavaComponent.get(LocationHelper.class).getLastKnownLocation();
        String[] branches = new String[1];

        branches[0] = (String) org.koin.java.KoinJavaComponent.get(BranchInformationController.class).getAppSettings().get("my_branch_id");

        // No result is handled here. inventoryObserver and inventoryErrorObserver, attached in
        // subscribeToData before loadProductData runs, handle what the controller'Unit subjects emit.
        inventoryService.requestInventoryLevel
                (location, branches, itemCodes, availability, false, true, ProductDetailsController.InventoryLevel.INVENTORY_LEVEL_DETAIL);
    }

    /**
     * Pricing is requested only when the session allows express use and the product is not
     * branch-only. The subscriptions are attached before the request, since a PublishSubject drops
     * anything emitted earlier. Example: product P1 with related [A, B (reference only)] asks for
     * P1 and A. Otherwise the loader is hidden, and the price text stays visible only for a
     * signed-out user.
     */
    private void requestPricing() {
        if (userSession.isExpressAllowed() && !isUnavailable) {
            pricingSubscription = inventoryService.pricingSubject.subscribe(pricingObserver);
            pricingErrorSubscription = inventoryService.pricingErrorSubject.subscribe(pricingErrorObserver);
            String itemCode = productDetail.getData().itemId;
            Integer customerId = org.koin.java.KoinJavaComponent.get(PreferencesStore.class).getCustomerAccountNumber(context);
            if (!cartItems.isEmpty()) {
                requestPricingForItems(collectAllItemCodes(), customerId.intValue());
            }
            else {
                requestPricingForItems(collectAllItemCodesWithExtra(itemCode), customerId.intValue());
            }
        }
        else {
            org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();
            if (priceText != null) {
                priceText.setVisibility(userSession.isAuthenticatedUser() ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Requests prices at the current branch for the signed-in customer; the int account number is
     * widened to long.
     */
    private void requestPricingForItems(String[] itemCodes, long customerId) {
        if (itemCodes.length > 0) {
            inventoryService.requestPricingForUser(branchPreferences.getCurrentBranchId(), itemCodes, customerId);
        }
        else {
            org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();
            // Re-emit the last pricing result when there is nothing to request
            if (pricingResponse != null) {
                inventoryService.pricingSubject.onNext(pricingResponse);
            }
        }
    }

    /**
     * Draws the stock section. Without a saved branch, or with a negative available quantity such
     * as the -1 set by subscribeToData, the content is hidden. Otherwise the first match wins:
     * reference only, limited above 0, preferred above 0, available above 0, else unknown.
     * Example: limited 0, preferred 3, available 10 shows the preferred-stock line with 3.
     */
    private void updateInventoryView() {
        if (branchPreferences.hasSavedBranch()) {
            Integer availableQuantity = inventoryData != null ? inventoryData.availableQuantity : null;
            if (availableQuantity == null || availableQuantity.intValue() >= 0) {
                // A tap emits the product's own entry from inventoryResponse, or an empty
                // DataInventory when none matches.
                stockLevelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String itemCode = productDetail.getData().itemId;
                        DataInventory inventory = findInventoryForItem(itemCode);
                        inventorySubject.onNext(inventory);
                    }
                });

                if (inventoryData.referenceOnly) {
                    showNoStock();
                }
                else if (inventoryData.details.limitedQuantity.intValue() > 0) {
                    showLimitedStock(inventoryData.details.limitedQuantity);
                }
                else if (inventoryData.preferredQuantity.intValue() > 0) {
                    showRestrictedStock(inventoryData.preferredQuantity);
                }
                else if (inventoryData.availableQuantity.intValue() > 0) {
                    showLowStockMessage(inventoryData.availableQuantity);
                }
                else {
                    showNoInventoryStatus();
                }
                setContentVisible(true);
                return;
            }
        }
        setContentVisible(false);
    }

    /**
     * The sibling show methods share these views, so each one sets the visibility of all six text
     * views. This one shows the branch name line and the preferred quantity.
     */
    private void showRestrictedStock(int restrictedAmount) {
        availabilityText.setVisibility(View.GONE);
        notificationText.setVisibility(View.GONE);
        headerMessageLabel.setVisibility(View.GONE);

        stockInfoText.setText(String.format(getString(R.string.branch_stock_format), branchPreferences.getBranchDisplayName()));
        stockInfoText.setVisibility(View.VISIBLE);
        stockLevelText.setVisibility(View.VISIBLE);

        stockStatusText.setText(String.format(getString(R.string.preferred_stock_format), String.valueOf(restrictedAmount)));
        stockStatusText.setVisibility(View.VISIBLE);
    }

    /**
     * Shown when every stock quantity is zero or below: only the unknown-status heading remains.
     */
    private void showNoInventoryStatus() {
        stockLevelText.setVisibility(View.GONE);
        stockStatusText.setVisibility(View.GONE);
        availabilityText.setVisibility(View.GONE);
        notificationText.setVisibility(View.GONE);
        stockInfoText.setVisibility(View.GONE);

        headerMessageLabel.setText(context.getText(R.string.inventory_status_unknown));
        headerMessageLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Used for online-only products, where no stock is requested.
     */
    private void showInventoryLevelDetailNone() {
        stockLevelText.setVisibility(View.GONE);
        stockStatusText.setVisibility(View.GONE);
        availabilityText.setVisibility(View.GONE);
        notificationText.setVisibility(View.GONE);
        stockInfoText.setVisibility(View.GONE);

        headerMessageLabel.setText(context.getText(R.string.inventory_level_none_text));
        headerMessageLabel.setVisibility(View.VISIBLE);
    }

    /**
     * One line combining the limited quantity and the branch display name.
     */
    private void showLimitedStock(int limitedAmount) {
        headerMessageLabel.setVisibility(View.GONE);
        stockInfoText.setVisibility(View.GONE);
        notificationText.setVisibility(View.GONE);
        stockStatusText.setVisibility(View.GONE);

        availabilityText.setVisibility(View.VISIBLE);
        stockLevelText.setVisibility(View.VISIBLE);
        availabilityText.setText(String.format(getString(R.string.limited_stock_format), String.valueOf(limitedAmount), branchPreferences.getBranchDisplayName()));
    }

    /**
     * Branch name line plus the available quantity line, used when only available stock is above
     * 0.
     */
    private void showLowStockMessage(int limitedAmount) {
        headerMessageLabel.setVisibility(View.GONE);
        availabilityText.setVisibility(View.GONE);
        stockStatusText.setVisibility(View.GONE);
        stockLevelText.setVisibility(View.VISIBLE);

        stockInfoText.setText(String.format(getString(R.string.branch_stock_format), branchPreferences.getBranchDisplayName()));
        stockInfoText.setVisibility(View.VISIBLE);

        notificationText.setText(String.format(getString(R.string.available_stock_format), String.valueOf(limitedAmount)));
        notificationText.setVisibility(View.VISIBLE);
    }

    /**
     * Reference-only stock: only the call-branch heading is shown.
     */
    private void showNoStock() {
        stockLevelText.setVisibility(View.GONE);
        stockStatusText.setVisibility(View.GONE);
        availabilityText.setVisibility(View.GONE);
        notificationText.setVisibility(View.GONE);
        stockInfoText.setVisibility(View.GONE);

        headerMessageLabel.setText(context.getText(R.string.call_branch_text));
        headerMessageLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Formats the price as currency from its float value.
     */
    private void bindPriceText(TextView textView, DataPricing priceInfo) {
        textView.setText(AppUtils.formatCurrency(priceInfo.price.floatValue()));
    }

    /**
     * Handles the single product's inventory from the controller subject. It stores the stock
     * (which redraws the stock section), redraws the item list and releases the inventory
     * subscriptions before pricing is requested. It then shows the content and, when any entry is
     * discontinued, the header icon.
     */
    private Action1<Object> inventoryObserver = new Action1<Object>() {
        @Override
        public void call(Object objectValue) {
            inventoryResponse = (SuccessResultsInventory)objectValue;
            storeInventory(inventoryResponse);
            if (!cartItems.isEmpty()) {
                showCartItems(cartItems);
            }
            else {
                showItemsPreview(itemList);
            }
            unsubscribeProducts();
            requestPricing();
            contentLayout.setVisibility(View.VISIBLE);

            //if any of the items in the list is UNAVAILABLE then show the "DISCONTINUED ICON" in the header
            boolean showDiscontinueIcon = false;
            Iterator<DataInventory> it = inventoryResponse.data.iterator();
            while(it.hasNext()){
                DataInventory inv = it.next();
                if(inv.discontinued){showDiscontinueIcon = true;break;}}
            if(showDiscontinueIcon){
                LinearLayout discontinuedIconContainer =rootView.findViewById(R.id.discontinued_icon_container);
                discontinuedIconContainer.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * On a stock failure, pricing is still requested so the price can appear. A retry banner is
     * shown and the stock content is hidden. The value is cast to Exception.
     */
    private Action1<Object> inventoryErrorObserver = new Action1<Object>() {
        @Override
        public void call(Object objectValue) {
            requestPricing();
            Exception e = (Exception) objectValue;
            logger.logTagged(TAG, 'e', "InventoryFailureHandler: " + e.getMessage());
            showActionBanner(context.getResources().getString(R.string.inventory_unavailable_message), context.getResources().getString(R.string.inventory_unavailable_action), retryListener);
            setContentVisible(false);
        }
    };


    /**
     * Hides the loader and keeps the response for re-emission. Storing it updates row labels and
     * the price, the list is redrawn, and the pricing subscriptions are released.
     */
    private Action1<Object> pricingObserver = new Action1<Object>() {
        @Override
        public void call(Object objectValue) {
            org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();
            pricingResponse = (SuccessResultsPricing)objectValue;
            storePricing(pricingResponse);
            if (!cartItems.isEmpty()) {
                showCartItems(cartItems);
            }
            else {
                showItemsPreview(itemList);
            }
            unsubscribePricing();
        }
    };

    /**
     * Rebuilds the itemId map when it already has entries. A later entry with the same itemId
     * replaces an earlier one. updateInventoryView runs at the end, so every stored response
     * redraws the stock section.
     */
    private void storeInventory(SuccessResultsInventory data) {
        if (inventoryByBranch.size() > 0) {
            inventoryByBranch = new LinkedHashMap<>();
        }

        for (int i = 0; i < data.data.size(); i++) {
            inventoryByBranch.put(data.data.get(i).itemId, data.data.get(i));
        }

        // For a kit, the shown stock is the combined minimum over its items. Otherwise it is the
        // product'Unit own entry, or an empty entry carrying only its itemCode when the response has
        // none.
        if (!cartItems.isEmpty()) {
            inventoryData = new DataInventory();
            aggregateInventory(inventoryData, data.data);
        }
        else {
            if(inventoryByBranch.get(productDetail.getData().itemId) != null) {
                inventoryData = inventoryByBranch.get(productDetail.getData().itemId);
            }
            else {
                inventoryData = new DataInventory();
                inventoryData.itemId = productDetail.getData().itemId;
            }

        }
        updateInventoryView();
    }

    private void aggregateInventory(DataInventory combinedData, List<DataInventory> inventory) {
        // The combined quantities are the lowest of each quantity across all items
        int minAmountUnits = 0;
        // Example: entries with (available 5, preferred 2, limited 0) and (3, 4, 1) combine to 3,
        // 2, 0. An empty or null list gives zeros, which updateInventoryView shows as unknown
        // status.
        int minPreferred = 0;
        int minLimit = 0;

        if (inventory != null && inventory.size() > 0) {
            minAmountUnits = inventory.get(0).availableQuantity;
            minPreferred = inventory.get(0).preferredQuantity;
            minLimit = inventory.get(0).details.limitedQuantity;

            for (DataInventory data: inventory) {
                if (minAmountUnits > data.availableQuantity) {
                    minAmountUnits = data.availableQuantity;
                }

                if (minPreferred > data.preferredQuantity) {
                    minPreferred = data.preferredQuantity;
                }

                if (minLimit > data.details.limitedQuantity) {
                    minLimit = data.details.limitedQuantity;
                }
            }
        }

        combinedData.availableQuantity = minAmountUnits;
        combinedData.preferredQuantity = minPreferred;
        combinedData.details.limitedQuantity = minLimit;
    }

    /**
     * Case-insensitive search of inventoryResponse by itemId. It returns a new empty DataInventory
     * when nothing matches or no response has arrived.
     */
    private DataInventory findInventoryForItem(String itemCode) {
        DataInventory result = new DataInventory();
        if (inventoryResponse != null && inventoryResponse.data != null) {
            for (DataInventory inventory : inventoryResponse.data) {
                if (inventory.itemId.equalsIgnoreCase(itemCode)) {
                    return inventory;
                }
            }
        }
        return result;
    }

    /**
     * Same rebuild rule as storeInventory, for the map the list adapters read.
     */
    private void storeInventoryByItem(SuccessResultsInventory data) {
        if (inventoryByItem.size() > 0) {
            inventoryByItem = new LinkedHashMap<>();
        }

        for (int i = 0; i < data.data.size(); i++) {
            inventoryByItem.put(data.data.get(i).itemId, data.data.get(i));
        }
    }

    /**
     * Maps prices by itemId. A kit gets its row labels and total, while a single product gets its
     * own price and the related-row labels. bindPriceDisplay runs last so the price view shows the
     * new pricingData.
     */
    private void storePricing(SuccessResultsPricing data) {
        LinkedHashMap<String, DataPricing> priceByBranch = new LinkedHashMap<String, DataPricing>();

        for (int i = 0; i < data.data.size(); i++) {
            priceByBranch.put(data.data.get(i).itemId, data.data.get(i));
        }

        if (!cartItems.isEmpty()) {
            applyPricingToCart(priceByBranch);
        }
        else {
            storeProductPricing(priceByBranch);
            applyPricingToItems(priceByBranch);
        }

        bindPriceDisplay();
    }

    /**
     * Labels each kit row. A priced item shows price × qty, with qty 1 when null; an unpriced item
     * shows the unavailable text. Example: A at 10 with qty 2 and B at 5 with no qty give 20 and
     * 5, total 25. The restricted and hidden flags are reassigned for each unpriced item, so they
     * describe the last one.
     */
    private void applyPricingToCart(LinkedHashMap<String, DataPricing> priceByBranch) {
        if (cartItems != null && !cartItems.isEmpty()) {
            float totalPrice = 0;
            float priceSum = 0;
            float priceTemp;
            String restrictedMessage = "";
            boolean restricted = false;
            boolean applied = false;
            boolean disabled = false;
            boolean missingPrice = false;

            for (int i = 0; i < cartItems.size(); i++) {
                DataPricing priceData = priceByBranch.get(cartItems.get(i).itemId);

                if (priceData != null && priceData.price > 0 && !priceData.isPriceHidden) {
                    int amount = 1;
                    if (cartItems.get(i).qty != null) {
                        amount = cartItems.get(i).qty;
                    }
                    priceTemp = priceData.price * amount;
                    priceSum = priceSum + priceTemp;
                    cartItems.get(i).label = AppUtils.formatCurrency(priceTemp);
                }
                else {
                    restricted = priceData != null && priceData.isRestricted();
                    disabled = priceData != null && priceData.isPriceHidden;
                    if (restricted) {
                        restrictedMessage = priceData.restrictionMessage;
                    }
                    cartItems.get(i).label = context.getString(R.string.pricing_unavailable_text);
                    missingPrice = true;
                }
                applied = true;
            }

            // The total is only shown when every item has a price
            if (!missingPrice) {
                // With any item missing a price the total stays 0, which bindPriceDisplay shows as
                // pricing unavailable.
                totalPrice = priceSum;
            }

            if (applied) {
                storeCartPricing(totalPrice, restricted, disabled, restrictedMessage);
                showCartItems(cartItems);
            }
        }
    }

    /**
     * Labels the related rows only when the first related item has an entry in the price map. Each
     * row then gets its formatted price, or the unavailable text when it has no usable price. The
     * preview is redrawn afterwards.
     */
    private void applyPricingToItems(LinkedHashMap<String, DataPricing> priceByBranch) {
        if (itemList != null && !itemList.isEmpty()) {
            boolean applied = false;
            if (priceByBranch.get(itemList.get(0).itemId) != null) {
                for (int i = 0; i < itemList.size(); i++) {
                    DataPricing priceData = priceByBranch.get(itemList.get(i).itemId);
                    applied = true;
                    if (priceData != null && priceData.price > 0 && !priceData.isPriceHidden) {
                        itemList.get(i).label = AppUtils.formatCurrency(priceData.price.floatValue());
                    }
                    else {
                        itemList.get(i).label = context.getString(R.string.pricing_unavailable_text);
                    }
                }

                if (applied) {
                    showItemsPreview(itemList);
                }
            }
        }
    }

    /**
     * Replaces pricingData with the kit total under the product's itemId. The restriction message
     * is copied only when the last unpriced item was restricted.
     */
    private void storeCartPricing(float totalPrice, boolean restricted, boolean disabled, String message) {
        pricingData = new DataPricing();
        pricingData.itemId = productDetail.getData().itemId;
        pricingData.price = totalPrice;
        pricingData.isPriceHidden = disabled;
        if (restricted) {
            pricingData.restrictionMessage = message;
        }
    }

    /**
     * Uses the product's own price entry, or an empty one carrying only its itemId when the
     * response has none.
     */
    private void storeProductPricing(LinkedHashMap<String, DataPricing> priceByBranch) {
        if (priceByBranch.get(productDetail.getData().itemId) != null) {
            pricingData = priceByBranch.get(productDetail.getData().itemId);
        } else {
            pricingData = new DataPricing();
            pricingData.itemId = productDetail.getData().itemId;
        }
    }

    /**
     * Hides the loader and logs the failure. The pricing subscriptions stay attached.
     */
    private Action1<Object> pricingErrorObserver = new Action1<Object>() {
        @Override
        public void call(Object objectValue) {
            org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();
            Exception e = (Exception)objectValue;
            logger.logTagged(TAG, 'e', "PricingFailureHandler: " + e.getMessage());
        }
    };

    private void subscribeToItemClicks() {
        // Tapping a row opens that item'Unit details. The action button adds one unit to the cart, or
        // opens branch details for a branch-only item.
        productClickSubscription = productAdapter.onItemClick.subscribe(new Action1<ProductSearchItem>() {
            @Override
            public void call(ProductSearchItem selectedItem) {
                // Rows pass the productNumber, which opens a fresh detail screen for that item.
                openProductDetails(selectedItem.productNumber);

            }
        });

        productSelectSubscription = productAdapter.onActionClick.subscribe(new Action1<Object>() {
            @Override
            public void call(Object selectedItem) {
                // Values that are not a ProductSearchItem are ignored.
                if (selectedItem instanceof ProductSearchItem && !((ProductSearchItem) selectedItem).referenceOnly) {
                    String itemId = ProductIdExtractor.getAssociatedProductId((ProductSearchItem)selectedItem);
                    addToCartSubject.onNext(ProductParams.buildProductParams(itemId, "1"));
                }
                else if (selectedItem instanceof ProductSearchItem) {
                    openBranchDetails();
                }
            }
        });
    }

    /**
     * On each login change the price area switches between price and sign-in prompt, and pricing
     * is requested again. The existing adapter's clicks are subscribed again here, since onPause
     * released them.
     */
    private void subscribeToUserChanges() {
        userChangeSubscription = trackingService.toggleSubject.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLoggedIn) {
                if (isLoggedIn) {
                    bindPriceDisplay();
                }
                else {
                    bindLoginPrompt();
                }
                requestPricing();
            }
        });

        if (productAdapter != null && productAdapter.onItemClick != null && productAdapter.onActionClick != null) {
            subscribeToItemClicks();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Shows or hides the stock and action content section.
     */
    private void setContentVisible(boolean flag) {
        if (flag) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stock is loaded only with a saved branch. The subject subscriptions come first so the
     * controller's emission is not missed. Without a branch, availableQuantity -1 makes
     * updateInventoryView hide the content.
     */
    private void subscribeToData() {
        if (branchPreferences.hasSavedBranch()) {
            inventorySubscription = inventoryService.inventorySubject.subscribe(inventoryObserver);
            inventoryErrorSubscription = inventoryService.inventoryErrorSubject.subscribe(inventoryErrorObserver);

            loadProductData();
        }
        else {
            inventoryData.availableQuantity = -1;
        }
    }

    /**
     * Subscribes to the related-products subjects and then requests the list, showing the loader.
     * Each emitted list is kept, previewed and followed by a stock request. A kit asks for its
     * item codes at detail level; a single product asks for the related codes at list level. An
     * error leaves an empty list.
     */
    private void subscribeToItemList() {
        itemsSubscription = inventoryService.associatedProductsSubject.subscribe(new Action1<List<ProductSearchItem>>() {
            @Override
            public void call(List<ProductSearchItem> productSearchItems) {
                itemList = productSearchItems;

                showItemsPreview(itemList);
                if (!cartItems.isEmpty()) {
                    requestInventory(collectItemCodes(), true);
                }
                else {
                    requestInventory(collectItemCodesWithExtra(null), false);
                }
            }
        });

        itemsErrorSubscription = inventoryService.associatedProductsErrorSubject.subscribe(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                itemList = new ArrayList<>();
            }
        });

        if (productDetail == null || productDetail.getData() == null) {
            logger.logCaught(TAG, 'e', "Critical null object Product or product.getData = null.", true);
        }
        else {
            org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
            String brand = ProductBrandHelper.getBrandFromResults(productDetail);
            // The request uses the current branch, the product'Unit SKU and its brand. The three
            // empty strings are sent as they are.
            inventoryService.requestAssociatedProducts(branchPreferences.getCurrentBranchId(), productDetail.getData().productNum, "", "", "", brand, Boolean.TRUE);
        }
    }

    /**
     * Wraps forwarding the view to primaryActionSubject as a Kotlin function, for the sign-in
     * pricing dialog's action.
     */
    private kotlin.jvm.functions.Function0<Unit> createClickAction(View view) {
        return new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                primaryActionSubject.onNext(view);
                return null;
            }
        };
    }

    /**
     * Only for a branch outside the region. A gray banner shows the message plus a bold white
     * sign-in action, and the price text is hidden. Tapping the banner opens the branch change
     * through showMessageBanner's listener.
     */
    private void showSignInMessage() {
        if (branchPreferences.isBranchOutsideRegion() && getActivity() != null) {
            String signInString = "<font color=\"#FFFFFF\"><b>" + getString(R.string.sign_in_action) + "</b></font>" + " ";
            String messageString =  getActivity().getResources().getString(R.string.no_carrier_branch_message) + " " + signInString;
            showMessageBanner(messageString);

            if (priceText != null) {
                priceText.setVisibility(View.GONE);
            }
        }
    }

}
