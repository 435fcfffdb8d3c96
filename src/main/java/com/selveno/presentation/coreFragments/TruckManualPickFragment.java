/*
 * Loads a stock list's items through InventoryStockManager on each resume and shows them in a
 * ScanListAdapter, with no pending job and no job id. onResume reports its TAG through the
 * activity's MessageCallback, subscribes to the manager's result, error and network-error
 * subjects, shows the loading indicator, and requests the items. The first of the three outcomes
 * ends all three subscriptions and hides the indicator. onPause does the same and reports onError2
 * with the TAG. An item the adapter emits through itemClickSignal is handed to
 * ScanAndStockFragmentActivity's scanConfirmation screen.
 */
package com.selveno.presentation.coreFragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import com.es.CEdev.framework.BaseFragment;
import com.selveno.domain.models.stock.inventoryListItem.InventoryListItemResultData;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.presentation.activity.ScanAndStockFragmentActivity;
import com.selveno.presentation.adapters.ScanListAdapter;

import org.koin.java.KoinJavaComponent;

import java.util.List;

import app.api.StockCodeFormatter;
import app.callback.MessageCallback;
import app.controller.InventoryStockManager;
import app.controller.LoadingIndicator;
import rx.Subscription;

/**
 * The items of a stock list with their manual pick quantities. Tapping an item, or typing its
 * number, opens it to enter the quantity picked by hand.
 */
public class TruckManualPickFragment extends BaseFragment {
    public static final String TAG = TruckManualPickFragment.class.getSimpleName();

    private InventoryStockManager stockManager;
    private MessageCallback listener;
    private StockListItem stockListItem;
    private RecyclerView recyclerView;
    private TextView messageText;
    private ScanListAdapter adapter;
    private Subscription loadSubscription;
    private Subscription loadErrorSubscription;
    private Subscription networkErrorSubscription;

    public static TruckManualPickFragment newInstance(StockListItem stockListItem) {
        TruckManualPickFragment fragment = new TruckManualPickFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("StockListItemKey", stockListItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_truck_manual_pick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockManager = KoinJavaComponent.get(InventoryStockManager.class);
        // The hosting activity must implement MessageCallback, or this cast throws
        // ClassCastException.
        listener = (MessageCallback) getActivity();
        stockListItem = getArguments().getParcelable("StockListItemKey");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        recyclerView = rootView.findViewById(R.id.manualPickRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageText = rootView.findViewById(R.id.manualPickMessage);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onSuccess(TAG) here and onError2(TAG) in onPause mark when this screen becomes active
        // and when it stops.
        listener.onSuccess(TAG);
        loadSubscription = stockManager.inventoryListItemSubject.subscribe(result -> {
            unsubscribe();
            // The result must be an InventoryListItemResultData, or the cast throws
            // ClassCastException.
            showItems(((InventoryListItemResultData) result).items);
        });
        loadErrorSubscription = stockManager.inventoryListItemErrorSubject.subscribe(error -> {
            unsubscribe();
            // The error subject and the network-error subject both lead to the same error message.
            showMessage();
        });
        networkErrorSubscription = stockManager.inventoryListItemNetworkErrorSubject.subscribe(error -> {
            unsubscribe();
            showMessage();
        });
        // Shown before the request is sent and hidden in unsubscribe, whichever outcome arrives.
        KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
        stockManager.requestInventoryListItemWithLocation(stockListItem.id, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        unsubscribe();
        listener.onError2(TAG);
    }

    /**
     * The item starts hidden; a click moves focus to the number entry.
     */
    public void setupMenuItem(MenuItem item) {
        item.setVisible(false);
        item.setOnMenuItemClickListener(menuItem -> {
            // adapter stays null until the first load has shown items, so an earlier click does
            // nothing but is still consumed by returning true.
            if (adapter != null) {
                // Scrolling to the top puts the entry row, at position 0 or 1, back on screen so
                // its rebind can take the focus.
                recyclerView.scrollToPosition(0);
                adapter.setScanFocus(true);
            }
            return true;
        });
    }

    private void unsubscribe() {
        loadSubscription.unsubscribe();
        loadErrorSubscription.unsubscribe();
        networkErrorSubscription.unsubscribe();
        KoinJavaComponent.get(LoadingIndicator.class).hide();
    }

    private void showItems(List<ScanListItem> items) {
        // Items are shown in the order StockCodeFormatter.sortScanItemsByDate returns.
        List<ScanListItem> sorted = StockCodeFormatter.sortScanItemsByDate(items);
        // The list's name and type are passed, so on a truck list type the adapter also shows the
        // title row.
        adapter = new ScanListAdapter(getActivity(), sorted, null, stockListItem.name,
                stockListItem.type, stockListItem.id, null);
        // The emitted Object is cast back to ScanListItem.
        adapter.itemClickSignal.subscribe(item -> openItem((ScanListItem) item));
        recyclerView.setAdapter(adapter);
        messageText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void openItem(ScanListItem item) {
        Intent intent = new Intent(getActivity(), ScanAndStockFragmentActivity.class);
        intent.putExtra("currentFragment", "scanConfirmation");
        // The list id and type go as top-level extras, while the item and the list's supplier
        // branch info travel in one nested bundle.
        intent.putExtra("stockListIdKey", stockListItem.id);
        intent.putExtra("stockListTypeKey", stockListItem.type);
        intent.putExtra("fromManualPick", true);
        Bundle bundle = new Bundle();
        bundle.putParcelable("scanItemList", item);
        bundle.putParcelableArrayList("stockConduitSupplierBranchInfo", stockListItem.supplierBranchInfo);
        intent.putExtra("commonBundleForAllScanAndStockItems", bundle);
        startActivity(intent);
    }

    /**
     * Replaces the list with the error message for both kinds of load error.
     */
    private void showMessage() {
        recyclerView.setVisibility(View.GONE);
        messageText.setText(getString(R.string.errorMessage));
        messageText.setVisibility(View.VISIBLE);
    }
}
