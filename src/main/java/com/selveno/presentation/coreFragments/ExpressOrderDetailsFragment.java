/*
 * Shows one order's details and actions. The caller sets expressOrder and needsReload before the
 * view is created; onCreateView then either binds that order directly or fetches a fresh copy from
 * OrdersController, whose result reaches bindOrder through orderConsumer. bindOrder fills each
 * section through helper methods that show or hide rows and dividers depending on which order
 * fields are present. Reloading the order, opening the original order and requesting the email
 * link all run on the io scheduler and deliver on the main thread. Those requests are held in
 * compositeDisposable, which onDestroyView clears, and they share the loading indicator and the
 * toastMessage that errorConsumer displays.
 */
package com.selveno.presentation.coreFragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.LoadingIndicator;
import app.controller.OrdersController;
import app.payment2.CreateQrPaymentRequestModel;
import app.usecase.AccessPolicy;
import app.usecase.RegionCodeProvider;
import app.usecase.RequestStringUseCase;
import app.ui.nav.ListItemBinder;

import com.es.CEdev.customViews.QuickResponseCodeView;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DeepLinkLauncher;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.HttpErrorUtils;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.IntentLauncher;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.analytics.Analytics;
import com.selveno.domain.models.orders.ExpressOrder;
import com.selveno.domain.models.orders.ExpressOrderShipmentTracking;
import com.selveno.presentation.activity.BranchInformationActivity;
import com.selveno.presentation.activity.ExpressOrderDetailsReviewActivity;
import com.selveno.presentation.adapters.ExpressOrderAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collections;
import java.util.Locale;

public class ExpressOrderDetailsFragment extends BaseFragment {

    private RelativeLayout branchLayout, contactLayout, podLayout;
    private FrameLayout overlayLayout;
    /**
     * Set by the caller before the view is created. When it is null, onCreateView binds nothing,
     * and orderConsumer replaces it whenever a fetched order arrives.
     */
    public ExpressOrder expressOrder;
    /**
     * When true, onCreateView fetches the order by id instead of binding the stored fields.
     */
    public boolean needsReload = false;
    private View rootView;
    public Context context;
    private TextView orderIdText, labelText, statusText, referenceText, nameText, dateText, carrierText, secondaryText,
            itemCountText, notesText, trackingNumberText, trackingCarrierText,
            badgeText, branchText, deliveryStatusText, deliveryDateText, podLinkText;
    /**
     * Each request subscription is added here with b(). onDestroyView calls clear() on the container.
     */
    io.reactivex.rxjava3.disposables.CompositeDisposable compositeDisposable;
    private Typeface typeface;
    private QuickResponseCodeView qrCodeView;
    private CardView detailsCard, actionCard;
    private LinearLayout itemsContainer;
    private RecyclerView itemsRecyclerView;
    private OrdersController orderService;
    /**
     * Each request sets this just before subscribing, so errorConsumer shows the message for the
     * most recent request.
     */
    private String toastMessage = "";
    private View podDivider;

    @Override
    protected int getLayoutId() {
        return ResourceIds.fragment_order_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        typeface = RobotoFonts.loadRobotoRegular(getActivity());
        // Services are looked up from the Koin container, as are the loading indicator and other
        // helpers throughout this class.
        orderService = org.koin.java.KoinJavaComponent.get(OrdersController.class);
        compositeDisposable = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(getLayoutId(), container, false);
        overlayLayout = rootView.findViewById(R.id.mainLayoutId);
        // Alpha 0 hides the dimming foreground; showPodPreview raises it to 120 of 255, and
        // hideDimOverlay sets it back to 0.
        overlayLayout.getForeground().setAlpha(0);

        // Each header is an included layout that has its own labelText, so the lookup goes through
        // the include's id to get the right one.
        TextView orderText = rootView.findViewById(R.id.orderTxt).findViewById(R.id.labelText);
        orderText.setTypeface(typeface);
        orderText.setText(getResources().getString(R.string.details_order_title).toUpperCase(Locale.getDefault()));
        orderText.setContentDescription(context.getString(R.string.details_order_title_description));

        TextView item= rootView.findViewById(R.id.itemsTxt).findViewById(R.id.labelText);
        // Kept in a field because bindPaymentAndBranch retitles this items header for delivery
        // orders.
        labelText = item;
        labelText.setTypeface(typeface);
        labelText.setText(getResources().getString(R.string.details_items_title).toUpperCase(Locale.getDefault()));
        labelText.setContentDescription(context.getString(R.string.details_items_title_description));
        TextView total = rootView.findViewById(R.id.totalTxt).findViewById(R.id.labelText);
        total.setTypeface(typeface);
        total.setText(getResources().getString(R.string.details_total_title).toUpperCase(Locale.getDefault()));
        total.setContentDescription(context.getString(R.string.details_total_title_description));

        branchLayout = rootView.findViewById(R.id.details_branch_layout);
        contactLayout = (RelativeLayout) rootView.findViewById(R.id.details_contact_layout);
        podLayout = (RelativeLayout) rootView.findViewById(R.id.details_pod_layout);
        podDivider = rootView.findViewById(R.id.horizontalDivider6);

        orderIdText = rootView.findViewById(R.id.orderNumber);
        orderIdText.setTypeface(typeface);
        statusText = (TextView)rootView.findViewById(R.id.status);
        statusText.setTypeface(typeface);
        referenceText = (TextView)rootView.findViewById(R.id.poValue);
        referenceText.setTypeface(typeface);
        nameText = (TextView)rootView.findViewById(R.id.orderValue);
        nameText.setTypeface(typeface);
        dateText = (TextView)rootView.findViewById(R.id.dateValue);
        dateText.setTypeface(typeface);
        carrierText = (TextView)rootView.findViewById(R.id.costCenterValue);
        carrierText.setTypeface(typeface);
        secondaryText = (TextView)rootView.findViewById(R.id.costCodeValue);
        secondaryText.setTypeface(typeface);
        itemCountText = (TextView)rootView.findViewById(R.id.numItemsValue);
        itemCountText.setTypeface(typeface);
        notesText = (TextView)rootView.findViewById(R.id.notesValue);
        notesText.setTypeface(typeface);
        trackingNumberText = (TextView)rootView.findViewById(R.id.trackingNumberValue);
        trackingNumberText.setTypeface(typeface);
        trackingCarrierText = (TextView)rootView.findViewById(R.id.carrierNameValue);
        trackingCarrierText.setTypeface(typeface);
        badgeText = (TextView)rootView.findViewById(R.id.badgeTxt);
        badgeText.setTypeface(typeface);
        branchText = (TextView)rootView.findViewById(R.id.branchTxt);
        branchText.setTypeface(typeface);

        deliveryStatusText = (TextView) rootView.findViewById(R.id.deliveryStatusTxt);
        deliveryStatusText.setTypeface(typeface);
        deliveryDateText = (TextView) rootView.findViewById(R.id.dateValueTxt);
        deliveryDateText.setTypeface(typeface);

        podLinkText = (TextView)rootView.findViewById(R.id.linkTxt);
        podLinkText.setTypeface(typeface);

        itemsContainer = rootView.findViewById(R.id.items_layout);
        itemsRecyclerView = rootView.findViewById(R.id.itemsRecyclerView);

        detailsCard = rootView.findViewById(R.id.details_btn);
        detailsCard.setOnClickListener(reviewClickListener);

        actionCard = rootView.findViewById(R.id.action_card);

        // The action card is decided once per view creation, using the order the caller set. It is
        // not checked again when orderConsumer later replaces expressOrder.
        if (org.koin.java.KoinJavaComponent.get(AccessPolicy.class).isAllowed(expressOrder)) {
            actionCard.setOnClickListener(actionClickListener);
            actionCard.setVisibility(View.VISIBLE);
        } else {
            actionCard.setVisibility(View.GONE);
        }

        if (expressOrder != null) {
            if (!needsReload) {
                bindOrder();
            } else {
                // Binding happens later, in orderConsumer, once the fetch succeeds.
                loadOrder(expressOrder);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen("Orders Details");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing disposes the pending requests so their callbacks never touch views from a
        // destroyed layout. Unlike dispose, clear leaves the container usable when the view is
        // created again.
        compositeDisposable.clear();
    }

    /**
     * Can run several times on the same view, after a reload or after the original order is
     * opened. That is why the tracking, notes and proof-of-delivery sections hide their rows first
     * and then show them when data is present. bindPaymentAndBranch runs after the header setup
     * because it may overwrite labelText.
     */
    private void bindOrder() {

        bindQrCode();

        orderIdText.setText(expressOrder.orderId);

        statusText.setText(expressOrder.getActiveStatus());

        bindPoNumber();

        bindNotes();

        bindTracking();

        nameText.setText(expressOrder.poNumber);

        dateText.setText(AppUtils.formatIsoDate(context, expressOrder.createDate));

        carrierText.setText(expressOrder.customerOrderStatus);

        // A null or empty customerOrderStatus hides the cost-center row and its divider after the
        // text was set.
        if (expressOrder.customerOrderStatus == null || expressOrder.customerOrderStatus.isEmpty()) {

            RelativeLayout costCenter = rootView.findViewById(R.id.costCenter);
            costCenter.setVisibility(View.GONE);
            View costCenterDivider = rootView.findViewById(R.id.costCenterDivider);
            costCenterDivider.setVisibility(View.GONE);

        }

        if (expressOrder.jobName == null || expressOrder.jobName.isEmpty()) {

            View costCodeDivider = rootView.findViewById(R.id.costCodeDivider);
            costCodeDivider.setVisibility(View.GONE);

            RelativeLayout costCode = rootView.findViewById(R.id.costCode);
            costCode.setVisibility(View.GONE);
        } else {
            secondaryText.setText(expressOrder.jobName);

        }

        // The int is shown as its decimal text; for example, 42 becomes "42".
        String intValue = Integer.toString(expressOrder.customerId);
        itemCountText.setText(intValue);

        bindPaymentAndBranch();

        // The proof-of-delivery row is hidden first; bindPodInfo shows it again only when the
        // signature has a file name.
        podDivider.setVisibility(View.GONE);
        podLayout.setVisibility(View.GONE);
        if (expressOrder.customerSignature != null)
            bindPodInfo();

        if (expressOrder.items != null && expressOrder.items.size() > 0) {
            itemsContainer.setVisibility(View.VISIBLE);
            itemsRecyclerView.setFocusable(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            itemsRecyclerView.setLayoutManager(layoutManager);
            // The divider is added only on the first bind, so repeated binds do not stack extra
            // dividers.
            if (itemsRecyclerView.getItemDecorationCount() == 0)
                itemsRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            String status = expressOrder.customerOrderPickupStatus;
            boolean isPickup = expressOrder.isPickup();
            boolean isPickUpReady = expressOrder.isPickupReady();
            boolean isOrderCompleted = expressOrder.isCurrentStatusComplete();
            ExpressOrderAdapter adapter = new ExpressOrderAdapter(context, expressOrder.items, status, isPickup, isPickUpReady, isOrderCompleted);
            itemsRecyclerView.setAdapter(adapter);
        } else {
            itemsContainer.setVisibility(View.GONE);
        }

    }

    private void loadOrder(ExpressOrder order) {
        // The order id is formatted into the error text before the request starts, for
        // errorConsumer to show if it fails.
        toastMessage = context.getString(R.string.details_order_load_error, order.orderId);
        org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
        compositeDisposable.add(orderService.getOrder(order.orderId, order.podOrder, order.customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(orderConsumer, errorConsumer));
    }

    /**
     * Delivery orders get the items header retitled to the delivery address and the shipping row
     * shown, preferring formattedAddress and falling back to addressLine when it is null or empty.
     * The branch row is hidden without a branch name; otherwise, tapping the name opens the branch
     * details.
     */
    private void bindPaymentAndBranch() {

        boolean isDelivery = expressOrder.isDelivery();

        if (isDelivery) {
            labelText.setText(getResources().getString(R.string.details_delivery_address).toUpperCase(Locale.getDefault()));
            RelativeLayout deliveryAddressLayout = rootView.findViewById(R.id.details_shipping_address_layout);
            deliveryAddressLayout.setVisibility(View.VISIBLE);
            View deliveryAddressDivider = rootView.findViewById(R.id.horizontalDivider4);
            deliveryAddressDivider.setVisibility(View.VISIBLE);

            TextView shippingInfo = rootView.findViewById(R.id.details_shipping_address);
            shippingInfo.setTextColor(AppUtils.getColorCompat(context, R.color.blue_info_light_theme));
            String shippingValue = expressOrder.shipTo.formattedAddress;
            shippingInfo.setText((shippingValue != null && !shippingValue.isEmpty()) ? expressOrder.shipTo.formattedAddress : expressOrder.shipTo.addressLine);
        }

        if (expressOrder.branchName == null || expressOrder.branchName.isEmpty()) {
            branchLayout.setVisibility(View.GONE);
        } else {
            branchText.setText(expressOrder.branchName);
            branchText.setOnClickListener(this::openBranchDetails);
            branchLayout.setVisibility(View.VISIBLE);
        }

        bindDeliveryStatus(isDelivery);
    }

    /**
     * The section is shown only when a carrier name exists and the tracking number is non-empty;
     * the carrier becomes a link only when a tracking URL exists.
     */
    private void bindTracking() {
        rootView.findViewById(R.id.details_tracking_info_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.horizontalDivider2).setVisibility(View.GONE);
        if (expressOrder.shipmentTracking != null && expressOrder.shipmentTracking.carrierName != null) {
            String value = expressOrder.shipmentTracking.trackingNumber;
            if (value != null && !value.isEmpty()) {
                View trackingInfoDivider = rootView.findViewById(R.id.horizontalDivider2);
                RelativeLayout trackingInfoLayout = rootView.findViewById(R.id.details_tracking_info_layout);
                trackingInfoLayout.setVisibility(View.VISIBLE);
                trackingInfoDivider.setVisibility(View.VISIBLE);
                String trackingNumberSt = expressOrder.shipmentTracking.trackingNumber;
                String trackingNumber = getString(R.string.details_tracking_number, trackingNumberSt);
                trackingNumberText.setText(trackingNumber);
                trackingCarrierText.setText(expressOrder.shipmentTracking.carrierName);
                bindTrackingLink(expressOrder.shipmentTracking,trackingInfoLayout);
            }
        }
    }

    /**
     * Chooses one of three cases. A completed delivery shows status_2 when the active status is
     * "shipped" (in any case) and status_1 otherwise, dated by pickupDate or else shippedDate. A
     * completed pickup shows status_3 with pickupDate. Anything else shows the estimated date from
     * promiseDate.
     */
    private void bindDeliveryStatus(boolean isDelivery) {

        boolean isOrderCompleted = expressOrder.isCurrentStatusComplete();

        if (isDelivery && isOrderCompleted) {
            int statusResource = expressOrder.getActiveStatus().equalsIgnoreCase("shipped") ? R.string.details_delivered_status_2 : R.string.details_delivered_status_1;
            deliveryStatusText.setText(statusResource);

            String deliveryDate = expressOrder.pickupDate;

            boolean pickUpDateAvailable = deliveryDate != null && !deliveryDate.isEmpty();

            // An empty or null pickupDate falls back to shippedDate.
            String dateToFormat = pickUpDateAvailable ? expressOrder.pickupDate : expressOrder.shippedDate;

            bindDeliveryDate(dateToFormat);

        } else if (!isDelivery && isOrderCompleted) {
            deliveryStatusText.setText(R.string.details_delivered_status_3);
            String dateToFormat = expressOrder.pickupDate;
            bindDeliveryDate(dateToFormat);

        } else {
            deliveryStatusText.setText(R.string.details_delivery_status);
            String estimated = AppUtils.formatIsoDate(context, expressOrder.promiseDate);
            deliveryDateText.setText(estimated);
        }
    }

    /**
     * With a null date, the date text is left unchanged. The check is a plain substring test: any
     * value containing "00:00", such as a time of 10:00:00 or a +00:00 offset, is formatted as a
     * date only, and every other value as a UTC date and time.
     */
    private void bindDeliveryDate(@Nullable String dateToFormat) {
        String formattedDate = null;
        if (dateToFormat != null) {
            formattedDate = dateToFormat.contains("00:00") ? AppUtils.formatIsoDate(context, dateToFormat) : AppUtils.formatDateTimeUtc(context, dateToFormat);
            deliveryDateText.setText(formattedDate);
        }
    }

    private void bindNotes() {
        rootView.findViewById(R.id.horizontalDivider5).setVisibility(View.GONE);
        rootView.findViewById(R.id.details_notes_layout).setVisibility(View.GONE);
        if (expressOrder.shipCodeDesc != null && !expressOrder.shipCodeDesc.isEmpty()) {
            View notesDivider = rootView.findViewById(R.id.horizontalDivider5);
            notesDivider.setVisibility(View.VISIBLE);
            RelativeLayout notesLayout = rootView.findViewById(R.id.details_notes_layout);
            notesLayout.setVisibility(View.VISIBLE);
            notesText.setText(expressOrder.shipCodeDesc);
        }
    }

    /**
     * The reference row is shown only when originalOrderNumber is non-empty and differs from
     * orderId; tapping it loads that original order.
     */
    private void bindPoNumber() {
        if (expressOrder.originalOrderNumber != null && !expressOrder.originalOrderNumber.isEmpty() && !expressOrder.originalOrderNumber.equals(expressOrder.orderId)) {
            referenceText.setText(expressOrder.originalOrderNumber);
            setPoSectionVisibility(View.VISIBLE);
            referenceText.setOnClickListener(reorderClickListener);

        } else {
            setPoSectionVisibility(View.GONE);
        }
    }

    private void setPoSectionVisibility(int visibility) {
        View poSection = rootView.findViewById(R.id.details_po_value_layout);
        poSection.setVisibility(visibility);
        View poSectionDivider = rootView.findViewById(R.id.horizontalDivider3);
        poSectionDivider.setVisibility(visibility);
    }

    /**
     * Fetches the original order with podOrder false. On success, orderConsumer replaces
     * expressOrder, and the whole screen rebinds to that order. The indicator is shown after
     * subscribing, but because results are delivered on the main thread, the hide cannot run
     * before this click handler returns.
     */
    private View.OnClickListener reorderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String orderIdEncoded = expressOrder.originalOrderNumber;
            toastMessage = context.getResources().getString(R.string.details_original_order_error);
            compositeDisposable.add(orderService.getOrder(orderIdEncoded, false, expressOrder.customerId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(orderConsumer, errorConsumer));
            org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
        }
    };

    /**
     * Replaces the displayed order, rebinds every section, then hides the loading indicator.
     */
    private Consumer<ExpressOrder> orderConsumer = new Consumer<ExpressOrder>() {
        @Override
        public void accept(ExpressOrder order) {
            expressOrder = order;
            bindOrder();
            org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();
        }
    };

    /**
     * An unauthorized or forbidden response replaces the prepared message; any other error shows
     * the message set by the request that failed.
     */
    private Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();
            if (HttpErrorUtils.isUnauthorizedOrForbidden(throwable)) {
                toastMessage = context.getString(R.string.details_unauthorized_error);
            }
            Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The value header and QR section appear only when showQrQuickPickup is set; the code encodes
     * orderId at the default size.
     */
    private void bindQrCode() {
        if (expressOrder.showQrQuickPickup) {

            LinearLayout orderValue = rootView.findViewById(R.id.qr_code_value_layout);
            orderValue.setVisibility(View.VISIBLE);

            TextView value = orderValue.findViewById(R.id.labelText);
            value.setTypeface(typeface);
            value.setText(getResources().getString(R.string.details_value).toUpperCase(Locale.getDefault()));
            value.setContentDescription(context.getString(R.string.details_value_description));

            ConstraintLayout qrCodeLayout = rootView.findViewById(R.id.constraintLayout4);
            qrCodeLayout.setVisibility(View.VISIBLE);

            qrCodeView = rootView.findViewById(R.id.imageViewQR);
            qrCodeView.showCode(expressOrder.orderId, context, QuickResponseCodeView.DEFAULT_SIZE);
        }
    }

    /**
     * Passes the order as a Parcelable inside a nested Bundle. The review screen must read the
     * "bundleForExpressOrderItem" extra first and then the "expressOrderDetailsItem" key inside
     * it.
     */
    private final View.OnClickListener reviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent myIntent = new Intent(context, ExpressOrderDetailsReviewActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = new Bundle();
            extras.putParcelable("expressOrderDetailsItem", expressOrder);
            myIntent.putExtra("bundleForExpressOrderItem", extras);
            startActivity(myIntent);
        }
    };

    private final View.OnClickListener actionClickListener = view -> onActionClick(view);

    private void openBranchDetails(View view) {
        Intent intent = new Intent(context, BranchInformationActivity.class);
        intent.putExtra("currentFragment", "branchDetails");
        intent.putExtra("branchDetailsId", expressOrder.branchId);
        startActivity(intent);
    }

    /**
     * Decodes the base64 proof of delivery to bytes and opens them as a PDF titled from resources,
     * under the file name Receipt.pdf.
     */
    private void downloadPod() {
        Analytics.trackScreen("Order POD Viewed");
        byte[] bytes = Base64.decode(expressOrder.customerSignature.base64Content, Base64.DEFAULT);
        String title = context.getString(R.string.details_pod_title);
        IntentLauncher.openPdfFromBytes(context, bytes, title, "Receipt.pdf", false);
    }

    /**
     * Dims the screen, then shows a full-screen popup with the decoded image. Tapping the popup's
     * layout dismisses it, and the dismiss listener removes the dim. The popup is centered over
     * the ordersFragId view.
     */
    private void showPodPreview(View view) {
        overlayLayout.getForeground().setAlpha(120);
        View vpopupView = getActivity().getLayoutInflater().inflate(ResourceIds.order_pod_dialog_layout, null);
        PopupWindow pwindo = new PopupWindow(vpopupView, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        pwindo.setOnDismissListener(this::hideDimOverlay);
        LinearLayout popup_layout = vpopupView.findViewById(R.id.podPopupLayout);
        popup_layout.setOnClickListener(v -> pwindo.dismiss());
        ImageView vvPOD = vpopupView.findViewById(R.id.podImageView);

        byte[] bytes = Base64.decode(expressOrder.customerSignature.base64Content, Base64.DEFAULT);
        org.koin.java.KoinJavaComponent.get(ImageLoader.class).loadBytes(context, bytes, vvPOD);
        pwindo.setFocusable(true);
        pwindo.setOutsideTouchable(false);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        pwindo.showAtLocation((View) rootView.findViewById(R.id.ordersFragId), Gravity.CENTER, 0, 0);
    }

    private void hideDimOverlay() {
        overlayLayout.getForeground().setAlpha(0);
    }

    private void onActionClick(View view) {
        requestOrderEmail();
    }

    /**
     * A null region code is sent as an empty string. The request carries the customer id, branch
     * id and a one-element list holding this order id, and the returned string is opened as a URL.
     */
    private void requestOrderEmail() {
        String rct = org.koin.java.KoinJavaComponent.get(RegionCodeProvider.class).getRegionCode() != null ? org.koin.java.KoinJavaComponent.get(RegionCodeProvider.class).getRegionCode() : "";
        CreateQrPaymentRequestModel request = new CreateQrPaymentRequestModel(expressOrder.customerId.toString(), expressOrder.branchId, Collections.singletonList(expressOrder.orderId), rct);

        org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());

        this.compositeDisposable.add(org.koin.java.KoinJavaComponent.get(RequestStringUseCase.class).fetchString(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpbinResponse -> openEmailComposer(httpbinResponse), error -> onEmailError(error)));
    }

    /**
     * Declared with throws Throwable so it fits RxJava 3's Consumer, whose accept may throw.
     */
    private void openEmailComposer(String link) throws Throwable {
        org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();
        startActivity(org.koin.java.KoinJavaComponent.get(ListItemBinder.class).createUrlIntent(link));
    }

    private void onEmailError(Throwable error) throws Throwable {
        org.koin.java.KoinJavaComponent.get(LoadingIndicator.class).hide();
        DialogUtils.showMessageWithButton(context, R.string.email_request_error, R.string.dialog_ok);
    }

    /**
     * A file name makes the row visible. Base64 content makes the name a colored link, which opens
     * a PDF when the extension is exactly "pdf" and an image preview for any other extension.
     */
    private void bindPodInfo() {
        String value = expressOrder.customerSignature.fileName;
        if (value != null) {
            podLinkText.setText(value);
            podDivider.setVisibility(View.VISIBLE);
            podLayout.setVisibility(View.VISIBLE);
        }
        String base64pod = expressOrder.customerSignature.base64Content;
        if (base64pod != null) {
            podLinkText.setTextColor(getResources().getColor(R.color.colorPrimary));
            String fileExt = expressOrder.customerSignature.fileExtension;
            if (fileExt.equals("pdf")) {
                podLinkText.setOnClickListener(view -> onPodViewClick(view));
            } else {
                podLinkText.setOnClickListener(view -> onPodPreviewClick(view));
            }
        }
    }

    private void onPodViewClick(View view) {
        downloadPod();
    }

    private void onPodPreviewClick(View view) {
        showPodPreview(podLinkText);
    }

    /**
     * With a URL, the carrier text takes the accent color, and tapping anywhere in the tracking
     * row opens the URL in a web view.
     */
    private void bindTrackingLink(ExpressOrderShipmentTracking expressOrderShipmentTracking, RelativeLayout trackingInfoLayout) {
        if (expressOrderShipmentTracking.trackingUrl != null){
            trackingCarrierText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            trackingInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeepLinkLauncher.openBannerWebView(getActivity(),expressOrderShipmentTracking.trackingUrl);
                }
            });
        }
    }
}
