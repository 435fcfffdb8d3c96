/*
 * Shows a part's supersession chain in a list: the parts that supersede it, the part itself, then
 * the parts it supersedes. Each row can be opened in the product details screen or added to the
 * cart. Each resume subscribes to the parts-list controller's supersedes subject. When data
 * arrives, buildItems orders the rows, an adapter is bound, and refreshData asks the
 * product-details controller for inventory and pricing, whose subjects feed applyInventory and
 * applyPricing to fill in the same row objects. Rx subscriptions live in fields and are cancelled
 * after their first event or in onPause. Heights that depend on drawn views are set in posted
 * runnables, and a scroll listener keeps the sticky header moving with the list.
 */
package com.lornelix.presentation.coreFragments;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.AvailabilityViewHelper;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.FeatureToggle;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.ProductIdExtractor;
import com.es.CEdev.utils.ProductParams;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.SettingsStore;
import com.lornelix.presentation.activity.ProductDetailsFragmentActivity;
import com.selveno.domain.models.productDetail.detailSuccess.SuccessResultsProductDetail;
import com.selveno.domain.models.productDetail.inventorySuccess.DataInventory;
import com.selveno.domain.models.productDetail.inventorySuccess.SuccessResultsInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.DataPricing;
import com.selveno.domain.models.productDetail.pricingSuccess.SuccessResultsPricing;
import com.selveno.domain.models.supersedes.PrecededBy;
import com.selveno.domain.models.supersedes.SupersededBy;
import com.selveno.domain.models.supersedes.Supersedes;
import com.selveno.domain.models.supersedes.SupersedesData;
import com.selveno.domain.models.supersedes.SupersedesProduct;
import com.selveno.domain.models.supersedes.SupersedesData2;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.BranchInformationController;
import app.controller.LoadingIndicator;
import app.controller.PartsListController;
import app.controller.ProductDetailsController;
import app.push.Logger;
import app.adapters.SupersedesAdapter;
import app.api.response.SessionViewModel;
import app.callback.MessageCallback;
import app.usecase.IsUserAuthenticatedUseCase;
import app.ui.nav.NavigationActions;
import app.model.enums.InventoryType;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Fragment that owns the supersedes list, its pinned product header, the error banner and the
 * add-to-cart flow for rows.
 */
public class SupersedesFragment extends BaseFragment {
    /**
     * Must be set before onCreateView runs, because bindDetailViews fills the header only when
     * this is non-null and otherwise leaves the header text views and stickyLayout unbound.
     */
    public SuccessResultsProductDetail productDetail;
    /**
     * Created in subscribeToSupersedes on each resume and cancelled in unsubscribeAll on pause.
     */
    Subscription supersedesSubscription;
    Subscription failureSubscription;
    /**
     * Created in onSupersedesLoaded, so they stay null until supersedes data has arrived;
     * unsubscribeAll checks for that.
     */
    Subscription itemClickSubscription;
    Subscription addToCartSubscription;
    /**
     * Rebuilt each time supersedes data arrives, around the current items list.
     */
    SupersedesAdapter adapter;

    private Context context;
    private ProductDetailsController presenter;
    private RelativeLayout stickyHeader;
    private LinearLayout stickyLayout;
    private Space bottomSpace;
    private ListView listView;
    private View headerView;
    private TextView titleText, subtitleText, branchText, changeBranchText;
    private ImageView productImage;
    private View rootView;
    /**
     * Rows built by buildItems; the adapter, applyInventory and applyPricing all share this list,
     * and the last two update its elements in place; null until the first supersedes result.
     */
    private ArrayList<SupersedesData2> items;
    private Logger logger;
    private Supersedes supersedes;
    /**
     * The hosting activity, cast in onCreate; notified with this fragment's tag on each resume.
     */
    private MessageCallback navigationHost;
    /**
     * Last inventory result, or an empty result after a failure; requestInventory emits it again
     * when there are no part numbers to request.
     */
    private SuccessResultsInventory inventory;
    private Subscription inventorySubscription;
    private Subscription inventoryFailureSubscription;
    /**
     * Last pricing result, emitted again by requestPricing when there are no part numbers to
     * request.
     */
    private SuccessResultsPricing pricing;
    private Subscription pricingSubscription;
    private Subscription pricingFailureSubscription;
    private LinearLayout errorContainer;
    private ImageView errorIcon;
    private TextView errorText;
    private ImageButton errorCloseButton;

    /**
     * The three cart subscriptions are created fresh for each add-to-cart tap and all are
     * cancelled together by cancelCartSubscriptions.
     */
    private Subscription loadErrorSubscription;
    private Subscription loadSuccessSubscription;
    private Subscription secondErrorSubscription;

    /**
     * Handles a row selection from the adapter's selectSubject; the payload is cast to
     * SupersedesData2, so any other type would throw here.
     */
    private Action1 itemClickAction = new Action1() {
        @Override
        public void call(Object o) {
            final SupersedesData2 item = (SupersedesData2) o;
            openProductDetails(item);
        }
    };

    /**
     * Reads the heilerNumber from whichever of the three owner types the row wraps; a row with any
     * other owner starts the details screen without that extra.
     */
    private void openProductDetails(SupersedesData2 item) {
        final Intent intent = new Intent(getActivity(), ProductDetailsFragmentActivity.class);
        if (item.owner instanceof SupersededBy) {
            intent.putExtra(
                    "productDetailsHeilerNum",
                    ((SupersededBy) item.owner).heilerNumber);
        } else if (item.owner instanceof PrecededBy) {
            intent.putExtra(
                    "productDetailsHeilerNum",
                    ((PrecededBy) item.owner).heilerNumber);
        } else if (item.owner instanceof SupersedesProduct) {
            intent.putExtra(
                    "productDetailsHeilerNum",
                    ((SupersedesProduct) item.owner).heilerNumber);
        }
        intent.putExtra(
                "currentFragment",
                "productDetails");
        // The host activity is finished before the details screen starts, so going back from it
        // does not return to this list.
        getActivity().finish();
        startActivity(intent);
    }

    /**
     * Handles the adapter's add-to-cart clicks; the login check and the feature toggle each end
     * the tap with a dialog before any subscription or request is made.
     */
    private Action1 addToCartAction = new Action1() {
        @Override
        public void call(Object o) {
            // Login state is read at tap time, so logging in while this screen stays open is
            // honoured on the next tap.
            final boolean isLoggedIn = org.koin.java.KoinJavaComponent.get(IsUserAuthenticatedUseCase.class).value();
            if (!isLoggedIn) {
                DialogUtils.showMessageWithButton(
                        context,
                        R.string.login_required_message,
                        android.R.string.ok);
                return;
            }
            if (!FeatureToggle.isEnabled()) {
                DialogUtils.showMessageWithButton(
                        context,
                        R.string.feature_disabled_message,
                        android.R.string.ok);
                return;
            }

            final SupersedesData2 item = (SupersedesData2) o;

            // All three cart subscriptions are made before the request is sent, so a fast reply
            // cannot be missed. The first event from any handler unsubscribes all three.
            subscribeToLoadSuccess();
            subscribeToErrors();
            subscribeToSecondErrors();

            // Whichever of the three cart handlers fires first hides this indicator again.
            org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
            // The empty map is only returned as it is when the row's owner matches none of the
            // three known types; otherwise buildQueryMap replaces it.
            final HashMap<String, String> params = new HashMap<>();
            final HashMap<String, String> queryMap = buildQueryMap(item, params);
            presenter.addSingleItemToCart(queryMap);
        }
    };

    /**
     * Stores the result, merges it into the rows, then cancels both inventory subscriptions so
     * that only the first reply per request is handled.
     */
    private Action1<Object> inventorySuccessAction = new Action1<Object>() {
        @Override
        public void call(Object o) {
            inventory = (SuccessResultsInventory) o;
            applyInventory(inventory);
            cancelInventorySubscriptions();
            // No banner is shown on success, so heights can be adjusted at once instead of after a
            // posted redraw.
            adjustLayoutHeights();
        }
    };

    /**
     * On failure an empty result is kept instead, so later replays from requestInventory reuse it
     * and rows still get placeholder inventory from applyInventory.
     */
    private Action1<Object> inventoryFailureAction = new Action1<Object>() {
        @Override
        public void call(Object o) {
            Exception exception = (Exception) o;
            logger.logTagged("SupersedesFragment", 'e', "InventoryFailureHandler: " + exception.getMessage());
            inventory = new SuccessResultsInventory();
            // show error banner
            showErrorBanner(getResources().getString(R.string.inventory_load_error));

            // Since an error banner has been shown, we need to wait until
            // it is drawn to adjust layout heights, posting a runnable
            // *will* delay the execution of this code until it is drawn.
            scheduleLayoutAdjust();

            applyInventory(inventory);
            cancelInventorySubscriptions();
        }
    };
    /**
     * Logs and shows the retry banner; unlike the inventory path it neither replaces the pricing
     * field nor schedules a layout adjustment.
     */
    private Action1<Object> pricingFailureAction = new Action1<Object>() {
        @Override
        public void call(Object o) {
            Exception exception = (Exception) o;
            logger.logTagged("SupersedesFragment", 'e', "PricingFailureHandler: " + exception.getMessage());
            // show error banner
            showErrorBanner(getResources().getString(R.string.pricing_load_error));

            cancelPricingSubscriptions();
        }
    };

    /**
     * Null checks cover calls made before the first subscribe, such as the first refresh;
     * unsubscribing an already cancelled RxJava subscription has no effect.
     */
    public void cancelInventorySubscriptions() {
        if (inventorySubscription != null) {
            inventorySubscription.unsubscribe();
        }
        if (inventoryFailureSubscription != null) {
            inventoryFailureSubscription.unsubscribe();
        }
    }

    /**
     * Same pattern as cancelInventorySubscriptions, for the pricing pair.
     */
    public void cancelPricingSubscriptions() {
        if (pricingSubscription != null) {
            pricingSubscription.unsubscribe();
        }
        if (pricingFailureSubscription != null) {
            pricingFailureSubscription.unsubscribe();
        }
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.fragment_supersedes;
    }

    /**
     * Turns the banner into its error state and appends a bold retry prompt as HTML. Tapping the
     * text hides the banner and reruns refreshData, while the close button only hides it; both
     * schedule a layout adjustment because the banner's height changes the space above the list.
     * The listeners are replaced on each call, so repeated errors never stack handlers.
     */
    public void showErrorBanner(String errorText) {
        errorContainer.setVisibility(View.VISIBLE);
        errorContainer.setBackgroundColor(AppUtils.getColorCompat(getActivity(), R.color.error_banner_background));
        errorIcon.setVisibility(View.VISIBLE);
        errorIcon.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.error_banner_foreground));
        errorCloseButton.setVisibility(View.VISIBLE);
        errorCloseButton.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.error_banner_foreground));
        errorCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorContainer.setVisibility(View.GONE);
                scheduleLayoutAdjust();
            }
        });
        // The parameter named errorText hides the field, so this. is needed to reach the TextView.
        this.errorText.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.error_banner_foreground));
        String text = getResources().getString(R.string.inventory_load_error);
        // Builds an HTML font tag whose colour comes from a string resource, wrapping the bold
        // retry prompt; setHtmlText renders it after the message and a space.
        String clickPrompt = "<font color=\"" + getResources().getString(R.string.error_banner_link_color)
                + "\"><b>" + getResources().getString(R.string.retry_prompt)
                + "</b></font> ";
        AppUtils.setHtmlText(this.errorText, errorText + " " + clickPrompt);

        this.errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorContainer.setVisibility(View.GONE);
                scheduleLayoutAdjust();
                refreshData();
            }
        });
    }

    /**
     * Cancels any earlier pairs first, so each refresh leaves exactly one handler on each of the
     * four subjects.
     */
    public void subscribeToInventoryAndPricing() {
        cancelInventorySubscriptions();
        cancelPricingSubscriptions();
        inventorySubscription = presenter.inventorySubject.subscribe(inventorySuccessAction);
        inventoryFailureSubscription = presenter.inventoryErrorSubject.subscribe(inventoryFailureAction);
        pricingSubscription = presenter.pricingSubject.subscribe(pricingSuccessAction);
        pricingFailureSubscription = presenter.pricingErrorSubject.subscribe(pricingFailureAction);
    }

    /**
     * Dependencies are resolved once per fragment instance; the cast to MessageCallback throws at
     * once if the host activity does not implement it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        logger = org.koin.java.KoinJavaComponent.get(Logger.class);
        presenter = org.koin.java.KoinJavaComponent.get(ProductDetailsController.class);
        navigationHost = (MessageCallback) getActivity();
    }

    /**
     * Builds the view tree in order: header views are hidden, product details are bound, the
     * banner starts hidden, and a spacer header is added to the list so its first row sits below
     * the sticky header.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutResId(), container, false);

        hideHeaderViews();

        bindDetailViews();

        errorContainer = rootView.findViewById(R.id.error_banner);
        // These are the banner's resting colours; showErrorBanner swaps in the error colours when
        // it becomes visible.
        errorContainer.setBackgroundColor(AppUtils.getColorCompat(getActivity(), R.color.banner_background));
        errorContainer.setVisibility(View.GONE);
        errorIcon = rootView.findViewById(R.id.error_banner_icon);
        errorText = (TextView) rootView.findViewById(R.id.error_banner_text);
        errorText.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.banner_text));
        errorCloseButton = rootView.findViewById(R.id.error_banner_close);
        // INVISIBLE rather than GONE, so the close button keeps its space in the banner's layout.
        errorCloseButton.setVisibility(View.INVISIBLE);

        listView = rootView.findViewById(R.id.supersedes_list);

        stickyHeader = rootView.findViewById(R.id.sticky_header);
        // The sticky header consumes clicks made on it.
        stickyHeader.setClickable(true);

        final LayoutInflater headerViewInflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because addHeaderView attaches it to the list itself.
        final View headerLayout = headerViewInflater.inflate(ResourceIds.supersedes_list_header, null);
        // This spacer is sized by adjustLayoutHeights to match the sticky header, reserving room
        // for it at the top of the list.
        headerView = headerLayout.findViewById(R.id.list_header_spacer);
        listView.addHeaderView(headerLayout);

        bindScrollListener();

        // Heights read from getHeight are zero until the first layout pass, so the adjustment is
        // posted instead of run now.
        scheduleLayoutAdjust();

        return rootView;
    }

    /**
     * The sticky header and the listView are two separate glues.
     * However, we want them to appear as one glue when a scroll occurs.
     * Here, we move the stickyHeader in synchronization with the scroll.
     *
     * As the listView scrolls, the headerView scrolls with it, and disappears.
     * When disappeared, we will move the stickyHeader so that it touches the bottom of the header text.
     */
    private void bindScrollListener() {
        // Only onScroll does any work; it recomputes the header position on every scroll callback.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //unused.
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Runs only while the list's header row, position 0, is still the first visible
                // item; after it scrolls away the headers keep their last Y.
                if (listView.getFirstVisiblePosition() == 0) {
                    final View firstVisibleChildView = listView.getChildAt(0);
                    final int listViewTop = firstVisibleChildView != null ? firstVisibleChildView.getTop() : 0;
                    final int pinnedHeaderTop = (headerView.getTop());
                    final int targetTop = computeStickyOffset();
                    // The header follows the spacer's on-screen top but never rises above
                    // targetTop, which is 0 once the spacer has the sticky header's height. With
                    // the spacer 300 px down its row: scrolled 100 gives max(0, -100 + 300) = 200;
                    // scrolled 350 gives max(0, -50) = 0, pinned at the top.
                    stickyHeader.setY(Math.max(targetTop, (listViewTop + pinnedHeaderTop)));
                    // Places stickyLayout directly above the sticky header, using its measured
                    // height, so the two move as one block.
                    stickyLayout.setY(stickyHeader.getY() - stickyLayout.getMeasuredHeight());
                }
            }
        });
    }

    /**
     * Passes false as the second flag to extractSupersedeNumbers, whereas loadPricing passes true;
     * a null result means neither subscriptions nor a request are made.
     */
    private void loadInventory() {
        final boolean entirePartList = false;
        String[] partNumbers = AvailabilityViewHelper.extractSupersedeNumbers(items, entirePartList);
        if (partNumbers != null) {
            subscribeToInventoryAndPricing();
            requestInventory(partNumbers);
        }
    }

    /**
     * Asks only for AVAILABLE stock at the user's last known location and saved branch. An empty
     * part list makes no request and replays the cached result through the subject instead; with
     * no cache, nothing is emitted and the subscriptions stay open.
     */
    private void requestInventory(String[] partNumbers) {
        final boolean force = false;
        final String[] inventoryFilter = {InventoryType.AVAILABLE.toString(), };
        if (partNumbers.length > 0) {
            final LocationHelper locationHelper = org.koin.java.KoinJavaComponent.get(LocationHelper.class);
            final Location loc = locationHelper.getLastKnownLocation();
            final BranchInformationController branchInformationController =
                    org.koin.java.KoinJavaComponent.get(BranchInformationController.class);
            // The branch id is read from app settings under "my_branch_id" and sent as a
            // one-element warehouse list.
            final String[] warehouseIds = {
                    (String) branchInformationController.getAppSettings().get("my_branch_id"), };
            final boolean includeNonManagedWarehouseId = true;
            presenter.requestInventoryLevel(
                    loc,
                    warehouseIds,
                    partNumbers,
                    inventoryFilter,
                    force,
                    includeNonManagedWarehouseId,
                    ProductDetailsController.InventoryLevel.INVENTORY_LEVEL_LIST);
        } else {
            if (inventory != null) {
                presenter.inventorySubject.onNext(inventory);
            }
        }
    }

    /**
     * Used after supersedes data loads and from the banner's retry tap; both loads depend on items
     * already being built.
     */
    private void refreshData(){
        loadInventory();
        loadPricing();
    }

    /**
     * Requests prices only when the session allows express; otherwise the new subscriptions wait
     * with no request made. The int account number widens to long for requestPricing.
     */
    private void loadPricing() {
        final boolean entireParts = true;
        final String[] partNumbers =
                AvailabilityViewHelper.extractSupersedeNumbers(items, entireParts);
        if (partNumbers != null) {
            // loadInventory has already subscribed a pricing pair; cancelling here replaces it, so
            // refreshData ends with one pricing pair, not two.
            cancelPricingSubscriptions();
            pricingSubscription = presenter.pricingSubject.subscribe(pricingSuccessAction);
            pricingFailureSubscription = presenter.pricingErrorSubject.subscribe(pricingFailureAction);
            final SessionViewModel sessionViewModel = org.koin.java.KoinJavaComponent.get(SessionViewModel.class);
            int customerErpId = org.koin.java.KoinJavaComponent.get(com.es.CEdev.utils.PreferencesStore.class).getCustomerAccountNumber(getActivity());
            if (sessionViewModel.isExpressAllowed()) {
                requestPricing(partNumbers, customerErpId);
            }
        }
    }

    /**
     * Mirrors requestInventory: real part numbers trigger a request for the saved branch and
     * customer, and an empty array replays the cached pricing if there is one.
     */
    private void requestPricing(String[] partNumbers, long customerErpId) {
        final BranchInformationController branchInformationController =
                org.koin.java.KoinJavaComponent.get(BranchInformationController.class);
        final String branchId = (String) branchInformationController.getAppSettings().get("my_branch_id");
        if (partNumbers.length > 0) {
            presenter.requestPricingForUser(branchId, partNumbers, customerErpId);
        } else {
            if (pricing != null) {
                presenter.pricingSubject.onNext(pricing);
            }
        }
    }

    /**
     * Clears the add-to-cart container's top margin and makes the bottom space as tall as that
     * container so the last row can scroll clear of it, then makes the list spacer as tall as the
     * sticky header. With a 56 px container and a 180 px sticky header, the bottom space becomes
     * 56 and the spacer 180. It reads drawn heights, so it must run after layout.
     */
    private void adjustLayoutHeights() {
        int padding = 0;

        final LinearLayout addToCart = rootView.findViewById(R.id.add_to_cart_container);
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) addToCart.getLayoutParams();
        lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
        addToCart.setLayoutParams(lp);
        padding += addToCart.getHeight();
        bottomSpace = rootView.findViewById(R.id.bottom_space);
        final ViewGroup.LayoutParams bottomSpaceParams = bottomSpace.getLayoutParams();
        bottomSpaceParams.height = padding;
        bottomSpace.setLayoutParams(bottomSpaceParams);

        final int headerOffset = stickyHeader.getHeight();
        final ViewGroup.LayoutParams headerViewParams = headerView.getLayoutParams();
        headerViewParams.height = headerOffset;
        headerView.setLayoutParams(headerViewParams);
    }

    /**
     * Posting to the root view queues the adjustment on the UI thread behind the pending layout
     * pass, so the heights it reads are current.
     */
    private void scheduleLayoutAdjust() {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                adjustLayoutHeights();
            }
        };
        rootView.post(r);
    }

    /**
     * Binds the header views only when productDetail is set; titleText starts as the product
     * number and is overwritten with the item number by bindProductHeader once supersedes data
     * arrives.
     */
    private void bindDetailViews() {
        if (productDetail != null) {
            titleText = (TextView) rootView.findViewById(R.id.item_number_text);
            titleText.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
            titleText.setText(productDetail.getData().productNum);
            titleText.setContentDescription(
                    context.getString(R.string.cd_item_number));
            subtitleText = (TextView) rootView.findViewById(R.id.item_description_text);
            subtitleText.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
            productImage = rootView.findViewById(R.id.product_image);
            productImage.setVisibility(View.VISIBLE);
            // The image view is shown in every case, but a URL is loaded into it only when one is
            // present and non-empty.
            if (productDetail.getData().imageUrl != null && !productDetail.getData().imageUrl.equals("")) {
                ImageLoader imageLoader = org.koin.java.KoinJavaComponent.get(ImageLoader.class);
                imageLoader.loadUrl(
                        getActivity(), productDetail.getData().imageUrl, productImage);
            }

            branchText = (TextView) rootView.findViewById(R.id.branch_name_text);
            branchText.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
            branchText.setContentDescription(
                    context.getString(R.string.cd_branch_name));
            updateBranchText();

            changeBranchText = (TextView) rootView.findViewById(R.id.change_branch_text);
            changeBranchText.setTypeface(RobotoFonts.loadRobotoRegular(getActivity()));
            changeBranchText.setContentDescription(
                    context.getString(R.string.cd_change_branch));
            // Opens the customer screen in branch-lookup, change-branch mode; the branch name is
            // read again in onResume when the user returns.
            changeBranchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent branchIntent = org.koin.java.KoinJavaComponent.get(NavigationActions.class).intentToCustomer(context);

                    branchIntent.putExtra(
                            "currentFragment",
                            "branchLookup");
                    branchIntent.putExtra(
                            "branchLookupModeKey",
                            "branchLookupChangeBranch");
                    getActivity().startActivity(branchIntent);
                }
            });

            stickyLayout = rootView.findViewById(R.id.sticky_layout);
            // Raised above its siblings so it draws over the list as the list scrolls beneath it.
            stickyLayout.bringToFront();

            // Hides the loading indicator from the previous screen once the header is bound.
            org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();

        }

    }

    /**
     * Offers the first row, which buildItems makes the first superseding part, or the product
     * itself when none supersede it; the caller ensures the list is not empty.
     */
    private void showAddToCartDialog(ArrayList<SupersedesData2> items) {
        final SupersedesData2 item = items.get(0);
        final AddToCartDialogFragment dialog =
                AddToCartDialogFragment.newInstance(
                        getItemTitle(item),
                        getItemNumber(item),
                        "addToCartSupersedesSearch");
        dialog.show(
                getActivity().getSupportFragmentManager(), "addToCartSupersedesSearch");
    }

    /**
     * Resubscribed on each resume; the success handler renders only when the result carries data,
     * so a result without data just hides the indicator and leaves the list empty.
     */
    private void subscribeToSupersedes() {
        supersedesSubscription = org.koin.java.KoinJavaComponent.get(PartsListController.class).supersedesSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                supersedes = (Supersedes) o;
                org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();

                if (supersedes.data != null) {
                    onSupersedesLoaded(supersedes.data);
                    scheduleLayoutAdjust();
                }
            }
        });
        // Any supersedes error shows a fixed toast, leaves the screen through back navigation and
        // logs the message.
        failureSubscription = org.koin.java.KoinJavaComponent.get(PartsListController.class).supersedesErrorSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();
                String errorMessage = (String) o;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "No parts found", Toast.LENGTH_SHORT).show();
                    }
                });
                getActivity().onBackPressed();
                final Logger logger = org.koin.java.KoinJavaComponent.get(Logger.class);
                logger.logTagged(
                        "SupersedesFragment",
                        'e',
                        "failureSupersedesSubscription: Errors not being handled here = " + errorMessage);
            }
        });
    }

    private void unsubscribeAll() {
        // Cancelled without null checks because onResume always creates both before any onPause
        // can run.
        supersedesSubscription.unsubscribe();
        failureSubscription.unsubscribe();
        if (itemClickSubscription != null) {
            itemClickSubscription.unsubscribe();
        }
        if (addToCartSubscription != null) {
            addToCartSubscription.unsubscribe();
        }
    }

    /**
     * Reads the current branch name each time, so a branch changed elsewhere shows up on the next
     * resume.
     */
    private void updateBranchText() {
        final BranchInformationController branchInformationController =
                org.koin.java.KoinJavaComponent.get(BranchInformationController.class);
        final String displayName = branchInformationController.getBranchDisplayName();
        branchText.setText(displayName);
    }

    /**
     * Indexes the reply by itemId, where a later entry wins for a repeated id, then looks up each
     * row by its owner's partNumber. A row with no match gets a placeholder holding only its
     * itemId. With data for A and B and rows C and A, C gets the placeholder and A its real entry.
     * Rows whose owner is none of the three types are left untouched.
     */
    private void applyInventory(SuccessResultsInventory inventory) {

        LinkedHashMap<String, DataInventory> inventoryHashMap = new LinkedHashMap<>();


        for (int i = 0; i < inventory.data.size(); i++) {

            inventoryHashMap.put(inventory.data.get(i).itemId, inventory.data.get(i));

        }

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).owner instanceof SupersededBy) {

                final SupersededBy owner = (SupersededBy) items.get(i).owner;

                if (inventoryHashMap.get(owner.partNumber) != null) {

                    items.get(i).setInventory(inventoryHashMap.get(owner.partNumber));

                } else {

                    DataInventory dataInventory = new DataInventory();
                    dataInventory.itemId = owner.partNumber;
                    items.get(i).setInventory(dataInventory);
                }

            } else if (items.get(i).owner instanceof PrecededBy) {

                final PrecededBy owner = (PrecededBy) items.get(i).owner;

                if (inventoryHashMap.get(owner.partNumber) != null) {

                    items.get(i).setInventory(inventoryHashMap.get(owner.partNumber));

                } else {
                    DataInventory dataInventory = new DataInventory();
                    dataInventory.itemId = owner.partNumber;
                    items.get(i).setInventory(dataInventory);
                }

            } else if (items.get(i).owner instanceof SupersedesProduct) {

                final SupersedesProduct owner = (SupersedesProduct) items.get(i).owner;

                if (inventoryHashMap.get(owner.partNumber) != null) {

                    items.get(i).setInventory(inventoryHashMap.get(owner.partNumber));

                } else {

                    DataInventory dataInventory = new DataInventory();
                    dataInventory.itemId = owner.partNumber;
                    items.get(i).setInventory(dataInventory);
                }

            }

        }

    }

    /**
     * Works like applyInventory, for prices: rows are matched by partNumber against itemId, and
     * unmatched rows get a DataPricing holding only the itemId.
     */
    private void applyPricing(SuccessResultsPricing pricing) {

        LinkedHashMap<String, DataPricing> pricingMap = new LinkedHashMap<>();


        for (int i = 0; i < pricing.data.size(); i++) {

            pricingMap.put(pricing.data.get(i).itemId, pricing.data.get(i));

        }

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).owner instanceof SupersededBy) {

                final SupersededBy owner = (SupersededBy) items.get(i).owner;

                if (pricingMap.get(owner.partNumber) != null) {

                    items.get(i).setPricing(pricingMap.get(owner.partNumber));

                } else {

                    DataPricing dataPricing = new DataPricing();
                    dataPricing.itemId = owner.partNumber;
                    items.get(i).setPricing(dataPricing);
                }

            } else if (items.get(i).owner instanceof PrecededBy) {

                final PrecededBy owner = (PrecededBy) items.get(i).owner;

                if (pricingMap.get(owner.partNumber) != null) {

                    items.get(i).setPricing(pricingMap.get(owner.partNumber));

                } else {
                    DataPricing dataPricing = new DataPricing();
                    dataPricing.itemId = owner.partNumber;
                    items.get(i).setPricing(dataPricing);
                }

            } else if(items.get(i).owner instanceof SupersedesProduct) {

                final SupersedesProduct owner = (SupersedesProduct) items.get(i).owner;

                if (pricingMap.get(owner.partNumber) != null) {

                    items.get(i).setPricing(pricingMap.get(owner.partNumber));

                } else {

                    DataPricing dataPricing = new DataPricing();
                    dataPricing.itemId = owner.partNumber;
                    items.get(i).setPricing(dataPricing);
                }

            }

        }

    }

    /**
     * Stores and merges the first pricing reply, then cancels both pricing subscriptions; no
     * layout change follows because pricing does not alter the header sizes.
     */
    private Action1<Object> pricingSuccessAction = new Action1<Object>() {
        @Override
        public void call(Object o) {
            pricing = (SuccessResultsPricing) o;
            applyPricing(pricing);
            cancelPricingSubscriptions();
        }
    };

    /**
     * Replaces the title with the superseded product's item number; the subtitle, hidden in
     * hideHeaderViews, is shown only for a non-empty description, which must not be null here.
     * Needs the views bound by bindDetailViews.
     */
    private void bindProductHeader(SupersedesData superseded) {
        titleText.setText(superseded.product.itemNumber);
        if (!superseded.product.description
                .isEmpty()) {
            subtitleText.setText(superseded.product.description);
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setContentDescription(
                    context.getString(R.string.cd_item_description));
        }
    }

    /**
     * Any add-to-cart error hides the indicator, cancels all three cart subscriptions and shows a
     * generic toast.
     */
    private void subscribeToErrors() {
        loadErrorSubscription = presenter.addToCartErrorSubject
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable errorMessage) {
                        // Stop the loading indicator spinner
                        org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();

                        // Show the alert below to be shown if and error is detected with the users cart.
                        cancelCartSubscriptions();
                        Toast.makeText(getActivity(),
                                getActivity().getResources().getString(R.string.add_to_cart_error),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * On success it hides the indicator, confirms with a toast, cancels all three cart
     * subscriptions and asks the controller to refresh the cart count.
     */
    private void subscribeToLoadSuccess() {
        loadSuccessSubscription = presenter.addToCartSubject
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();

                        Toast toast = Toast.makeText(getActivity(),
                                getActivity().getResources().getString(R.string.add_to_cart_success),
                                Toast.LENGTH_SHORT);
                        toast.show();
                        cancelCartSubscriptions();

                        presenter.updateCartCount();
                    }
                });
    }

    /**
     * Covers errors from the cart subject itself, as opposed to the add-to-cart request, and shows
     * a separate cart error toast.
     */
    private void subscribeToSecondErrors() {
        secondErrorSubscription = presenter.cartErrorSubject
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable errorMessage) {
                        org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();
                        cancelCartSubscriptions();
                        Toast.makeText(getActivity(),
                                        getActivity().getResources().getString(R.string.cart_error),
                                        Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Null checks let this run whichever of the three handlers fires, and before any tap has
     * created them.
     */
    private void cancelCartSubscriptions() {
        if (loadSuccessSubscription != null) {
            loadSuccessSubscription.unsubscribe();
        }
        if (loadErrorSubscription != null) {
            loadErrorSubscription.unsubscribe();
        }
        if (secondErrorSubscription != null) {
            secondErrorSubscription.unsubscribe();
        }
    }

    /**
     * Builds the rows, may offer the first row in a dialog depending on a stored setting, binds a
     * new adapter, fills the header and starts the inventory and pricing loads, in that order.
     */
    private void onSupersedesLoaded(SupersedesData superseded) {
        items = buildItems(superseded);

        if (org.koin.java.KoinJavaComponent.get(SettingsStore.class).getShowSupersedesSearchDialog(getActivity())
                && !items.isEmpty()) {
            showAddToCartDialog(items);
        }

        adapter = new SupersedesAdapter(getActivity(), items);
        itemClickSubscription = adapter.selectSubject.subscribe(itemClickAction);
        // selectSubject opens a row's details, while itemClicks starts the add-to-cart flow; both
        // are cancelled in unsubscribeAll.
        addToCartSubscription = adapter.itemClicks.subscribe(addToCartAction);

        listView.setAdapter(adapter);

        bindProductHeader(superseded);

        // Load inventory and pricing
        refreshData();
    }

    /**
     * Appends one row per preceding part in list order, changing and returning the list it was
     * given.
     */
    private ArrayList<SupersedesData2> addPrecededBy(
            List<PrecededBy> precededBy,
            ArrayList<SupersedesData2> allRows) {
        for (PrecededBy row : precededBy) {
            allRows.add(new SupersedesData2(row));
        }
        return allRows;
    }

    /**
     * Same as addPrecededBy, for the superseding parts.
     */
    private ArrayList<SupersedesData2> addSupersededBy(
            List<SupersededBy> supersededByList,
            ArrayList<SupersedesData2> allRows) {
        for (SupersededBy supersededBy : supersededByList) {
            allRows.add(new SupersedesData2(supersededBy));
        }
        return allRows;
    }

    /**
     * Orders rows as superseding parts, the product, then superseded parts, and marks the first
     * and last rows inactive. For [S1, S2], P and [R1] the list is [S1, S2, P, R1], with S1 and R1
     * inactive; with no neighbours it is just [P], which is then inactive.
     */
    private ArrayList<SupersedesData2> buildItems(SupersedesData input) {
        ArrayList<SupersedesData2> items = new ArrayList<>();
        items = addSupersededBy(input.supersededBy, items);
        items.add(new SupersedesData2(input.product));
        items = addPrecededBy(input.precededBy, items);
        if (items.size() > 0) {
            items.get(0).active = false;
            items.get(items.size() - 1).active = false;
        }
        return items;
    }

    /**
     * Topmost Y the sticky header may take while scrolling; with a 200 px spacer and an 80 px
     * header it is 120, and 0 once adjustLayoutHeights has made both the same height.
     */
    private int computeStickyOffset() {
        final int headerOffset = headerView.getHeight();
        final int stickyHeaderHeight = stickyHeader.getHeight();
        return (headerOffset - stickyHeaderHeight);
    }

    /**
     * Falls back to an empty string for owners of any other type; the dialog shows that string as
     * it is.
     */
    private String getItemNumber(SupersedesData2 item) {
        String itemNumber;
        if (item.owner instanceof SupersededBy) {
            itemNumber = ((SupersededBy) item.owner).itemNumber;
        } else if (item.owner instanceof PrecededBy) {
            itemNumber = ((PrecededBy) item.owner).itemNumber;
        } else if (item.owner instanceof SupersedesProduct) {
            itemNumber = ((SupersedesProduct) item.owner).itemNumber;
        } else {
            itemNumber = "";
        }
        return itemNumber;
    }

    private String getItemTitle(SupersedesData2 item) {
        String itemTitle;
        if (item.owner instanceof SupersededBy) {
            itemTitle = ((SupersededBy) item.owner).description;
        } else if (item.owner instanceof PrecededBy) {
            itemTitle = ((PrecededBy) item.owner).description;
        } else if (item.owner instanceof SupersedesProduct) {
            itemTitle = ((SupersedesProduct) item.owner).description;
        } else {
            itemTitle = "";
        }
        return itemTitle;
    }

    /**
     * Builds add-to-cart parameters with quantity "1" from the owner's product id; for an unknown
     * owner type the map passed in is returned unchanged.
     */
    private HashMap<String, String> buildQueryMap(SupersedesData2 item,
            HashMap<String, String> queryMap) {
        if (item.owner instanceof SupersededBy) {
            String productId = ProductIdExtractor
                    .getSupersededByProductId((SupersededBy) item.owner);
            queryMap = ProductParams.buildProductParams(productId, "1");
        } else if (item.owner instanceof PrecededBy) {
            String productId = ProductIdExtractor
                    .getPrecededByProductId((PrecededBy) item.owner);
            queryMap = ProductParams.buildProductParams(productId, "1");
        } else if (item.owner instanceof SupersedesProduct) {
            String productId = ProductIdExtractor
                    .getSupersedesProductId((SupersedesProduct) item.owner);
            queryMap = ProductParams.buildProductParams(productId, "1");
        }
        return queryMap;
    }

    /**
     * The description stays hidden until bindProductHeader finds text for it.
     */
    private void hideHeaderViews() {
        rootView.findViewById(R.id.secondary_header).setVisibility(View.GONE);
        rootView.findViewById(R.id.item_description_text).setVisibility(View.GONE);
    }

    /**
     * Pairs with onResume, so resubscribing on each resume never leaves duplicate supersedes
     * handlers.
     */
    @Override
    public void onPause() {
        super.onPause();
        unsubscribeAll();
    }

    /**
     * Reports this fragment's tag to the host, resubscribes for supersedes data, refreshes the
     * branch name in case it changed, and records the screen view.
     */
    @Override
    public void onResume() {
        super.onResume();
        navigationHost.onSuccess(getTag());
        subscribeToSupersedes();
        updateBranchText();
        com.es.CEdev.utils.analytics.Analytics.trackScreen("Supersedes Details");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
