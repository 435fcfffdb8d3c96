/*
 * Shows the nonzero scanned stock items as a checked list under a filter row, and submits the
 * checked ones as a replenishment order. onCreate builds the rows and the adapter and routes the
 * adapter's select-all clicks to clickAction. onResume subscribes to the adapter's header-checked
 * and groups streams so requireApproval and stockItemMap follow the UI, and onPause releases those
 * along with the adapter's own subscriptions. On submit, clickAction subscribes to the
 * repository's order and error subjects before any request is sent, so the outcome reaches
 * submitSuccessAction or submitFailureAction; both call cancelPendingRequests, then leave the
 * screen when an activity is attached.
 */
package com.selveno.presentation.coreFragments.scanAndStock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.ScanListener;
import com.es.CEdev.utils.analytics.Analytics;
import com.urbanairship.UAirship;
import com.selveno.domain.models.stock.StockGroup;
import com.selveno.domain.models.stock.StockListEntry;
import com.selveno.domain.models.stock.SupplierSummary;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItemState;
import com.selveno.domain.models.stock.stockCardList.SupplierForConduit;
import com.selveno.presentation.activity.landingpage.StockPageActivity;
import com.selveno.presentation.adapters.ScanListAdapter2;
import com.selveno.presentation.stock.StockListPresenter;

import app.callback.MessageCallback;
import app.model.enums.AppSection;
import app.model.enums.ScanListItemType;
import com.stockapp.main.R;
import app.push.Logger;
import app.controller.InventoryStockManager;
import app.controller.LoadingIndicator;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Its ScanListener role is wired up in onCreate by assigning this fragment to the presenter's
 * scanAdapter.
 */
public class SummaryListFragment extends BaseFragment implements ScanListener {

    /**
     * Cast from the host activity in onCreate, so the host must implement MessageCallback or the
     * cast throws ClassCastException.
     */
    public MessageCallback screenTracker;

    public Integer stockListId;
    public String stockListName;
    public String stockListType;
    /**
     * autoApprove comes from the arguments; requireApproval stays false until the adapter's
     * headerCheckedSubject emits.
     */
    private boolean autoApprove;
    private boolean requireApproval;

    /**
     * submitSubscription and fetchSubscription live only during one submission; the other two live
     * from onResume to onPause.
     */
    private Subscription submitSubscription;
    private Subscription fetchSubscription;
    private Subscription autoApproveSubscription;
    private Subscription stockMapSubscription;

    private StockListPresenter stockActions;
    private InventoryStockManager stockRepository;

    private Typeface typeface;

    /**
     * Replaced whole by each groupsSubject emission and empty until the first one; read on submit
     * for the branch check and the supplier summaries.
     */
    private LinkedHashMap<String, StockGroup> stockItemMap = new LinkedHashMap<>();

    private RecyclerView recyclerView;
    private ScanListAdapter2 adapter;

    /**
     * Built in loadScanItems with the filter entry inserted at index 0, and handed to the adapter
     * as its data.
     */
    private List<StockListEntry> rows;

    private List<SupplierForConduit> supplierConduits;

    private View rootView;

    /**
     * Receives clicks from the adapter's selectAllClicks stream. Only the submitting selectAllButton and
     * copyToClipboardButton react; any other id is ignored.
     */
    private Action1<View> clickAction = new Action1<View>() {

        @Override
        public void call(View view) {
            int id = view.getId();
            if (id == R.id.selectAllButton) {

                // Dropping earlier subscriptions first keeps repeated taps from stacking listeners
                // that would each run the success or failure action.
                if (submitSubscription != null) submitSubscription.unsubscribe();
                if (fetchSubscription != null) fetchSubscription.unsubscribe();
                // distinctUntilChanged stops an identical repeated result from running the success
                // toast and navigation twice.
                submitSubscription = stockRepository.replenishmentOrderSubject.distinctUntilChanged().subscribe(submitSuccessAction, errorAction);
                fetchSubscription = stockRepository.replenishmentOrderErrorSubject.subscribe(submitFailureAction);

                KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());

                // Computed before branching but only consulted when requireApproval is true.
                boolean hasBranchAssignments = StockListPresenter.allGroupsNonEmpty(stockItemMap, true);

                // Branches in order: no checked item gives the warning dialog; approval required
                // with an empty group gives the error dialog; autoApprove without approval shows a
                // confirmation; otherwise the order goes out at once. Example: autoApprove true,
                // requireApproval false, one checked item leads to the confirmation, with no
                // request sent here.
                boolean scanOrderHasItems = hasApprovedScanItem();
                ArrayList<ScanListItem> scannedItems = new ArrayList<>();

                if (scanOrderHasItems)
                    collectScannedItems(scannedItems);

                if (!scanOrderHasItems) {

                    // No scanned item is checked
                    KoinJavaComponent.get(LoadingIndicator.class).hide();
                    // The indicator shown above is hidden and the button re-enabled here and in
                    // the next branch, because neither sends a request.
                    StockListPresenter.showConnectionWarningDialog(getActivity());
                    StockListPresenter.enableView(view);
                }
                else if (requireApproval && !hasBranchAssignments) {

                    KoinJavaComponent.get(LoadingIndicator.class).hide();
                    StockListPresenter.showConnectionErrorDialog(getActivity());
                    StockListPresenter.enableView(view);
                }
                else if (autoApprove && !requireApproval) {

                    // The loading indicator stays visible while the confirmation is up.
                    stockActions.showScanConfirmation(view, scannedItems, getActivity());
                }
                else {

                    onItemsScanned(scannedItems, view);
                }
            }
            else if (id == R.id.copyToClipboardButton) {

                // The clipboard button only shows a fixed toast.
                Toast.makeText(getActivity(), "Email list not ready yet", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Failed to read the result of the order submission
     */
    private Action1<Throwable> errorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            Activity activity = getActivity();
            // Skipped when the fragment is no longer attached; otherwise the error is logged and
            // the screen is left.
            if (activity != null) {

                KoinJavaComponent.get(Logger.class).logCaught("SummaryListFragment",'d',throwable.getMessage(),true);

                activity.onBackPressed();
            }
        }
    };

    /**
     * Successfully submitted order
     */
    private Action1<Object> submitSuccessAction = new Action1<Object>() {
        @Override
        public void call(Object object) {

            // Unsubscribes from both subjects, so one result ends the attempt, and hides the
            // indicator.
            cancelPendingRequests();

            final Activity activity = getActivity();
            if (activity == null) return;

            // Posted to the main thread so the toast and navigation run there whatever thread the
            // subject emitted on.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(activity, activity.getString(R.string.stock_request_submitted), Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(activity, StockPageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("landingTypeKey", AppSection.STOCKS);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing StockPageActivity in the task,
                    // removing activities above it, instead of creating a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("bundleKey", bundle);
                    activity.startActivity(intent);
                }
            });
        }
    };

    /**
     * Failed to submit order
     */
    private Action1<Object> submitFailureAction = new Action1<Object>() {
        @Override
        public void call(Object o) {

            cancelPendingRequests();

            // When detached, the toast falls back to the application context and no navigation
            // happens.
            if (getActivity() != null) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        rootView.setEnabled(true);
                        Toast.makeText(getActivity(), getString(R.string.stock_request_failed), Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                    }
                });
            }
            else {

                rootView.setEnabled(true);
                Toast.makeText(UAirship.getApplicationContext(), UAirship.getApplicationContext().getString(R.string.stock_request_failed), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Instantiate the stock list and other items, prepare them to sync to recycler view
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Order matters: the presenter and supplierConduits must exist before loadScanItems uses
        // them, and rows must exist before the filter entry and adapter.
        stockRepository = KoinJavaComponent.get(InventoryStockManager.class);
        screenTracker = (MessageCallback)getActivity();

        typeface = RobotoFonts.loadRobotoRegular(getActivity());

        stockActions = StockListPresenter.newInstance();
        stockActions.scanAdapter = this;
        // getArguments must be non-null; a missing id reads as 0, and missing name or type keeps
        // the current field value, null on first creation.
        stockListId = getArguments().getInt("stockListIdKey");
        supplierConduits = getArguments().getParcelableArrayList("stockConduitSupplierBranchInfo");
        stockListName = getArguments().getString("stockListNameKey", stockListName);
        stockListType = getArguments().getString("stockListTypeKey", stockListType);
        autoApprove = getArguments().getBoolean("stockListAutoApprove");
        boolean adminSelected = getArguments().getBoolean("stockListEnterPoNumber");
        List<ScanListItem> scanListItems = stockRepository.getNonZeroItems();

        loadScanItems(scanListItems);

        StockListEntry filterEntry = new StockListEntry(ScanListItemType.FILTERITEM);
        // At index 0 the filter row heads the list; collectScannedItems and hasApprovedScanItem
        // skip it because they only read SCANLISTITEM entries.
        rows.add(0, filterEntry);

        adapter = new ScanListAdapter2(getActivity(),rows, autoApprove,adminSelected, stockListName, stockListType);
        // Subscribed once here for the fragment's lifetime; onPause does not release it.
        adapter.selectAllClicks.subscribe(clickAction);
    }

    @Override
    protected int getLayoutResId() {

        return R.layout.fragment_summary_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutResId(), container, false);
        // The adapter already exists from onCreate, so setUpRecyclerView can attach it.
        setUpRecyclerView();

        return rootView;
    }

    /**
     * Relies on both submit subscriptions having been assigned by clickAction before a result
     * arrives.
     */
    public void cancelPendingRequests() {

        submitSubscription.unsubscribe();
        fetchSubscription.unsubscribe();

        KoinJavaComponent.get(LoadingIndicator.class).hide();
    }

    /**
     * Every item starts checked, wrapped in its state as a SCANLISTITEM row; the presenter then
     * adds supplier entries to the same list.
     */
    private void loadScanItems(List<ScanListItem> scanListItems) {

        rows = new ArrayList<>();

        for (ScanListItem scanListItem : scanListItems) {

            scanListItem.setChecked(true);
            ScanListItemState state = new ScanListItemState(scanListItem);
            StockListEntry entry = new StockListEntry(state, ScanListItemType.SCANLISTITEM);
            rows.add(entry);
        }

        stockActions.loadSupplierItems(rows, supplierConduits, getActivity(),false);
    }

    private void setUpRecyclerView() {

        RecyclerView.LayoutManager layoutManager;

        recyclerView = rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(UAirship.getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    // Updates
    // ===================

    private void subscribeToState() {

        // Keeps requireApproval in step with the adapter's header checkbox.
        autoApproveSubscription = adapter.headerCheckedSubject.subscribe(new Action1<Boolean>() {

            @Override
            public void call(Boolean approved) {
                requireApproval = approved;
            }
        });

        // Keeps stockItemMap pointing at the adapter's latest group map.
        stockMapSubscription = adapter.groupsSubject.subscribe(new Action1<LinkedHashMap<String, StockGroup>>() {
            @Override
            public void call(LinkedHashMap<String, StockGroup> mapStockGroup) {
                stockItemMap = mapStockGroup;
            }
        });
    }

    /**
     * Adds the checked items in row order.
     */
    private void collectScannedItems(List<ScanListItem> scannedItems) {

        for (StockListEntry entry: rows) {
            if (entry.getType() == ScanListItemType.SCANLISTITEM) {
                ScanListItemState state = entry.getScanData();
                ScanListItem item = state.getItem();
                if (item.isChecked()) scannedItems.add(item);
            }
        }
    }

    /**
     * Returns at the first checked item; false for an empty list or one holding only the filter
     * row.
     */
    private boolean hasApprovedScanItem() {

        for (StockListEntry entry: rows) {
            if (entry.getType() == ScanListItemType.SCANLISTITEM) {
                ScanListItemState state = entry.getScanData();
                ScanListItem item = state.getItem();
                if (item.isChecked()) return true;
            }
        }

        return false;
    }

    /**
     * Stops the adapter's per-row inventory and pricing streams and each of its single check,
     * summary and price subscriptions.
     */
    private void unsubscribeAll() {

        for (Subscription subscription : adapter.inventorySubscriptions) {
            subscription.unsubscribe();
        }

        for (Subscription subscription : adapter.pricingSubscriptions) {
            subscription.unsubscribe();
        }

        if (adapter.checkSubscription != null) {
            adapter.checkSubscription.unsubscribe();
        }

        if (adapter.summarySubscription2 != null) {
            adapter.summarySubscription2.unsubscribe();
        }

        if (adapter.priceSubscription != null) {
            adapter.priceSubscription.unsubscribe();
        }

        if (adapter.inventorySubscriptionHolder != null) {
            adapter.inventorySubscriptionHolder.unsubscribe();
        }

        if (adapter.summarySubscription != null) {
            adapter.summarySubscription.unsubscribe();
        }
    }

    /**
     * Counterpart of subscribeToState, run from onPause.
     */
    private void releaseSubscriptions() {

        autoApproveSubscription.unsubscribe();
        stockMapSubscription.unsubscribe();

        unsubscribeAll();
    }

    // Actions
    // ===================

    @Override
    public void onItemsScanned(List<ScanListItem> items, View view) {

        ArrayList<SupplierSummary> supplierSummaries = new ArrayList<>();

        // Summaries are derived from the group map last received from the adapter.
        StockListPresenter.buildSupplierSummaries(stockItemMap, supplierSummaries);

        stockRepository.submitReplenishmentOrderRequest(stockListId, supplierSummaries, requireApproval, items);

        // The button is disabled once the request is sent, to block a second submission.
        view.setEnabled(false);
    }

    // Events
    // ===================

    @Override
    public void onPause() {
        super.onPause();

        // Reports the screen name through onError2 when leaving and through onSuccess in onResume.
        screenTracker.onError2("SummaryListFragment");

        releaseSubscriptions();
    }

    @Override
    public void onResume() {

        super.onResume();

        screenTracker.onSuccess("SummaryListFragment");

        subscribeToState();

        Analytics.trackScreen("Stock Request");
    }
}
