/*
 * Shows one stock item for confirmation, lets the user enter an on-hand count and an order
 * quantity, and submits the result along one of three paths. Truck lists either post a manual pick
 * or create job items, and other lists place an order. onCreate resolves the item from the
 * fragment arguments, or in scanner mode from the scan code, falling back to a barcode search.
 * onCreateView binds the views once an item exists, and onResume fills the inputs and attaches
 * text watchers that write edits straight back into the shared item. Each request subscribes to a
 * success and an error subject on an injected controller before it is sent, and drops both on the
 * first outcome. The screen then either pops back or finishes its activity with result code 4 and
 * message extras.
 */
package com.selveno.presentation.coreFragments.scanAndStock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.AvailabilityViewHelper;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.ScanListItemMapper;
import com.es.CEdev.utils.ScanRequestBuilder;
import com.es.CEdev.utils.SettingsStore;
import com.es.CEdev.utils.analytics.Analytics;
import com.lornelix.presentation.activity.ProductDetailsFragmentActivity;
import com.selveno.domain.models.productDetail.inventorySuccess.SuccessResultsInventory;
import com.selveno.domain.models.productDetail.pricingSuccess.SuccessResultsPricing;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;
import com.selveno.domain.models.productSearch.productSearchSuccess.SuccessResultsProductSearch;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;
import com.selveno.domain.models.stock.scanAndStockTruck.CombineListsFromJobsResults;
import com.selveno.domain.models.stock.scanAndStockTruck.InventoryItemResponse;
import com.selveno.domain.models.stock.scanAndStockTruck.JobStockList;
import com.selveno.domain.models.stock.scanAndStockTruck.ListItemUpdate;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJob;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.domain.models.stock.stockCardList.SupplierForConduit;
import com.selveno.presentation.stock.StockListPresenter;

import app.mobile.core.R;
import app.controller.InventoryStockManager;
import app.controller.LoadingIndicator;
import app.controller.ProductDetailsController;
import app.controller.SearchController;
import app.push.Logger;
import app.callback.MessageCallback;
import app.api.ApiConfig;
import app.model.enums.InventoryType;
import app.model.enums.SearchMode;
import app.model.enums.SupplierCode;
import app.api.response.SessionViewModel;

import com.jakewharton.rxbinding.widget.RxTextView;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Two input fields drive everything: the count field feeds qtyInStock and can rewrite the
 * quantity, and the quantity field feeds either qtyOrdered or the quantity field below, depending
 * on the list type.
 */
public class ScanConfirmationFragment extends BaseFragment {
	private View rootView;
	private LinearLayout manualLayout, detailsLayout, bottomLayout, inputLayout;
	private EditText countInput, quantityInput;
	private TextView idText, descriptionText, priceText, maxQuantityText, codeText, stockText, packText, successText, priceValueText;
	private AppCompatTextView suggestedQuantityText;
	private AppCompatTextView fillQuantityLabel;
	private ImageView photoView, productImage, plusImage, minusImage;
	private Button cancelButton, submitButton;
	private Typeface typeface;
	/**
	 * Chooses between the truck-list flows and the plain order flow in submit, bind and
	 * result-message code.
	 */
	private String listType;

	/**
	 * Edited in place by the text watchers and then submitted as is; stays null in scanner mode
	 * while the barcode search is running.
	 */
	private ScanListItem scanItem;
	private PendingJob pendingJob;
	/**
	 * Within truck lists, selects the manual-pick request and manualPickQty instead of job items
	 * and jobOrderQty.
	 */
	private boolean fromManualPick;
	/**
	 * The host activity is cast to this type in onCreate, so an activity that does not implement
	 * it fails there with a ClassCastException.
	 */
	public MessageCallback tracker;
	private Subscription updateSubscription;
	private Subscription updateResultSubscription;
	private Subscription saveSubscription;
	private Subscription saveErrorSubscription;
	private Subscription pricingSubscription;
	private Subscription pricingErrorSubscription;
	private Subscription updateSuccessSubscription;
	private Subscription updateFailureSubscription;
	private Subscription searchSubscription;
	Subscription inventoryErrorSubscription;
	Subscription inventorySubscription;
	private Subscription searchErrorSubscription;
	private Subscription countWatcherSubscription;
	private Subscription quantityWatcherSubscription;
	private Subscription stockWatcherSubscription;
	private InventoryStockManager viewModel;
	private List<SupplierForConduit> suppliers;
	private SuccessResultsInventory inventoryResults;
	private LinearLayout contentLayout;
	private LinearLayout productDetailsLayout;
	private Integer stockListId;
	/**
	 * Sent back in the result intent; in scanner mode it is replaced by the job id of the item the
	 * server created.
	 */
	private Integer stockListJobId;
	private TextView actionLabel;
	/**
	 * Built from the item when a manual pick is submitted, and later given the saved item's id
	 * before it is republished.
	 */
	private ListItemUpdate submitRequest;
	/**
	 * Set in onCreate when the activity intent carries a scan code; it decides between finishing
	 * the activity and popping back.
	 */
	public boolean scannerMode = false;
	private String scanCode = "";
	/**
	 * Read by finishWithResult: when false, the result carries the generic scan error instead of a
	 * message built from the inputs.
	 */
	private boolean hasItem = false;
	private LinearLayout banner;
	private TextView bannerText;
	/**
	 * Taken from the first supplier matching the item that has a branch id, and passed along when
	 * an inventory-aware order is submitted.
	 */
	private String branchId = null;
	/**
	 * Truck-list quantity kept in sync by the quantity watcher; submit copies it into jobOrderQty
	 * or manualPickQty.
	 */
	private int quantity;

	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Truck lists branch on how the screen was opened, and every other list type places an
			// order.
			if (StockListItem.isTruckListType(listType))
			{
				if (fromManualPick) {
					// The typed quantity becomes the manual-pick quantity before the item is
					// mapped to a list-item update for the current stock list.
					scanItem.manualPickQty = quantity;
					submitRequest = ScanListItemMapper.toScanAndStockTruckItem(scanItem, stockListId);
					submitRequest(submitRequest);
				}
				else {
					// The job path sends the whole item, so the quantity must be written into it
					// before submitScanItem builds the request.
					scanItem.jobOrderQty = quantity;
					submitScanItem();
				}
			}
			else
				submitOrder();
		}
	};

	private Action1<Object> updateSuccessCallback = new Action1<Object>(){
		public void call(Object scanListItems){
			// notifyUpdate drops both manual-pick subscriptions first, so later emissions on the
			// shared subjects no longer reach this screen.
			notifyUpdate("Order updated");
			// The cast expects the manual-pick subject to emit an InventoryItemResponse; any other
			// type throws a ClassCastException here.
			InventoryItemResponse inventoryItemResponse = (InventoryItemResponse)scanListItems;
			Integer itemId = inventoryItemResponse.data.inventoryItemId;

			if (scannerMode)
			{
				// The server id from the response is stamped onto the request before it is
				// republished, so observers of listItemUpdates get the saved item'Unit id.
				submitRequest.listItemId = itemId;
				viewModel.pendingJobDataSubject.onNext(submitRequest);
				finishWithResult(true);
			}
			else
			{
				submitRequest.listItemId = itemId;
				viewModel.pendingJobDataSubject.onNext(submitRequest);
				getActivity().onBackPressed();
			}
		}
	};

	private Action1<Object> updateFailureCallback = new Action1<Object>(){
		public void call(Object scanListItems){
			// On failure nothing is republished, and the screen closes with a toast.
			notifyUpdate("There was a problem submitting your request");
			getActivity().onBackPressed();
		}
	};

	private Action1<Object> orderCompletedCallback = new Action1<Object>() {
		public void call(Object scanListItems) {
			// Both job-item subscriptions are dropped first, so only this one outcome is handled.
			updateSubscription.unsubscribe();
			updateResultSubscription.unsubscribe();
			KoinJavaComponent.get(LoadingIndicator.class).hide();
			Toast.makeText(getActivity(), "Order updated", Toast.LENGTH_SHORT).show();
			CombineListsFromJobsResults results = (CombineListsFromJobsResults) scanListItems;
			// Only the first created item is used, and it is published so that listeners on
			// scanResultSubject see the saved values.
			ScanListItem item = results.data.items.get(0);
			viewModel.scanResultSubject.onNext(item);
			if (!scannerMode)
			{
				viewModel.submitScanItemBooleanSubject.onNext(true);
				getActivity().onBackPressed();
			}
			else
			{
				// Keeps the server's job id so finishWithResult returns it under the
				// stockListJobIdKey extra.
				stockListJobId = item.jobId;
				finishWithResult(true);
			}
		}
	};

	private Action1<Object> orderFailedCallback = new Action1<Object>() {
		public void call(Object errorMsg) {
			updateSubscription.unsubscribe();
			updateResultSubscription.unsubscribe();
			// Signals failure on the shared boolean subject before leaving, as the cancel path
			// does.
			viewModel.submitScanItemBooleanSubject.onNext(false);
			Toast.makeText(getActivity(), getString(R.string.error_stock_order), Toast.LENGTH_SHORT).show();
			getActivity().onBackPressed();
		}
	};

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (scannerMode)
			{
				// Both branches report false on the shared boolean subject; only the way the
				// screen closes differs.
				viewModel.submitScanItemBooleanSubject.onNext(false);
				getActivity().setResult(Activity.RESULT_CANCELED);
				finishWithResult(false);
			}
			else
			{
				viewModel.submitScanItemBooleanSubject.onNext(false);
				getActivity().onBackPressed();
			}
		}
	};

	private View.OnClickListener noopClickListener = new View.OnClickListener() {
		public void onClick(View v) {

		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_scan_confirmation;
	}

	/**
	 * Prepares input for non-truck lists, using the quantity-only setting to choose the mode. In
	 * normal mode the count field is shown and focused with the cursor at its end. In
	 * quantity-only mode the count layout is hidden, and the fill shortcut is offered only when
	 * nothing is ordered yet (null or 0).
	 */
	public void focusQuantityInput() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (!KoinJavaComponent.get(SettingsStore.class).isQuantityOnlyMode(getActivity()))
		{
			fillGroup.setVisibility(View.GONE);
			inputLayout.setVisibility(View.VISIBLE);
			countInput.setFocusableInTouchMode(true);
			countInput.setFocusable(true);
			countInput.requestFocus();
			countInput.setSelection(countInput.length());
			imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
		else
		{
			inputLayout.setVisibility(View.GONE);
			if (scanItem.qtyOrdered == null || scanItem.qtyOrdered == 0)
			{
				showFillGroup();
			}
			quantityInput.setSelection(quantityInput.length());
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	private View.OnClickListener fillClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The fill shortcut writes the item'Unit pack count into the quantity, then hides itself.
			quantityInput.setText(String.valueOf(scanItem.getPackCount()));
			quantityInput.setSelection(quantityInput.length());
			fillGroup.setVisibility(View.GONE);
		}
	};

	/**
	 * A constraint-layout Group, so one visibility change shows or hides the fill label and
	 * suggested value together.
	 */
	private Group fillGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.tracker = (MessageCallback) getActivity();
		typeface = RobotoFonts.loadRobotoRegular(getActivity());
		viewModel = KoinJavaComponent.get(InventoryStockManager.class);

		// Scanner mode is detected from the activity's intent extras rather than the fragment
		// arguments.
		scanCode = getActivity().getIntent().getExtras().getString("scanerModekey");
		if (scanCode == null)
		{
			scanCode = getArguments().getString("scanItemListCode");
			scanItem = getArguments().getParcelable("scanItemList");
			suppliers = getArguments().getParcelableArrayList("stockConduitSupplierBranchInfo");
			listType = getArguments().getString("stockListTypeKey");
			pendingJob = getArguments().getParcelable("stockListPendingJobKey");
			fromManualPick = getArguments().getBoolean("fromManualPick");
			stockListId = getArguments().getInt("stockListIdKey");
			// -1 is the value the count watcher stores for an empty count; turning it into null
			// here lets bindItem show an empty field.
			if (scanItem.qtyInStock != null && scanItem.qtyInStock == -1)
				scanItem.qtyInStock = null;
		}
		else
		{
			listType = getArguments().getString("stockListTypeKey");
			pendingJob = getArguments().getParcelable("stockListPendingJobKey");
			stockListId = getArguments().getInt("stockListIdKey");
			stockListJobId= getArguments().getInt("stockListJobIdKey", 0);
			fromManualPick = getArguments().getBoolean("fromManualPick");
			scannerMode = true;
			// The pair holds the matched item and a flag saying that no records were returned; a
			// null pair counts as no item with the flag false.
			Pair<ScanListItem, Boolean> pair = this.viewModel.matchScanCode(scanCode);
			scanItem = pair != null ? pair.first : null;
			suppliers = getArguments().getParcelableArrayList("stockConduitSupplierBranchInfo");
			boolean noRecordsReturned = pair != null ? pair.second.booleanValue() : false;
			// The search starts only when nothing matched and no-records was not reported, and its
			// subscription is what onCreateView checks to keep the screen open.
			if (scanItem == null && !noRecordsReturned) {
				searchByBarcode();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutId(), container, false);
		banner = rootView.findViewById(R.id.coloredBanner);
		banner.setVisibility(View.GONE);
		bannerText = rootView.findViewById(R.id.banner_text);
		productDetailsLayout = rootView.findViewById(R.id.ll_search_item_product_stock);
		photoView = rootView.findViewById(R.id.product_search_result_product_img);
		contentLayout = rootView.findViewById(R.id.ll_fragment_body);

		// With an item already resolved, the views are bound now and bindItem fills the inputs on
		// resume.
		if (scanItem != null)
		{
			hasItem = true;
			bindViews();
		}
		else
		{
			// In scanner mode a missing item is expected while the barcode search runs, so the
			// screen stays open until selectProduct or a search outcome binds or finishes it;
			// when no search was started it finishes at once.
			if (!scannerMode || searchSubscription == null)
			{
				hasItem = false;
				finishWithResult(false);
			}
		}

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		tracker.onError2("ScanConfirmationFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		tracker.onSuccess("ScanConfirmationFragment");
		// bindItem also runs on every later resume, for example after returning from product
		// details, and it resets the watchers each time.
		bindItem();
		Analytics.trackScreen("Stock Item Details");
	}

	@Override
	public void onDestroy() {
		// Only the inventory, pricing and search subscriptions are released here; the submit
		// subscriptions are dropped by their own callbacks.
		releaseSubscription(inventorySubscription);
		releaseSubscription(inventoryErrorSubscription);
		releaseSubscription(pricingSubscription);
		releaseSubscription(pricingErrorSubscription);
		releaseSubscription(searchSubscription);
		releaseSubscription(searchErrorSubscription);
		super.onDestroy();
	}

	private void releaseSubscription(Subscription subscription) {
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	private TextView inventoryText;

	/**
	 * Fills both inputs from the item and then attaches the watchers. Its null checks make it do
	 * nothing while the views are unbound, which is the case during a pending barcode search.
	 */
	private void bindItem() {
		if (countInput != null && quantityInput != null && scanItem != null) {
			// An empty count field stands for both null and -1.
			countInput.setText((scanItem.qtyInStock != null && scanItem.qtyInStock != -1) ? String.valueOf(scanItem.qtyInStock) : "");
			countInput.setSelection(countInput.getText().toString().length());
			// Truck lists show the job order quantity and manual picks show the manual-pick
			// quantity, both converted to pack units by toPackQuantity. Other lists show the raw
			// ordered quantity.
			if (listType != null && StockListItem.isTruckListType(listType) && !fromManualPick) {
				quantityInput.setText(String.valueOf(scanItem.toPackQuantity(scanItem.jobOrderQty)));
			} else if (fromManualPick) {
				quantityInput.setText(String.valueOf(scanItem.toPackQuantity(this.scanItem.manualPickQty)));
			} else {
				quantityInput.setText(this.scanItem.qtyOrdered != null ? String.valueOf(this.scanItem.qtyOrdered) : "");
			}
			// Records the ordered quantity as it was before editing, with null stored as 0.
			this.scanItem.lastOrderQty = this.scanItem.qtyOrdered == null ? 0 : this.scanItem.qtyOrdered;
			quantityInput.setSelection(quantityInput.getText().length());
			suggestedQuantityText.setText(String.valueOf(scanItem.getPackCount()));
			updateStockBackground();
			// This comes after the setText calls, so the quantity watcher's first emission copies
			// the text just set into qtyOrdered or quantity.
			setupTextWatchers();

		}
	}

	private void bindProductDetails(ScanListItem item) {
		// Tapping the product opens its details only when the item'Unit source code matches the
		// current supplier; otherwise any listener from a previously bound item is cleared.
		if (isMatchingCode()) {
			productDetailsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(getActivity(), ProductDetailsFragmentActivity.class);
							// The details screen is opened by product id with its fragment named,
							// and only when isMatchingCode held at bind time.
							intent.putExtra("productDetailsHeilerNum", item.productId);
							intent.putExtra("currentFragment", "productDetails");

							getActivity().startActivity(intent);
						}
					});
				}
			});
		}
		else{
			productDetailsLayout.setOnClickListener(null);
		}
	}
	/**
	 * Looks up and styles the views, fills the fixed item details, configures truck-list input,
	 * then starts the inventory and pricing loads for the first matching supplier and wires the
	 * product-details tap. It needs a non-null scanItem.
	 */
	private void bindViews(){
		((TextView)rootView.findViewById(R.id.qty_header)).setTypeface(typeface);
		((TextView)rootView.findViewById(R.id.desc_header)).setTypeface(typeface);
		detailsLayout = rootView.findViewById(R.id.ll_item_details);
		inputLayout = rootView.findViewById(R.id.ll_perform_update);
		productImage = rootView.findViewById(R.id.scan_item_image);
		productImage.setVisibility(View.GONE);
		countInput = rootView.findViewById(R.id.tv_item_scan_count);
		countInput.setTypeface(typeface);
		quantityInput = (EditText) rootView.findViewById(R.id.detailsPurchaseQuantity);
		quantityInput.setTypeface(typeface);
		actionLabel = rootView.findViewById(R.id.textViewAction);
		actionLabel.setTypeface(typeface);
		maxQuantityText = (TextView) rootView.findViewById(R.id.tv_item_scan_quantity);
		maxQuantityText.setTypeface(typeface);
		stockText = rootView.findViewById(R.id.tv_item_scan_on_hand);
		stockText.setTypeface(typeface);
		inventoryText = rootView.findViewById(R.id.tv_item_scan_inventory_text);
		inventoryText.setTypeface(typeface);
		priceValueText = rootView.findViewById(R.id.tv_item_scan_price_value);
		priceValueText.setTypeface(typeface);
		descriptionText = rootView.findViewById(R.id.tv_item_scan_product_description);
		priceText = rootView.findViewById(R.id.product_scan_price_label);
		minusImage = rootView.findViewById(R.id.detailPurchaseMinusImage);
		minusImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty text counts as 0 and the value never goes below zero: "1" becomes "0", and
				// "0" stays as it is.
				int quantity = ((quantityInput.getText().toString().isEmpty()) ? 0 : Integer.parseInt(quantityInput.getText().toString()));
				if (quantity > 0) {
					quantityInput.setText(String.valueOf(quantity - 1));
					quantityInput.setSelection(quantityInput.getText().length());
				}
			}
		});
		plusImage = rootView.findViewById(R.id.detailPurchasePlusImage);
		plusImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike minus, plus has no upper limit; empty text becomes "1".
				int quantity = ((quantityInput.getText().toString().isEmpty()) ? 0 : Integer.parseInt(quantityInput.getText().toString()));
				quantityInput.setText(String.valueOf(quantity + 1));
				quantityInput.setSelection(quantityInput.getText().length());
			}
		});
		idText = rootView.findViewById(R.id.tv_item_scan_id);
		idText.setTypeface(typeface);
		codeText = (TextView) rootView.findViewById(R.id.tv_item_scan_bar_code);
		codeText.setTypeface(typeface);
		fillQuantityLabel = rootView.findViewById(R.id.fillValue);
		fillQuantityLabel.setTypeface(typeface);
		suggestedQuantityText = rootView.findViewById(R.id.suggestedValueText);
		suggestedQuantityText.setTypeface(typeface);
		fillGroup = rootView.findViewById(R.id.fillGroup);
		// Item Description
		boolean hasDescription = scanItem.productName != null && !scanItem.productName.isEmpty();
		// Without a product name, the description shows "N/A" and both the price label and the
		// price value are hidden.
		descriptionText.setText(hasDescription ? AppUtils.formatDescription(getActivity(), scanItem.productName) :  "N/A");
		priceText.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.product_scan_price_value).setVisibility(hasDescription ? View.VISIBLE : View.GONE);

		priceText.setText(String.valueOf(scanItem.price));

		// Pack multiplier
		packText = (TextView) rootView.findViewById(R.id.product_scan_pack_label);
		// The pack-size line appears only for items with a purchase unit, for example "Pack size
		// 6" when purchaseUnitQty is 6.
		if (scanItem.hasPurchaseUnit())
		{
			packText.setText(getActivity().getResources().getString(R.string.product_details_item_pack_size) + " " + scanItem.purchaseUnitQty);
			packText.setVisibility(View.VISIBLE);
		}
		else
		{
			packText.setVisibility(View.GONE);
		}

		// Quantity
		manualLayout = (LinearLayout) rootView.findViewById(R.id.manual_scan);
		// Truck lists hide the manual layout, label the action as a pick or a purchase, select the
		// quantity on focus so typing replaces it, and close the keyboard on Done.
		if (listType != null && StockListItem.isTruckListType(listType)) {
			manualLayout.setVisibility(View.GONE);
			String actionText = getString(fromManualPick ? R.string.scan_manual_sku_pick_qty : R.string.scan_manual_item_purchase);
			actionLabel.setText(actionText);
			quantityInput.setSelectAllOnFocus(true);
			quantityInput.setOnEditorActionListener(createEditorActionListener());
		}

		bottomLayout = (LinearLayout) rootView.findViewById(R.id.manual_scan_buttons);
		cancelButton = rootView.findViewById(R.id.cancelButton);
		cancelButton.setTypeface(typeface);
		cancelButton.setOnClickListener(cancelClickListener);
		submitButton = (Button) rootView.findViewById(R.id.submitButton);
		submitButton.setTypeface(typeface);
		submitButton.setOnClickListener(submitClickListener);

		successText = (TextView) rootView.findViewById(R.id.scan_success_text);
		successText.setTypeface(typeface);
		successText.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		detailsLayout.setVisibility(View.VISIBLE);

		// Set default values
		idText.setText("Id: " + scanItem.itemId);
		codeText.setText(scanItem.upcCode);
		maxQuantityText.setText((scanItem.maxQty != null ? String.valueOf(scanItem.maxQty) : ""));
		stockText.setText((scanItem.onHandQuantity != null ? String.valueOf(scanItem.onHandQuantity) : ""));
		// Both inputs are cleared here; bindItem fills them afterwards, either on resume or right
		// after selectProduct.
		quantityInput.setText("");
		countInput.setText("");
		// The photo is loaded only for a valid URL; otherwise the image view is hidden.
		if (URLUtil.isValidUrl(scanItem.imageUrl)) {
			ImageLoader imageLoader = KoinJavaComponent.get(ImageLoader.class);
			imageLoader.loadUrl(getActivity(), scanItem.imageUrl, photoView);
			photoView.setVisibility(View.VISIBLE);
		} else {
			photoView.setVisibility(View.GONE);
		}

		// Only non-truck lists get focus and keyboard handling here; truck lists rely on
		// select-all-on-focus.
		if (!StockListItem.isTruckListType(listType)) {
			focusQuantityInput();
		}

		// The loads need a known supplier code, a non-empty product number and a supplier list.
		if (hasSupplierCode() && scanItem.productNum != null && !scanItem.productNum.isEmpty() && suppliers != null) {

			// Only the first supplier whose code matches the item'Unit, ignoring case, is used.
			// Inventory needs a branch id; pricing also needs a non-zero account number.
			for (SupplierForConduit supplier : suppliers) {
				if (scanItem.supplier.equalsIgnoreCase(supplier.getSupplierCode())) {
					String branchId = supplier.getBranchId();
					String supplierCode = supplier.getSupplierCode();
					String region = supplier.getRegion();
					long accountNumber = StockListPresenter.parseAccountNumber(supplier.getAccountNumber());
					SessionViewModel sessionManager = KoinJavaComponent.get(SessionViewModel.class);
					// GM-registered users get pricing only from supplier code "GM", with the GM
					// flag set; other users get pricing from whichever supplier matched, with the
					// flag cleared.
					boolean isGmRegistered = sessionManager.getUser().gmRegistered;
					ProductDetailsController controller = KoinJavaComponent.get(ProductDetailsController.class);
					if (branchId != null) {
						// Kept for submitOrder, which passes it with the loaded inventory.
						this.branchId = branchId;
						loadInventory(scanItem.productNum, supplierCode, branchId, controller);
					}
					if (branchId != null && accountNumber != 0) {
						if (!isGmRegistered) {
							loadPricing(scanItem.productNum, supplierCode, branchId, accountNumber, false, controller, region);
						}
						else {
							if (supplierCode.equalsIgnoreCase("GM")) {
								loadPricing(scanItem.productNum, supplierCode, branchId, accountNumber, true, controller, region);
							}
						}
					}
					// Stops after the first match, so later suppliers with the same code are never
					// queried.
					break;
				}
			}
		}
		bindProductDetails(scanItem);
	}

	private void showFillGroup() {
		fillGroup.setVisibility(View.VISIBLE);
		// The label and the suggested value share one listener, so tapping either fills in the
		// pack count.
		fillQuantityLabel.setOnClickListener(fillClickListener);
		suggestedQuantityText.setOnClickListener(fillClickListener);
	}

	@NonNull
	private TextView.OnEditorActionListener createEditorActionListener() {
		return new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// On Done the cursor moves to the end, the keyboard closes and focus moves to the
				// content layout, so the field loses focus. Returning false still lets the default
				// action handling run.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					quantityInput.setSelection(quantityInput.length(), quantityInput.length());
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					contentLayout.setFocusable(true);
					contentLayout.setFocusableInTouchMode(true);
					contentLayout.requestFocus();
				}
				return false;
			}
		};
	}

	/**
	 * Asks for AVAILABLE inventory of one product at one branch, along with the last known
	 * location. Both subscriptions are in place before the request is sent; whichever one fires
	 * first cancels both.
	 */
	private void loadInventory(String skuNum, String supplierCode, String branchId, ProductDetailsController controller) {
		String[] branchIds = {branchId};
		LocationHelper locationHelper = KoinJavaComponent.get(LocationHelper.class);
		Location currentLocation = locationHelper.getLastKnownLocation();
		String[] inventoryTypes = {InventoryType.AVAILABLE.toString()};
		String[] skuNums = {skuNum};
		this.inventorySubscription = controller.inventorySubject.subscribe(new Action1<SuccessResultsInventory>() {
			@Override
			public void call(SuccessResultsInventory inventoryResponse) {
				// Stored for submitOrder, which uses the inventory-aware order only once this is
				// set.
				inventoryResults = inventoryResponse;
				showInventoryInfo(inventoryResponse);
				inventorySubscription.unsubscribe();
				inventoryErrorSubscription.unsubscribe();
			}
		});
		this.inventoryErrorSubscription = controller.inventoryErrorSubject.subscribe(new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				// On error the inventory line is hidden, in the same way as an empty result.
				showInventoryInfo(null);
				inventorySubscription.unsubscribe();
				inventoryErrorSubscription.unsubscribe();
			}
		});
		controller.requestInventory(currentLocation, branchIds, skuNums, inventoryTypes, supplierCode, false, true);
	}



	/**
	 * Requests the price of one product for the given branch, account and region. A success shows
	 * the first price as currency, and an error only logs, leaving the price view as it was.
	 */
	private void loadPricing(String skuNum, String supplierCode, String branchId, long accountNumber, boolean isGmAccount, ProductDetailsController controller, String region) {
		String[] skuNums = {skuNum};
		this.pricingSubscription = controller.pricingSubject.subscribe(new Action1<SuccessResultsPricing>() {
			@Override
			public void call(SuccessResultsPricing pricingResponse) {
				pricingErrorSubscription.unsubscribe();
				pricingSubscription.unsubscribe();
				// Only the first pricing record is shown, formatted from its float value.
				String formattedPriceText = AppUtils.formatCurrency(pricingResponse.data.get(0).price.floatValue());
				priceValueText.setText(formattedPriceText);
				priceValueText.setVisibility(View.VISIBLE);
			}
		});
		this.pricingErrorSubscription = controller.pricingErrorSubject.subscribe(new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				pricingErrorSubscription.unsubscribe();
				pricingSubscription.unsubscribe();
				Logger logger = KoinJavaComponent.get(Logger.class);
				logger.logCaught("ScanConfirmationFragment", 'v',
						"Failure to get product prices from DMI Details Screen", true);
			}
		});
		controller.requestPricingIfNeeded(branchId, skuNums, accountNumber, isGmAccount, supplierCode, region);
	}

	/**
	 * Starts in onCreate, before any view exists, with a loading indicator, and queries the scan
	 * code in barcode mode with a limit of 15. With no products the screen finishes with the
	 * generic error; with several, the user picks one; with exactly one, it is selected directly.
	 */
	private void searchByBarcode() {
		SearchController controller = KoinJavaComponent.get(SearchController.class);
		this.searchSubscription = controller.productResults.subscribe(new Action1<Object>() {
			@Override
			public void call(Object response) {
				KoinJavaComponent.get(LoadingIndicator.class).hide();
				searchSubscription.unsubscribe();
				searchErrorSubscription.unsubscribe();
				final SuccessResultsProductSearch searchResults = (SuccessResultsProductSearch) response;
				if (searchResults.getProducts().size() == 0) {
					// UI work is posted to the main thread so it runs there whatever thread the
					// search subject emits on.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hasItem = false;
							finishWithResult(false);
						}
					});
				}
				else if (searchResults.getProducts().size() > 1) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showProductChoices(searchResults.getProducts());
						}
					});
				}
				else {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							selectProduct(searchResults.getProducts().get(0));
						}
					});
				}
			}
		});
		this.searchErrorSubscription = controller.productResultsError.subscribe(new Action1<Object>() {
			@Override
			public void call(Object errorMessage) {
				searchSubscription.unsubscribe();
				searchErrorSubscription.unsubscribe();
				KoinJavaComponent.get(LoadingIndicator.class).hide();
				// A failed search finishes the screen with the generic scan error, as an empty
				// result does.
				hasItem = false;
				finishWithResult(false);
			}
		});

		KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
		controller.searchProductResultsByQuery(scanCode, 15, SearchMode.BARCODE);
	}

	/**
	 * Finishes the host activity with result code 4. The message, action and type extras come from
	 * buildResult when an item exists, and otherwise carry the generic scan error with type 0.
	 * Both stock list ids always go along.
	 */
	private void finishWithResult(boolean result)
	{
		Intent intent = new Intent();
		ActivityResult activityResult = new ActivityResult();
		if (!hasItem)
		{
			activityResult.message = getActivity().getResources().getString(R.string.error_scan_generic);
			activityResult.type = 0;
			activityResult.action = "";
		}
		else
			activityResult = buildResult(result);
		intent.putExtra("message", activityResult.message);
		intent.putExtra("action", activityResult.action);
		intent.putExtra("type", activityResult.type);
		intent.putExtra("stockListJobIdKey", stockListJobId);
		intent.putExtra("stockListIdKey", stockListId);
		getActivity().setResult(4, intent);
		getActivity().finish();
	}
	private void showProductChoices(List<DataProductSearch> products) {
		List<String> productTitles = collectProductNames(products);
		// The dialog returns the chosen index, which matches the product list because titles keep
		// its order.
		DialogUtils.showProductsDialog(getActivity(), R.string.search_pick_product, productTitles, makeProductPicker(products));
	}

	private Function1<Integer, Unit> makeProductPicker(List<DataProductSearch> products) {
		return new Function1<Integer, Unit>() {
			@Override
			public Unit invoke(Integer index) {
				selectProduct(products.get(index));
				return null;
			}
		};
	}

	/**
	 * Each title is the product's toString, in list order, so the index of a title is the index of
	 * its product.
	 */
	private List<String> collectProductNames(List<DataProductSearch> products) {
		List<String> productTitles = new ArrayList<>();
		for (DataProductSearch product : products) {
			productTitles.add(product.toString());
		}

		return productTitles;
	}

	/**
	 * The item is re-parsed from the chosen product'Unit own scan code. Both views and item are bound
	 * here because the resume-time binding ran before any item existed.
	 */
	private void selectProduct(DataProductSearch product) {
		Pair<ScanListItem, Boolean> pair = this.viewModel.matchScanCode(product.getProductNum());
		scanItem = pair != null ? pair.first : null;
		if (scanItem != null)
		{
			hasItem = true;
			bindViews();
			bindItem();
		}
		else
		{
			hasItem = false;
			// The chosen product has no matching item, so the screen finishes with the generic
			// scan error.
			finishWithResult(false);
		}
	}

	/**
	 * Shows availability from the first inventory record only; a null result, missing data or an
	 * empty list hides the line.
	 */
	private void showInventoryInfo(SuccessResultsInventory results) {
		boolean hasInventory = results != null && results.data != null && results.data.size() > 0;
		if (hasInventory) {
			AvailabilityViewHelper.setInventoryText(getActivity(), results.data.get(0), inventoryText);
			inventoryText.setVisibility(View.VISIBLE);
		} else {
			inventoryText.setVisibility(View.GONE);
		}
	}

	private boolean isMatchingCode() {
		// The item's bu code is upper-cased with the default locale, mapped to a supplier code and
		// compared with the app's current supplier.
		return SupplierCode.matchesCode(SupplierCode.fromCode(scanItem.buCode.toUpperCase(Locale.getDefault())), ApiConfig.currentSupplier);
	}

	private boolean hasSupplierCode() {
		// True when the item's supplier string maps to a known supplier code; this gates both the
		// loads in bindViews and the inventory-aware order.
		return SupplierCode.fromCode(scanItem.supplier) != null;
	}

	/**
	 * Carried back to the caller as the message, action and type extras; this class sets type to
	 * 0, 1 or 2.
	 */
	class ActivityResult{
		public String message;
		public String action;
		public int type;
	}

	/**
	 * Shows an alert banner with white text and icons on a dark background; the dismiss button
	 * only hides it again.
	 */
	private void showBanner(String message)
	{
		bannerText.setText(message);
		bannerText.setTypeface(typeface);
		banner.setVisibility(View.VISIBLE);
		ImageView bannerImage = banner.findViewById(R.id.banner_image);
		bannerImage.setImageResource(R.drawable.alert_circle_icon);
		bannerImage.setVisibility(View.VISIBLE);
		ImageButton bannerDismissBtn = banner.findViewById(R.id.banner_dismiss_btn);
		bannerDismissBtn.setImageResource(R.drawable.dismiss_btn);
		bannerDismissBtn.setVisibility(View.VISIBLE);

		banner.setBackgroundColor(AppUtils.getColorCompat(getActivity(), R.color.midnight_slate));
		bannerText.setTextColor(AppUtils.getColorCompat(getActivity(), R.color.white));
		bannerImage.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.white));
		bannerDismissBtn.setColorFilter(AppUtils.getColorCompat(getActivity(), R.color.white));

		bannerDismissBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				banner.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Parses the quantity, count and max fields, reading empty text as 0. For example, quantity
	 * "2", count "" and max "5" give 2, 0 and 5. A failed update sets the selected-orders error
	 * message with type 2.
	 */
	private ActivityResult buildResult(boolean success)
	{
		ActivityResult result = new ActivityResult();
		int quantity = quantityInput != null && !quantityInput.getText().toString().equals("") ?
				Integer.valueOf(quantityInput.getText().toString()) : 0;
		int onHand = countInput != null && !countInput.getText().toString().equals("") ? Integer.valueOf(countInput.getText().toString()) : 0;
		int stock = maxQuantityText != null && !maxQuantityText.getText().toString().equals("") ? Integer.valueOf(maxQuantityText.getText().toString()) : 0;

		if (success)
		{
			fillResultMessage(result, quantity, onHand, stock);
		}
		else
		{
			result.message = getActivity().getResources().getString(R.string.error_stock_update_selected_orders);
			result.type = 2;
			result.action = "";
		}
		return result;
	}

	/**
	 * "stock" here is the max-quantity value. For non-truck lists, a positive quantity reports the
	 * order. A zero quantity with count plus quantity under max gives the type 1 warning: quantity
	 * 0, count 3 and max 5 give 0+3<5. Count 5 instead gives the meets-flow message.
	 */
	private void fillResultMessage(ActivityResult result, int quantity, int onHand, int stock)
	{
		if (!StockListItem.isTruckListType(listType))
		{
			if (quantity > 0)
			{
				result.message = quantity + " " + scanItem.productName + " " + getActivity().getResources().getString(R.string.scan_success_order_created);
				result.type = 2;
				result.action = "";
			}
			else
			{
				if (quantity + onHand < stock)
				{
					result.message = getActivity().getResources().getString(R.string.scan_warning_order_created);
					result.type = 1;
					result.action = "";
				}
				else if (quantity == 0)
				{
					result.message = scanItem.productName + " " + getActivity().getResources().getString(R.string.scan_success_stock_meets_flow);
					result.type = 2;
					result.action = "";
				}
			}
		}
		else
		{
			// Truck lists have no warning case: a positive quantity reports the order and zero
			// reports that stock meets flow. A negative quantity matches no branch in either list
			// type, leaving message and action null and type 0.
			if (quantity > 0)
			{
				result.message = quantity + " " + scanItem.productName + " " + getActivity().getResources().getString(R.string.scan_success_order_created);
				result.type = 2;
				result.action = "";
			}
			else
			{
				if (quantity == 0)
				{
					result.message = scanItem.productName + " " + getActivity().getResources().getString(R.string.scan_success_stock_meets_flow);
					result.type = 2;
					result.action = "";
				}
			}
		}
	}

	/**
	 * Places an order for non-truck lists. On success it toasts, then finishes in scanner mode or
	 * pops back otherwise. On error it shows a banner and stays open, so pressing submit again
	 * subscribes afresh.
	 */
	private void submitOrder() {
		this.saveSubscription = viewModel.submitScanItemSubject.subscribe(new Action1<Object>() {
			@Override
			public void call(Object response) {
				saveSubscription.unsubscribe();
				saveErrorSubscription.unsubscribe();
				KoinJavaComponent.get(LoadingIndicator.class).hide();
				Toast.makeText(getActivity(), "Order updated", Toast.LENGTH_SHORT).show();
				if (scannerMode) {
					finishWithResult(true);
				} else {
					getActivity().onBackPressed();
				}
			}
		});
		this.saveErrorSubscription = viewModel.submitScanItemErrorSubject.subscribe(new Action1<Object>() {
			@Override
			public void call(Object response) {
				saveSubscription.unsubscribe();
				saveErrorSubscription.unsubscribe();
				KoinJavaComponent.get(LoadingIndicator.class).hide();
				showBanner(getResources().getString(R.string.error_branch_pricing));
			}
		});
		KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());

		// The inventory-aware order is used only when the supplier code is known, suppliers are
		// listed, inventory has loaded and every supplier matching the item'Unit code has a branch
		// id.
		if (hasSupplierCode() && suppliers != null && inventoryResults != null && suppliers.size() > 0 && allSuppliersHavePrice(suppliers, scanItem)) {
			viewModel.submitScanItemFromResults(scanItem, inventoryResults, false, branchId);
		}
		else
		{
			viewModel.submitScanItem(scanItem);
		}
	}

	/**
	 * Creates job items for a truck-list scan by wrapping the item in a one-element list. The
	 * error and success subscriptions are made before the loading indicator and the request, and
	 * each callback drops both.
	 */
	private void submitScanItem() {
		this.updateSubscription = viewModel.createJobItemsErrorSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(orderFailedCallback);
		this.updateResultSubscription = viewModel.createJobItemsSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(orderCompletedCallback);
		KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
		List<ScanListItem> items = new ArrayList<ScanListItem>(Arrays.asList(scanItem));
		JobStockList jobStockList;
		// A pending job takes precedence. Without one, list mode uses the item'Unit own job and list
		// ids, while scanner mode uses the ids from the arguments.
		if (pendingJob != null) {
			jobStockList = ScanRequestBuilder.buildPendingJobRequest(pendingJob, items);
		}
		else {
			if (!scannerMode)
				jobStockList = ScanRequestBuilder.buildSingleScanRequest(scanItem, scanItem.jobId, scanItem.listId, getActivity());
			else
				jobStockList = ScanRequestBuilder.buildSingleScanRequest(scanItem, stockListJobId, stockListId, getActivity());
		}
			// The request is posted under the job id held by the built job stock list, whichever
			// builder produced it.
			viewModel.createInventoryJobItems(jobStockList.jobId, jobStockList);
	}

	/**
	 * Posts a manual pick for the built update; both callbacks go through notifyUpdate, which
	 * drops the two subscriptions.
	 */
	private void submitRequest(ListItemUpdate item){
		KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
		this.updateSuccessSubscription = viewModel.manualPickSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(updateSuccessCallback);
		this.updateFailureSubscription = viewModel.manualPickErrorSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(updateFailureCallback);
		viewModel.createManualPick(item);
	}

	/**
	 * Earlier watchers are released first so each field keeps one subscriber across repeated
	 * resumes. The count watcher turns an empty count into -1 and clears the quantity. When max
	 * and on-hand are known, a count over max also clears the quantity, while any other count sets
	 * it from getRemainingQty. Setting the quantity text fires the quantity watchers at once.
	 */
	private void setupTextWatchers() {
		releaseSubscription(countWatcherSubscription);
		releaseSubscription(quantityWatcherSubscription);
		releaseSubscription(stockWatcherSubscription);
		// skip the value emitted on subscription
		countWatcherSubscription = RxTextView.textChanges(countInput)
				.skip(1)
				.subscribe(new Action1<CharSequence>() {
					public void call(final CharSequence charSequence) {
						if (scanItem != null) {
							if (charSequence.toString().equals("")) {
								scanItem.qtyInStock = -1;
								quantityInput.setText("");
							} else {
								scanItem.qtyInStock = Integer.valueOf(charSequence.toString());
								if (scanItem.maxQty != null && scanItem.onHandQuantity != null) {
									if (scanItem.qtyInStock > scanItem.maxQty) {
										quantityInput.setText("");
									} else {
										int quantity = scanItem.getRemainingQty(scanItem.qtyInStock);
										quantityInput.setText(String.valueOf(quantity));
									}
								}
							}
							if (KoinJavaComponent.get(SettingsStore.class).isQuantityOnlyMode(getActivity()))
							{
								if (scanItem.qtyInStock != null)
								{
									if (scanItem.maxQty != null)
									{
										// In quantity-only mode, a count of 0 against a max of 0
										// still proposes a quantity of 1.
										if (scanItem.qtyInStock == 0 && scanItem.maxQty == 0)
										{
											quantityInput.setText(String.valueOf(1));
										}
									}
								}
							}
						}
					}
				});

		// This watcher does not skip its first emission, so qtyOrdered for non-truck lists, or
		// quantity for truck lists, matches the bound text right away. Empty text stores 0.
		quantityWatcherSubscription = RxTextView.textChanges(quantityInput)
				.subscribe(new Action1<CharSequence>() {
					public void call(final CharSequence charSequence) {
						if (scanItem != null && !StockListItem.isTruckListType(listType)) {
							scanItem.qtyOrdered = !charSequence.toString().equals("") ? Integer.valueOf(charSequence.toString()) : 0;
						}
						else if (scanItem != null)
						{
							quantity = !charSequence.toString().equals("") ? Integer.valueOf(charSequence.toString()) : 0;
						}
					}
				});

		// The stock pill is re-evaluated on every quantity change, including the first emission.
		stockWatcherSubscription = RxTextView.textChanges(quantityInput).subscribe(new Action1<CharSequence>() {
			@Override
			public void call(CharSequence text) {
				updateStockBackground();
			}
		});
	}

	/**
	 * Colors the on-hand pill red when the order would exceed the on-hand quantity. The quantity
	 * is scaled by pack size: 2 packs of 6 give 12. With count 3 and on-hand 14, normal mode
	 * checks 12+3>14 and shows red, while quantity-only mode checks 12>14 and keeps the normal
	 * color. Empty or non-numeric quantity or on-hand text throws NumberFormatException, which
	 * falls back to the normal color.
	 */
	private void updateStockBackground() {
		try {

			Integer quantity = Integer.valueOf(quantityInput.getText().toString());
			if (scanItem.hasPurchaseUnit()) {
				quantity *= Integer.valueOf(scanItem.purchaseUnitQty);
			}
			Integer on = countInput.getText().toString().isEmpty() ? 0 : Integer.valueOf(countInput.getText().toString());
			Integer available = Integer.valueOf(stockText.getText().toString());

			boolean isMinus = KoinJavaComponent.get(SettingsStore.class).isQuantityOnlyMode(getActivity());

			boolean isOverlimit = isMinus ? quantity > available : quantity + on > available;
			if (isOverlimit) {
				stockText.setBackground(getResources().getDrawable(R.drawable.red_in_stock_pill));
			} else {
				stockText.setBackground(getResources().getDrawable(R.color.in_stock_bg));
			}
		} catch (NumberFormatException nfex) {
			stockText.setBackground(getResources().getDrawable(R.color.in_stock_bg));
		}
	}


	/**
	 * Drops both manual-pick subscriptions and hides the loading indicator; an empty message skips
	 * the toast.
	 */
	private void notifyUpdate(String message){
		updateSuccessSubscription.unsubscribe();
		updateFailureSubscription.unsubscribe();
		KoinJavaComponent.get(LoadingIndicator.class).hide();
		if (!message.isEmpty()){
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns false as soon as a supplier matching the item'Unit code, ignoring case, has no branch
	 * id; with no matching supplier, or an empty list, it returns true.
	 */
	private boolean allSuppliersHavePrice(List<SupplierForConduit> supplierForConduits, ScanListItem scanListItem) {
		for (SupplierForConduit supplierForConduit : supplierForConduits) {
			if (scanListItem.supplier.equalsIgnoreCase(supplierForConduit.getSupplierCode())) {
				if (supplierForConduit.getBranchId() == null) {
					return false;
				}
			}
		}
		return true;
	}
}
