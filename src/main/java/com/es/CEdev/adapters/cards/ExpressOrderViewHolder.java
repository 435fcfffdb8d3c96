/*
 * Builds a RecyclerView card that lists recent express orders, with messages and prompts when
 * there are none to show. The constructor pulls its services from Koin, sets up the header and
 * decides whether "view all" shows. loadOrders is the entry point: it checks the session, then
 * either requests orders or fills the card with a message or sign-in prompt. Each rendered row
 * opens the order through a refetch (fetchAndOpenOrder) or, on touch, loads notification settings
 * (subscribeToOrder). The isIdle flag, the shared loading indicator and the disposables tie the
 * asynchronous callbacks together, and every show* or render method rebuilds ordersContainer from
 * scratch.
 */
package com.es.CEdev.adapters.cards;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.LoadingIndicator;
import app.controller.OrdersController;
import app.config2.AppConfig;
import app.model.enums.AppSection;
import app.api.response.SessionManager;
import app.api.response.SessionViewModel;
import app.usecase.RegionCodeProvider;
import app.ui.nav.NavigationActions;

import com.es.CEdev.coreFragments.AddNotificationDialogFragment;
import com.es.CEdev.customViews.SwipeRevealLayout;
import com.es.CEdev.framework.StepIndicatorView;
import com.es.CEdev.utils.ActivityNavigator;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.ClickHelperFacade;
import com.es.CEdev.utils.Disposables;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.ExpressOrderViews;
import com.es.CEdev.utils.HttpErrorUtils;
import com.es.CEdev.utils.LabelProvider;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.SettingsStore;
import com.selveno.domain.models.genericLayout.GenericModuleData;
import com.selveno.domain.models.notification.NotificationSubscription;
import com.selveno.domain.models.notification.NotificationSubscriptionList;
import com.selveno.domain.models.notification.NotificationSubscriptions;
import com.selveno.domain.models.orders.ExpressOrder;
import com.selveno.domain.models.orders.ExpressOrderLifeCycleStatusItem;
import com.selveno.domain.models.orders.OrderListResponse;
import com.selveno.domain.models.userInfo.Account;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * One instance serves one card view and keeps that card's in-flight requests and state in the
 * fields below.
 */
public class ExpressOrderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Loaded once in the constructor and reused for every text view the card builds.
     */
    private final Typeface typeface;

    /*
     * ViewHolder for the Express Orders module.
     * Handles visibility, loading, data fetching, and UI construction.
     */

    // --- Core dependencies ---
    private LoadingIndicator loadingIndicator;
    /**
     * The item view passed to the constructor; every findViewById lookup and height change in this
     * holder goes through it.
     */
    private View rootView;
    private Activity activity;
    /**
     * Koin-provided service behind all order and notification requests made from this card.
     */
    private OrdersController orderService;
    /**
     * Supplies the link used by the empty state; it may be null, and showEmptyState allows for
     * that.
     */
    private GenericModuleData moduleData;

    // --- UI containers ---
    private LinearLayout ordersContainer;
    /**
     * Assigned only when bindHeader runs, so it stays null until orders have been rendered.
     */
    private TextView titleView;
    /**
     * Visible only when isAdmin is true; its text and click listener are set later, in bindHeader.
     */
    private TextView viewAllButton;

    // --- Click listeners ---
    private View.OnClickListener openOrdersListener;

    // --- Subscription / Disposables ---
    private io.reactivex.rxjava3.disposables.Disposable loadDisposable = null;   // disposable to keep a reference to Disposable item
    /**
     * Shared by refreshOrders and fetchAndOpenOrder, so a newer request overwrites the reference
     * to an older one; onOrderFetched disposes whatever it currently holds.
     */
    private io.reactivex.rxjava3.disposables.Disposable refreshDisposable = null;

    // --- State flags ---
    private boolean isIdle;
    /**
     * Set from NavigationActions.isOnline in the constructor. It controls "view all" visibility,
     * the empty-state call to action, the order limit (2 when true, 20 when false) and whether the
     * rating prompt may appear.
     */
    private boolean isAdmin;

    /**
     * Its label, when not empty, makes loadOrders start an extra single-order refresh and serves
     * as the reference id in that refresh's error toast.
     */
    private LabelProvider accountStore;

    /**
     * Dependencies are resolved here, so Koin must already have NavigationActions,
     * OrdersController and LoadingIndicator registered.
     */
    public ExpressOrderViewHolder(View itemView, Activity activity, GenericModuleData module, LabelProvider orderLabelService) {
        super(itemView);

        // The lambda reads this.activity only when clicked, after the constructor has assigned it.
        // It opens the profile screen with EXPRESS_ORDER under "landingTypeKey", wrapped in a
        // bundle under "bundleKey".
        openOrdersListener = openOrdersView -> {
            Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToProfile(this.activity);
            Bundle bundle = new Bundle();
            bundle.putSerializable("landingTypeKey", AppSection.EXPRESS_ORDER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("bundleKey", bundle);
            this.activity.startActivity(intent);
        };

        NavigationActions capabilities = KoinJavaComponent.get(NavigationActions.class);

        // Computed once, so later changes to what isOnline reports do not reach this holder until
        // it is rebuilt.
        this.isAdmin = capabilities.isOnline(activity);
        this.moduleData = module;
        this.accountStore = orderLabelService;
        this.orderService = KoinJavaComponent.get(OrdersController.class);
        this.isIdle = true;
        this.rootView = itemView;
        this.activity = activity;
        this.typeface = RobotoFonts.loadRobotoRegular(activity);
        this.loadingIndicator = KoinJavaComponent.get(LoadingIndicator.class);

        // Sets accessibility text on the main frame and header. bindHeader later sets the same
        // title again on the same view.
        this.rootView.findViewById(R.id._d1_main_frame_tigerText_id).setContentDescription(activity.getResources().getString(R.string._u1_birthday_tiger_text));
        TextView expressHeaderLabel = this.rootView.findViewById(R.id._Yj_title);
        expressHeaderLabel.setTypeface(this.typeface);
        expressHeaderLabel.setText(activity.getResources().getString(R.string._y7_express_orders_title));
        expressHeaderLabel.setContentDescription(activity.getResources().getString(R.string._v1_birthday_title));
        this.viewAllButton = this.rootView.findViewById(R.id._dk_view_all);
        this.viewAllButton.setVisibility(this.isAdmin ? View.VISIBLE : View.GONE);
    }

    // -------------------------------------------------------------------------
    // One-time / State helpers
    // -------------------------------------------------------------------------

    private List<StepIndicatorView.Step> toStatusItems(List<ExpressOrderLifeCycleStatusItem> lifeCycle) {
        // Maps each lifecycle entry in order to one Step with an empty description, the entry
        // title as label and its completed flag as selected state. For example, three entries with
        // completed true, true, false become three steps, the first two selected. An empty list
        // gives an empty result, but renderOrders only calls this with a non-empty list.
        List<StepIndicatorView.Step> steps = new ArrayList<>();
        String description = "";
        for (ExpressOrderLifeCycleStatusItem item : lifeCycle) {
            String label = item.title;
            boolean isSelected = item.completed;
            steps.add(new StepIndicatorView.Step(description, label, isSelected));
        }
        return steps;
    }

    /**
     * Creates an OnTouchListener for an order item that opens the notification subscription
     * for the order, or tells the user that the order is already completed.
     *
     * @param swipeContainer The SwipeRevealLayout to manage touch interactions.
     * @param orderId        The unique identifier of the order.
     * @param isCompleted    Whether the order's current status is complete.
     * @return OnTouchListener that handles the touch-down action
     */
    private View.OnTouchListener createSwipeTouchListener(SwipeRevealLayout swipeContainer, String orderId, boolean isCompleted) {
        // Acts only on ACTION_DOWN and returns true there, consuming the event. Any other action
        // returns false. The completion flag is captured when the row is built, so a later status
        // change needs a re-render to take effect.
        return (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!isCompleted) {
                    // Starts the notification request; subscribeToOrder closes the swipe layout
                    // itself once that request succeeds or fails.
                    ExpressOrderViewHolder.this.subscribeToOrder(orderId, swipeContainer);
                } else {
                    Toast.makeText(ExpressOrderViewHolder.this.activity, R.string._r7_order_is_completed, Toast.LENGTH_SHORT).show();
                    // Completed orders get a toast instead, and the revealed layer is closed at
                    // once because no request follows.
                    swipeContainer.close(true);
                }
                return true;
            }
            return false;
        };
    }

    private void openOrderDetail(ExpressOrder order) {
        // Called from onOrderFetched with the freshly fetched order, not the row's list copy.
        KoinJavaComponent.get(NavigationActions.class).openDetail(activity, order);
    }

    /**
     * Called when the async loading of order information completes.
     */
    private void markIdle() {
        // Reset by both refresh callbacks so that the load callbacks in loadOrders may hide the
        // loading indicator again.
        this.isIdle = true;
    }

    /**
     * Binds the title and the "view all" button.
     */
    private void bindHeader() {
        // Runs only when at least one order came back, so the "view all" listener is attached only
        // once orders exist.
        this.titleView = this.itemView.findViewById(R.id._Yj_title);
        this.titleView.setTypeface(this.typeface);

        String title = this.activity.getResources().getString(R.string._y7_express_orders_title);
        String viewAll = this.activity.getResources().getString(R.string._v7_express_view_all);

        this.titleView.setText(title);
        this.viewAllButton.setText(viewAll);
        this.viewAllButton.setContentDescription(this.activity.getResources().getString(R.string._w1_express_view_all));
        this.viewAllButton.setOnClickListener(this.openOrdersListener);
    }

    /**
     * Hides the footer, clears earlier rows and inflates the empty-state layout. Only when isAdmin
     * is true does it fill the call to action, title and subtitle and bind the whole view through
     * ClickHelperFacade.
     */
    private void showEmptyState() {
        LinearLayout footer = this.rootView.findViewById(R.id._y9_express_order_footer);
        footer.setVisibility(View.GONE);

        this.ordersContainer = this.rootView.findViewById(R.id._X7_express_order_container);
        this.ordersContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this.activity);
        View emptyStateView = inflater.inflate(ResourceIds.expressOrderEmpty, null, false);

        TextView emptyTitle = emptyStateView.findViewById(R.id._Nl_express_Order_title);
        TextView emptySubtitle = emptyStateView.findViewById(R.id._ti_express_order_subtitle);

        if (this.isAdmin) {
            TextView callToAction = emptyStateView.findViewById(R.id._si_express_order_cta);
            callToAction.setTypeface(this.typeface);
            callToAction.setText(this.activity.getResources().getString(R.string._y7_express_orders_title));
            callToAction.setTextColor(this.activity.getResources().getColor(R.color.ctaText));

            emptyTitle.setText(this.activity.getResources().getString(R.string._N7_express_order_no_recent));
            emptySubtitle.setText(this.activity.getString(R.string._F7_express_order_look_at));

            ClickHelperFacade.bindView(this.activity, emptyStateView);
        }

        // Null module data or a null url both fall back to an empty link, so bindOrderLink always
        // gets a non-null string.
        String url = (this.moduleData != null && this.moduleData.url != null) ? this.moduleData.url : "";
        ClickHelperFacade.bindOrderLink(this.activity, emptyTitle, url);
        this.ordersContainer.addView(emptyStateView);
    }

    /**
     * Same reset as the other states: footer hidden, container cleared, one inflated view added.
     * Tapping the sign-in text goes to the main screen.
     */
    private void showSignInPrompt() {
        LinearLayout footer = this.rootView.findViewById(R.id._y9_express_order_footer);
        footer.setVisibility(View.GONE);

        this.ordersContainer = this.rootView.findViewById(R.id._X7_express_order_container);
        this.ordersContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this.activity);
        View promptView = inflater.inflate(ResourceIds.expressOrderMessage, null, false);

        TextView signInText = promptView.findViewById(R.id._Jk_sign_in_text);
        signInText.setOnClickListener(v -> ActivityNavigator.openMainScreen(this.activity));
        this.ordersContainer.addView(promptView);
    }

    /**
     * Reuses the sign-in prompt layout but hides its tappable sign-in text and puts the given
     * message in the body text view.
     */
    private void showMessage(String message) {
        LinearLayout footer = this.rootView.findViewById(R.id._y9_express_order_footer);
        footer.setVisibility(View.GONE);

        this.ordersContainer = this.rootView.findViewById(R.id._X7_express_order_container);
        this.ordersContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this.activity);
        View promptView = inflater.inflate(ResourceIds.expressOrderMessage, null, false);

        TextView signInText = promptView.findViewById(R.id._Jk_sign_in_text);
        signInText.setVisibility(View.GONE);

        TextView messageText = promptView.findViewById(R.id._ci_sign_in_to_view_orders);
        messageText.setText(message);
        this.ordersContainer.addView(promptView);
    }

    /**
     * Leaves the order container as it is and swaps the main frame for the error section. The
     * success callback in loadOrders swaps them back, so retry restores the normal layout.
     */
    private void showErrorState() {
        this.rootView.findViewById(R.id._d1_main_frame_tigerText_id).setVisibility(View.GONE);
        this.rootView.findViewById(R.id._v6_error_section).setVisibility(View.VISIBLE);

        View divider = this.rootView.findViewById(R.id._Sc_tiger_divider);
        divider.setBackgroundColor(AppUtils.getColorCompat(this.activity, R.color.errorAccent));

        TextView message = this.rootView.findViewById(R.id._vg_oopsy_message);
        message.setTypeface(RobotoFonts.loadRobotoRegular(this.activity));
        message.setText(this.activity.getResources().getString(R.string._W9_oops_error_loading));

        Button retry = this.rootView.findViewById(R.id._P_oopsy_button_try_again);
        retry.setText(this.activity.getResources().getString(R.string._L6_oops_tap_try_again));
        retry.setTextColor(AppUtils.getColorCompat(this.activity, R.color.buttonText));
        retry.setTypeface(this.typeface);
        ViewCompat.setBackgroundTintList(retry, ColorStateList.valueOf(AppUtils.getColorCompat(this.activity, R.color.errorAccent)));
        // Retry runs the whole loadOrders flow again, including the session checks, not just the
        // failed request.
        retry.setOnClickListener(v -> ExpressOrderViewHolder.this.loadOrders());
    }

    /**
     * Shows the footer, clears the container and inflates one row per order in list order. Every
     * row gets touch, click, status, number and date bindings before it is added.
     */
    private void renderOrders(List<ExpressOrder> orders) {
        LinearLayout container = this.rootView.findViewById(R.id._y9_express_order_footer);
        container.setVisibility(View.VISIBLE);

        this.ordersContainer = this.rootView.findViewById(R.id._X7_express_order_container);
        this.ordersContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this.activity);
        int orderNumber = 1;

        for (ExpressOrder order : orders) {
            View orderItem = inflater.inflate(ResourceIds.expressOrderItem, null, false);

            // Swipe-to-subscribe container
            SwipeRevealLayout swipeContainer = orderItem.findViewById(R.id._v3_share_inventory_container);
            // Dragging is locked whenever AppConfig.helpEnabled is false.
            swipeContainer.setSetLockDrag(!AppConfig.helpEnabled);

            FrameLayout frontLayer = orderItem.findViewById(R.id._i3_front_layer);
            // The touch listener captures the order's id and its completion state at render time.
            frontLayer.setOnTouchListener(createSwipeTouchListener(swipeContainer, order.orderId, order.isCurrentStatusComplete()));

            FrameLayout orderButton = orderItem.findViewById(R.id._w3_open_order_button);
            // Clicking the row refetches the order by id, pod flag and customer id rather than
            // opening the copy in the list.
            orderButton.setOnClickListener(view -> ExpressOrderViewHolder.this.fetchAndOpenOrder(order));

            // Status section
            List<ExpressOrderLifeCycleStatusItem> lifeCycle = order.lifeCycle;
            boolean noLifecycle = lifeCycle == null || lifeCycle.isEmpty();
            // The 1-based position of the row, used only in content descriptions. For example, the
            // third order gets badge text "3", formatted into each field's accessibility string.
            Integer orderBadgeNumber = orderNumber;
            String badgeText = orderBadgeNumber.toString();

            TextView statusLabel = orderItem.findViewById(R.id._Gh_order_status_label);
            statusLabel.setTypeface(this.typeface);
            statusLabel.setContentDescription(String.format(this.activity.getResources().getString(R.string._s1_order_status), badgeText));

            LinearLayout statusContainer = orderItem.findViewById(R.id._p8_order_status_container);
            // With lifecycle data, a step indicator is added and the pickup status shown when
            // present. Otherwise the label holds customerOrderStatus but is hidden. Without
            // lifecycle data, the label shows the waiting-for-status text.
            if (!noLifecycle) {
                List<StepIndicatorView.Step> statusItems = toStatusItems(lifeCycle);
                statusContainer.addView(new StepIndicatorView(this.activity, statusItems, false).root);

                if (order.customerOrderPickupStatus != null && !order.customerOrderPickupStatus.isEmpty()) {
                    statusLabel.setText(order.customerOrderPickupStatus);
                    statusLabel.setTextColor(this.activity.getResources().getColor(R.color.statusText));
                } else {
                    statusLabel.setText(order.customerOrderStatus);
                    statusLabel.setVisibility(View.GONE);
                }
            } else {
                statusLabel.setText(this.activity.getResources().getString(R.string._x7_express_order_waiting_for_status));
                statusLabel.setTextColor(this.activity.getResources().getColor(R.color.statusText));
            }

            // Divider between orders
            if (this.ordersContainer.getChildCount() > 0) {
                orderItem.findViewById(R.id._tm_tiger_divider).setVisibility(View.VISIBLE);
            }

            // Order number
            TextView orderNumberText = orderItem.findViewById(R.id._Fh_weborder_number);
            orderNumberText.setTypeface(this.typeface);
            orderNumberText.setText(order.orderId);
            orderNumberText.setContentDescription(String.format(this.activity.getResources().getString(R.string._r1_order_number), badgeText));

            // PO number
            TextView poNumberText = orderItem.findViewById(R.id._Hh_PO_number);
            poNumberText.setTypeface(this.typeface);
            poNumberText.setContentDescription(String.format(this.activity.getResources().getString(R.string._t1_po_number), badgeText));

            // Job number
            TextView jobNumberText = orderItem.findViewById(R.id._Dh_job_number);
            jobNumberText.setTypeface(this.typeface);
            jobNumberText.setContentDescription(String.format(this.activity.getResources().getString(R.string._p1_job_number), badgeText));

            // Checked in this order, so an order with both numbers takes the combined layout. When
            // neither helper matches, the PO and job views keep whatever the item layout defines.
            if (order.hasPoAndJobNumber()) {
                ExpressOrderViews.showPoAndJobNumbers(this.activity, poNumberText, jobNumberText, order);
            } else if (order.hasJobNumber()) {
                ExpressOrderViews.showJobNumberOnly(this.activity, poNumberText, jobNumberText, order);
            } else if (order.hasPoNumber()) {
                ExpressOrderViews.showPoNumberOnly(this.activity, poNumberText, jobNumberText, order);
            }

            // Date
            TextView orderDateText = orderItem.findViewById(R.id._Eh_order_date);
            orderDateText.setTypeface(this.typeface);
            orderDateText.setText(AppUtils.formatIsoDate(this.activity, order.createDate));
            orderDateText.setContentDescription(String.format(this.activity.getResources().getString(R.string._q1_order_date), badgeText));

            this.ordersContainer.addView(orderItem);
            // Incremented only after the row is added, so badge numbers match the position in the
            // container.
            orderNumber++;
        }
    }

    private void showRatingPrompt() {
        // retryAction is passed as the dialog's action; when invoked it records that the
        // first-time order status was seen.
        DialogUtils.showStoreUserDialog(this.activity, R.string._u7_rate_us, R.string._q0_lifestyle_feedback, retryAction);
    }

    /**
     * Sizing is posted to the UI thread. A count of 0 collapses the card to height 0, and any
     * other count lets it wrap its content. The empty, message and sign-in paths pass 1 so their
     * content stays visible.
     */
    private void updateContainerHeight(int orderCount) {
        this.activity.runOnUiThread(() -> {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rootView.getLayoutParams();
            params.height = (orderCount == 0) ? 0 : RecyclerView.LayoutParams.WRAP_CONTENT;
            ExpressOrderViewHolder.this.rootView.setLayoutParams(params);
        });
    }

    // -------------------------------------------------------------------------
    // Network helpers
    // -------------------------------------------------------------------------

    private void refreshOrders() {
        // Fetches one order by the label, with the pod flag false and no customer id. Success goes
        // to onOrderRefreshed (which opens that order), failure goes to onRefreshFailed.
        String orderLabel = this.accountStore.getLabel();
        this.refreshDisposable = this.orderService.getOrder(orderLabel, false, null).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this.onOrderRefreshed, this.onRefreshFailed);
    }

    private void showLoadError(Throwable error, String referenceId) {
        // Unauthorized or forbidden errors get the invalid-order text. Any other failure gets the
        // failed-load text formatted with the reference id, which is the order id or the label
        // depending on the caller.
        String message = HttpErrorUtils.isUnauthorizedOrForbidden(error) ? this.activity.getString(R.string._Z6_invalid_express_order) : this.activity.getString(R.string._Y6_load_express_order_failed, referenceId);

        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
        // Hides the shared indicator that fetchAndOpenOrder or loadOrders showed, so a failure
        // does not leave it spinning.
        KoinJavaComponent.get(LoadingIndicator.class).hide();
    }

    /**
     * Used by both outcomes of subscribeToOrder. It always hides the indicator first, and the null
     * check covers the case where no subscription has been made yet.
     */
    private void disposeSubscription() {
        this.loadingIndicator.hide();
        if (this.subscriptionDisposable != null) {
            this.subscriptionDisposable.dispose();
        }
    }

    // -------------------------------------------------------------------------
    // Consumers / callbacks
    // -------------------------------------------------------------------------

    private Consumer<ExpressOrder> onOrderRefreshed = new Consumer<ExpressOrder>() {
        // Marks the holder idle before opening the order, so later load callbacks may hide the
        // indicator.
        @Override
        public void accept(ExpressOrder order) {
            ExpressOrderViewHolder.this.markIdle();
            ExpressOrderViewHolder.this.onOrderFetched(order);
        }
    };

    private Consumer<Throwable> onRefreshFailed = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable error) {
            // Failure also resets idle and reports the error against the label that was requested.
            ExpressOrderViewHolder.this.markIdle();
            ExpressOrderViewHolder.this.showLoadError(error, ExpressOrderViewHolder.this.accountStore.getLabel());
        }
    };

    /**
     * Kotlin Function0 written in Java; returning null stands for Unit here, which the shown code
     * relies on.
     */
    private kotlin.jvm.functions.Function0<kotlin.Unit> retryAction = new kotlin.jvm.functions.Function0<kotlin.Unit>() {
        @Override
        public kotlin.Unit invoke() {
            KoinJavaComponent.get(SettingsStore.class).markFirstTimeOrderStatusSeen(ExpressOrderViewHolder.this.activity);
            return null;
        }
    };

    private void fetchAndOpenOrder(ExpressOrder order) {
        // The indicator stays up until onOrderFetched or showLoadError hides it.
        KoinJavaComponent.get(LoadingIndicator.class).show(this.activity);
        this.refreshDisposable = this.orderService
                .getOrder(order.orderId, order.podOrder, order.customerId)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ExpressOrder>() {
                    @Override
                    public void accept(ExpressOrder fetched) {
                        ExpressOrderViewHolder.this.onOrderFetched(fetched);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        ExpressOrderViewHolder.this.showLoadError(error, order.orderId);
                    }
                });
    }

    /**
     * Opens the detail screen, then disposes the shared refresh disposable and hides the loading
     * indicator; both the row click and the label refresh end here.
     */
    private void onOrderFetched(ExpressOrder order) {
        this.openOrderDetail(order);
        Disposables.disposeQuietly(ExpressOrderViewHolder.this.refreshDisposable);
        KoinJavaComponent.get(LoadingIndicator.class).hide();
    }

    /**
     * Declared here but used by subscribeToOrder and disposeSubscription above; each call to
     * subscribeToOrder replaces it.
     */
    io.reactivex.rxjava3.disposables.Disposable subscriptionDisposable = null;

    /**
     * Loads the notification subscription of the order and shows a dialog
     * that lets the user subscribe to order status updates.
     *
     * @param orderId        The ID of the order.
     * @param swipeContainer The layout to manage swipe behavior.
     */
    public void subscribeToOrder(String orderId, SwipeRevealLayout swipeContainer) {
        // The request carries the session token, the getCartCount value as text (for example 42
        // becomes "42"), the fixed app name and "GM" values, the region code and a one-element id
        // list. Both outcomes close the swipe layout and end the subscription.
        this.loadingIndicator.show(this.activity);

        ArrayList<String> orderIds = new ArrayList<>(Collections.singletonList(orderId));

        OrdersController orderService = KoinJavaComponent.get(OrdersController.class);
        SessionManager orderSessionManager = KoinJavaComponent.get(SessionViewModel.class);

        String userToken = orderSessionManager.getAuthToken();
        String accountId = String.valueOf(orderSessionManager.getCartCount());
        String APP_NAME = "Orders";

        subscriptionDisposable = orderService.getUserOrderNotificationStatuses(new NotificationSubscription(userToken, accountId, APP_NAME, "GM", KoinJavaComponent.get(RegionCodeProvider.class).getRegionCode(), orderIds)).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<NotificationSubscriptionList>() {
            @Override
            public void accept(NotificationSubscriptionList notificationSubscriptionList) throws Exception {
                swipeContainer.close(true);
                // Only the first subscription entry is used, which matches the single order id
                // sent in the request.
                NotificationSubscriptions subscriptionResponse = notificationSubscriptionList.subscriptions.get(0);
                // Casts the activity, so this path requires the holder to be built with a
                // FragmentActivity. The fragment tag is the dialog class name.
                AddNotificationDialogFragment.newInstance(orderId, subscriptionResponse).show(((FragmentActivity) activity).getSupportFragmentManager(), "AddNotificationDialogFragment");
                disposeSubscription();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                swipeContainer.close(true);
                disposeSubscription();
                Toast.makeText(activity, R.string._a7_subscribe_to_notification_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private io.reactivex.rxjava3.core.Single<OrderListResponse> buildOrdersRequest(List<Account> accounts) {
        // The start date is a month before today, formatted with the pattern below and passed with
        // the order limit; the last argument is always true here.
        java.util.Date singleOperatorId = AppUtils.getTodayDate(activity);
        String longDatePattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        String shiftedDate = AppUtils.formatShiftedDate(singleOperatorId, Calendar.MONTH, -1, longDatePattern);

        // The limit caps how many orders the card can render: 2 rows when isAdmin is true, up to
        // 20 otherwise.
        int maxOrders = isAdmin ? 2 : 20;
        return orderService.getExpressOrdersForAccounts(accounts, shiftedDate, maxOrders, true);
    }

    /**
     * Loads express orders from the API and renders them into the express order container.
     * Otherwise shows a message or a sign-in prompt.
     */
    public void loadOrders() {
        // Reads the session once per call, so a retry or rebind picks up any change to login or
        // account state.
        SessionManager session = KoinJavaComponent.get(SessionViewModel.class);

        boolean isAuthenticated = session.isBiometricEnabled();
        int userIdentifier = session.getCartCount();
        boolean pushEnabled = session.isEcommerceAccountWithoutAccounts();

        // Orders load only when isBiometricEnabled is true, getCartCount is not the -1 sentinel
        // and isEcommerceAccountWithoutAccounts is false. Otherwise: with -1 and push off the user sees the
        // empty-account message; with -1 and push on, the accounts-error message; every other
        // case, including an id other than -1 with push on, gets the sign-in prompt.
        if (isAuthenticated && userIdentifier != -1 && !pushEnabled) {
            // A session with no customer info still requests orders, using an empty account list.
            List<Account> customerAccounts = session.getCustomerInfo() != null
                    ? session.getCustomerInfo().accounts
                    : new ArrayList<Account>();

            this.loadDisposable = this.buildOrdersRequest(customerAccounts).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OrderListResponse>() {
                        @Override
                        public void accept(OrderListResponse response) throws Exception {
                            // Disposes the finished request, then undoes any earlier
                            // showErrorState so the main frame is visible again.
                            Disposables.disposeQuietly(ExpressOrderViewHolder.this.loadDisposable);
                            rootView.findViewById(R.id._d1_main_frame_tigerText_id).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id._v6_error_section).setVisibility(View.GONE);

                            int orderCount = response.orders.size();

                            if (orderCount > 0) {
                                bindHeader();
                                renderOrders(response.orders);
                                updateContainerHeight(orderCount);

                                SettingsStore prefs = KoinJavaComponent.get(SettingsStore.class);
                                boolean firstOrderPending = prefs.isFirstTimeOrder(ExpressOrderViewHolder.this.activity);

                                // The rating prompt needs all three conditions: not isAdmin, help
                                // enabled, and the first-time flag still pending in SettingsStore.
                                if (!isAdmin && AppConfig.helpEnabled && firstOrderPending) {
                                    showRatingPrompt();
                                }
                            } else {
                                showEmptyState();
                                // Passes 1 instead of the real count of 0 so the empty-state view
                                // is not collapsed to zero height.
                                updateContainerHeight(1);
                            }

                            // While a label refresh is pending (isIdle false), the indicator is
                            // left up; onOrderFetched or showLoadError hides it instead.
                            if (isIdle) {
                                KoinJavaComponent.get(LoadingIndicator.class).hide();
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) throws Exception {
                            Disposables.disposeQuietly(ExpressOrderViewHolder.this.loadDisposable);
                            showErrorState();


                            if (isIdle) {
                                KoinJavaComponent.get(LoadingIndicator.class).hide();
                            }
                        }
                    });
            // isIdle is cleared before the refresh starts so neither load callback hides the
            // indicator while the refresh is still running.
            if (!this.accountStore.getLabel().isEmpty()) {
                this.isIdle = false;
                refreshOrders();
            }
            // Shown after both requests are subscribed. Their results are delivered through
            // AndroidSchedulers.mainThread, so when this runs on the main thread the callbacks
            // that hide the indicator run after this call.
            KoinJavaComponent.get(LoadingIndicator.class).show(this.activity);
        } else {
            if (isAuthenticated && userIdentifier == -1 && !pushEnabled) {
                showMessage(this.activity.getResources().getString(R.string._E7_express_order_empty_account));
            } else if (isAuthenticated && userIdentifier == -1) {
                showMessage(this.activity.getResources().getString(R.string._O7_express_order_error_loading_accounts));
            } else {
                showSignInPrompt();
            }
            // Every non-loading branch keeps the card expanded so its message or prompt stays
            // visible.
            updateContainerHeight(1);
        }
    }

}
