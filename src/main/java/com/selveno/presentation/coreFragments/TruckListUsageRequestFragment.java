/*
 * Loads a combined scan list for one stock list, shows it in a RecyclerView, and submits the
 * user's selection as a replenishment order. onCreate reads the arguments, decides warehouse mode
 * and calls startRequests, which subscribes to the stock manager's success, error and
 * network-error subjects before firing combineInventoryJobs. On success an adapter is built, and
 * its click stream drives clickAction, which registers the submit result handlers and sends the
 * order. The adapter pushes the PO flag and the selection map into isPoRequired and selectedItems,
 * which the submit path reads. Each result handler releases its own group of subscriptions and
 * hides the loading indicator that was shown for that request.
 */
package com.selveno.presentation.coreFragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.ActivityNavigator;
import com.es.CEdev.utils.analytics.Analytics;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.ListDividerDecoration;
import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.ScanListener;
import com.es.CEdev.utils.ViewStates;
import com.urbanairship.UAirship;
import com.selveno.domain.models.stock.StockGroup;
import com.selveno.domain.models.stock.StockListEntry;
import com.selveno.domain.models.stock.SupplierSummary;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItemState;
import com.selveno.domain.models.stock.scanAndStockTruck.CombineListsFromJobsResults;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.domain.models.stock.stockCardList.SupplierForConduit;
import com.selveno.presentation.activity.landingpage.StockPageActivity;
import com.selveno.presentation.adapters.ScanListAdapter3;
import com.selveno.presentation.stock.StockListPresenter;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.InventoryStockManager;
import app.controller.LoadingIndicator;
import app.push.Logger;
import app.callback.MessageCallback;
import app.model.enums.AppSection;
import app.model.enums.ScanListItemType;

import org.koin.java.KoinJavaComponent;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;

public class TruckListUsageRequestFragment extends BaseFragment implements ScanListener {
    public static final String TAG = TruckListUsageRequestFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private View rootView;
    private LocationHelper prefs;
    private ScanListAdapter3 adapter;
    /**
     * Keyed selection of stock groups, replaced wholesale by the adapter's item stream and turned
     * into supplier summaries on a non-warehouse submit.
     */
    private LinkedHashMap<String, StockGroup> selectedItems = new LinkedHashMap<>();
    private List<SupplierForConduit> suppliers;
    private StockListPresenter requestManager;
    private InventoryStockManager stockManager;
    private List<StockListEntry> scanItems;
    private boolean autoApprove;
    private boolean warehouseMode;
    private boolean enterPoNumber;
    private boolean isPoRequired;
    public MessageCallback activityListener;
    /**
     * Kept after onCreate so that the retry button can rerun startRequests for the same list.
     */
    public Integer stockListId;
    private Logger logger;
    private Typeface typeface;
    private rx.Subscription firstRequestSubscription;
    private rx.Subscription secondRequestSubscription;
    private rx.Subscription stockListSubscription;
    private rx.Subscription submitSubscription;
    private rx.Subscription flagSubscription;
    private rx.Subscription selectionSubscription;
    private rx.Subscription navigationSubscription;
    private StockListItem stockListItem;

    /**
     * Called by every load result handler and by onDestroy, so whichever outcome arrives first
     * tears down all three load subscriptions and hides the loading indicator. A retry therefore
     * starts from fresh subscriptions.
     */
    private void unsubscribeRequest() {
        firstRequestSubscription.unsubscribe();
        unsubscribeAndHideProgress(secondRequestSubscription, stockListSubscription);
    }

    /**
     * Shared teardown for a pair of result subscriptions, so that the indicator shown in
     * startRequests or clickAction is hidden once its outcome is known.
     */
    private void unsubscribeAndHideProgress(rx.Subscription subscriptionOne, rx.Subscription subscriptionTwo) {
        subscriptionOne.unsubscribe();
        subscriptionTwo.unsubscribe();
        KoinJavaComponent.get(LoadingIndicator.class).hide();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.fragmentTruckListUsageRequest;
    }

    /**
     * Runs in onPause to detach from the adapter's subjects; onResume re-subscribes only the flag
     * and selection streams.
     */
    private void releaseSubscriptions() {
        if (flagSubscription != null) {
            flagSubscription.unsubscribe();
        }

        if (selectionSubscription != null) {
            selectionSubscription.unsubscribe();
        }

        if (adapter != null)
            unsubscribeFromAdapter();

    }

    private void releaseSubmitSubscriptions() {
        if (navigationSubscription != null)
            navigationSubscription.unsubscribe();
        if (submitSubscription != null)
            submitSubscription.unsubscribe();
    }

    /**
     * Releases subscriptions owned by the adapter, both the per-row lists and the single total,
     * pricing and quantity ones, each of which may be null.
     */
    private void unsubscribeFromAdapter() {
        for (rx.Subscription subscription : adapter.inventorySubscriptions) {
            subscription.unsubscribe();
        }
        for (rx.Subscription subscription : adapter.pricingSubscriptions) {
            subscription.unsubscribe();
        }

        if (adapter.totalSubscription != null)
            adapter.totalSubscription.unsubscribe();
        if (adapter.pricingSubscription != null)
            adapter.pricingSubscription.unsubscribe();
        if (adapter.quantitySubscription != null)
            adapter.quantitySubscription.unsubscribe();
    }

    // create the entries and fill up with the data from the scanned items
    private void buildScanItems(List<ScanListItem> StockListItems, boolean warehouseMode) {
        // Each ScanListItem is wrapped in a state object and an entry tagged SCANLISTITEM, keeping
        // the response order. An empty input leaves scanItems empty, which loadScanList turns into
        // the empty-list dialog.
        scanItems = new ArrayList<>();
        for (ScanListItem scanListItem : StockListItems) {
            ScanListItemState listState = new ScanListItemState(scanListItem);
            StockListEntry listEntry = new StockListEntry(listState, ScanListItemType.SCANLISTITEM);
            scanItems.add(listEntry);
        }

        // Outside warehouse mode the presenter loads supplier data for the new entries, using the
        // supplier branch info taken from the stock list item in onCreate.
        if (!warehouseMode)
            requestManager.loadSupplierItems(scanItems, suppliers, getActivity(), true);
    }

    /**
     * Each emission replaces isPoRequired and the whole selectedItems map with the adapter'Unit
     * value, so nothing is merged into the previous selection.
     */
    private void subscribeToSelections() {
        flagSubscription = adapter.checkSubject.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean selected) {
                isPoRequired = selected;
            }
        });

        selectionSubscription = adapter.itemSubject.subscribe(new Action1<LinkedHashMap<String, StockGroup>>() {
            @Override
            public void call(LinkedHashMap<String, StockGroup> selections) {
                selectedItems = selections;
            }
        });
    }

    // If warehouse create entry for it (always the last one)
    private void addWarehouseItem(List<SupplierSummary> supplierSummaries, StockListEntry inventoryItem) {
        // Builds the single summary a warehouse submit sends. The account number is the entry's
        // supplier number, or an empty string when that is null.
        SupplierSummary supplierSummary = new SupplierSummary();
        supplierSummary.supplierName = "-warehouse-";
        supplierSummary.accountNumber = inventoryItem.getSupplierNumber() != null ? inventoryItem.getSupplierNumber() : "";
        supplierSummaries.add(supplierSummary);
    }

    private void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recyclerList);
        // Uses the application context from UAirship rather than the fragment's context, so the
        // layout manager holds no reference to the activity.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(UAirship.getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider follows the layout manager's orientation, vertical by default for a
        // LinearLayoutManager.
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(recyclerView.getContext(), ((LinearLayoutManager) layoutManager).getOrientation(), 0);
        recyclerView.addItemDecoration(dividerDecoration);
    }

    private void subscribeToFirstRequest() {
        // Handles a load error from the stock manager. The payload is cast to String for logging,
        // and the error view is shown in mode 0, which offers a retry.
        firstRequestSubscription = stockManager.combineJobsErrorSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object response) {
                unsubscribeRequest();
                KoinJavaComponent.get(Logger.class).logCaught(TAG, 'd', (String) response, true);
                showErrorState(getActivity().getResources().getString(R.string.loadErrorMessage), 0);
            }
        });
    }

    private void subscribeToSecondRequest() {
        // Handles a network failure of the load. It is shown in mode 1, where the button leads to
        // the main screen instead of retrying.
        secondRequestSubscription = stockManager.combineJobsNetworkErrorSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object response) {
                unsubscribeRequest();
                KoinJavaComponent.get(Logger.class).logCaught(TAG, 'd', (String) response, true);
                showErrorState(getActivity().getResources().getString(R.string.serviceErrorMessage), 1);
            }
        });
    }

    private void loadScanList() {
        // Success path of the load. The adapter, its click stream and the selection subscriptions
        // are created only when scanItems is non-empty, so clickAction never runs against an empty
        // list.
        stockListSubscription = stockManager.combineJobsSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object response) {
                unsubscribeRequest();
                ViewStates.showListOnly(rootView, recyclerView);
                ArrayList<ScanListItem> jobItems = ((CombineListsFromJobsResults) response).data.items;
                buildScanItems(jobItems, warehouseMode);
                if (!scanItems.isEmpty()) {
                    adapter = new ScanListAdapter3(getActivity(), scanItems, autoApprove, warehouseMode, stockListItem.displayType);
                    adapter.clickSubject.subscribe(clickAction);
                    subscribeToSelections();
                    recyclerView.setAdapter(adapter);
                } else {
                    showEmptyDialog();
                }
            }
        });

    }

    // set warehouse mode
    private void setWarehouseMode(String mode, String expectedMode) {
        // The comparison ignores case, so a category of "W" or "w" both switch the fragment to
        // warehouse mode.
        this.warehouseMode = mode.equalsIgnoreCase(expectedMode);
    }

    /**
     * These bundle keys must match the ones read back in onCreate.
     */
    public static TruckListUsageRequestFragment newInstance(StockListItem stockListItem, int stockListId, boolean autoApprove, boolean enterPoNumber) {
        TruckListUsageRequestFragment fragment = new TruckListUsageRequestFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("stockListIdKey", stockListId);
        bundle.putParcelable("StockListItemKey", stockListItem);
        bundle.putBoolean("stockListAutoApprove", autoApprove);
        bundle.putBoolean("stockListEnterPoNumber", enterPoNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The three result subscriptions are registered before combineInventoryJobs is called, so an
     * emission produced during that call is not missed. The loading indicator shown here is hidden
     * by whichever handler runs first.
     */
    private void startRequests(Integer stockListId) {
        subscribeToFirstRequest();
        subscribeToSecondRequest();
        loadScanList();
        KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
        stockManager.combineInventoryJobs(stockListId);
    }

    /**
     * displayMode 0 labels the button with the retry text and 1 with the home text;
     * bindButtonAction attaches the matching action. For example, a load error gives
     * loadErrorMessage with a retry button.
     */
    private void showErrorState(String message, int displayMode) {
        recyclerView.setVisibility(View.GONE);
        TextView errorMessage = rootView.findViewById(R.id.errorText);
        errorMessage.setTypeface(typeface);
        errorMessage.setText(message);
        errorMessage.setVisibility(View.VISIBLE);
        Button refreshButton = rootView.findViewById(R.id.actionButton);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setTypeface(typeface);
        String title = (displayMode == 0) ? getActivity().getResources().getString(R.string.retryLabel) : getActivity().getResources().getString(R.string.homeLabel);
        refreshButton.setText(title);
        bindButtonAction(displayMode, refreshButton);
    }

    /**
     * Mode 0 reruns the whole load for stockListId. Any other value opens the main screen, but
     * only while the fragment is still attached to an activity.
     */
    public void bindButtonAction(final int displayMode, Button refreshButton) {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayMode == 0)
                    startRequests(stockListId);
                else
                if (getActivity() != null)
                    ActivityNavigator.openMainScreen(getActivity());
            }
        });
    }

    /**
     * Shown when the load returns no items; the dialog's action sends the user back.
     */
    private void showEmptyDialog() {
        DialogUtils.showBackPressedDialog(getActivity(), R.string.emptyListTitle, R.string.emptyListMessage, createBackAction());
    }

    /**
     * Wraps going back in a Kotlin Function0 so that the Kotlin dialog utility can run it.
     */
    private kotlin.jvm.functions.Function0<Unit> createBackAction() {
        return new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                getActivity().onBackPressed();
                return null;
            }
        };
    }

    /**
     * On a failed replenishment request, the submit and navigation subscriptions are released, the button is
     * re-enabled and a toast is shown. The fragment goes back only while attached; otherwise the
     * toast uses the application context.
     */
    private void subscribeToSubmit(final View button) {
        // Both branches re-enable the button that onItemsScanned or the warehouse path disabled,
        // so the user can submit again after a failure.
        submitSubscription = stockManager.replenishmentOrderWithNoteErrorSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object response) {
                unsubscribeAndHideProgress(navigationSubscription, submitSubscription);

                if (getActivity() != null) {
                    button.setEnabled(true);
                    Toast.makeText(getActivity(), getString(R.string.submitResultMessage), Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                } else {
                    button.setEnabled(true);
                    Toast.makeText(UAirship.getApplicationContext(), UAirship.getApplicationContext().getString(R.string.submitResultMessage), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs for each click emitted by the adapter. The earlier submit subscriptions are released
     * before new ones are made, so repeated taps do not stack result handlers. Both result
     * handlers are also registered before any order is sent.
     */
    private Action1<Object> clickAction = new Action1<Object>() {
        @Override
        public void call(final Object view) {
            final View asView = (View)view;
            releaseSubmitSubscriptions();
            submitUsageRequest();
            subscribeToSubmit(asView);
            if (warehouseMode) {
                KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
                ArrayList<SupplierSummary> supplierSummaries = new ArrayList<>();
                // The warehouse order is built from the last scan entry only. scanItems is
                // non-empty here because this action is subscribed only when the list had items.
                final StockListEntry inventoryItem = scanItems.get(scanItems.size() - 1);
                addWarehouseItem(supplierSummaries, inventoryItem);
                stockManager.submitReplenishmentOrderWithNote(stockListId, supplierSummaries, isPoRequired, null , "J");
                asView.setEnabled(false);
            } else {
                KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
                // When a PO is required, every selected group must be non-empty. Otherwise the
                // indicator is hidden, a dialog is shown and the button is re-enabled without
                // submitting.
                boolean validOrderQuantity = StockListPresenter.allGroupsNonEmpty(selectedItems, true);
                if (isPoRequired && !validOrderQuantity) {
                    KoinJavaComponent.get(LoadingIndicator.class).hide();
                    StockListPresenter.showConnectionErrorDialog(getActivity());
                    StockListPresenter.enableView(asView);
                    return;
                }
                // Only auto-approve with no PO requirement goes through the presenter's
                // confirmation. For example, autoApprove true and isPoRequired false shows the
                // confirmation, while autoApprove true and isPoRequired true submits at once with
                // no manual items.
                if (autoApprove && !isPoRequired)
                    requestManager.showScanConfirmation(asView,null,getActivity());
                else
                    onItemsScanned(null, asView);

            }
        }
    };

    @Override
    public void onItemsScanned(List<ScanListItem> manualItems, View submitButton) {
        // Submits the current selectedItems as supplier summaries along with any manual items; the
        // direct path passes null. The button stays disabled until the error handler re-enables it
        // or the success handler navigates away.
        ArrayList<SupplierSummary> supplierSummaries = new ArrayList<>();
        StockListPresenter.buildSupplierSummaries(selectedItems, supplierSummaries);
        stockManager.submitReplenishmentOrderWithNote(stockListId, supplierSummaries, isPoRequired, manualItems, "J");
        submitButton.setEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement MessageCallback; onPause and onResume report to it with
        // this fragment's TAG.
        activityListener = (MessageCallback) getActivity();
        typeface = RobotoFonts.loadRobotoRegular(getActivity());
        stockManager = KoinJavaComponent.get(InventoryStockManager.class);
        prefs = KoinJavaComponent.get(LocationHelper.class);
        logger = KoinJavaComponent.get(Logger.class);
        if (getArguments() != null) {
            stockListItem = getArguments().getParcelable("StockListItemKey");
            stockListId = getArguments().getInt("stockListIdKey");
            autoApprove = getArguments().getBoolean("stockListAutoApprove");
            enterPoNumber = getArguments().getBoolean("stockListEnterPoNumber");
            suppliers = stockListItem.supplierBranchInfo;
        }
        // Warehouse mode must be set before startRequests, because buildScanItems and clickAction
        // branch on it.
        setWarehouseMode(stockListItem.category, "w");

        requestManager = StockListPresenter.newInstance();
        // Registers this fragment as the presenter'Unit ScanListener, so its callbacks reach
        // onItemsScanned.
        requestManager.scanAdapter = this;
        // The load starts here, before onCreateView has created rootView and recyclerView, which
        // the result handlers use.
        startRequests(stockListId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing detaches the selection streams, so isPoRequired and selectedItems keep their
        // last values until onResume re-subscribes.
        activityListener.onError2(TAG);
        releaseSubscriptions();
    }

    @Override
    public void onResume() {
        super.onResume();
        activityListener.onSuccess(TAG);
        Analytics.Companion.trackScreen("Stock Truck Request Summary");
        if (adapter != null)
            subscribeToSelections();
    }

    @Override
    public void onDestroy() {
        // Releases both the load and the submit subscriptions, so no handler runs against the
        // fragment after it is destroyed.
        unsubscribeRequest();
        releaseSubmitSubscriptions();
        super.onDestroy();
    }

    private void submitUsageRequest() {
        // distinctUntilChanged drops a success emission equal to the previous one, so a repeated
        // identical result does not navigate twice.
        navigationSubscription = stockManager.replenishmentOrderWithNoteSubject.distinctUntilChanged()
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object response) {
                        unsubscribeAndHideProgress(navigationSubscription, submitSubscription);
                        Toast.makeText(getActivity(), getString(R.string.submitSuccessMessage), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getActivity(),StockPageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("landingTypeKey",AppSection.STOCKS);
                        // With CLEAR_TOP and SINGLE_TOP, an existing StockPageActivity in the task
                        // is brought forward: the activities above it are cleared and it receives
                        // the intent instead of being recreated.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The landing type is nested inside a bundle under "bundleKey" rather than
                        // added as a top-level extra.
                        intent.putExtra("bundleKey", bundle);
                        startActivity(intent);
                    }
                });
    }
}
