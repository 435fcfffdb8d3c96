/*
 * Loads one completed request's order through InventoryStockManager and lists its lines in a
 * StockListAdapter. Each onResume subscribes to the manager's completed-order subject and its
 * error subject, shows the loading indicator, and then calls getOrderFromRor. Whichever outcome
 * comes first ends both subscriptions and hides the indicator. onPause does the same if the screen
 * is left before an answer arrives. An error replaces the list with the error message.
 */
package com.selveno.presentation.coreFragments;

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
import com.selveno.domain.models.stock.RorCompletedData;
import com.selveno.domain.models.stock.RorCompletedItem;
import com.selveno.domain.models.stock.StockItem;
import com.selveno.domain.models.stock.scanAndStockTruck.ShoppingListItem;
import com.selveno.presentation.adapters.StockListAdapter;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;

import app.controller.InventoryStockManager;
import app.controller.LoadingIndicator;
import app.model.enums.CartItemType;
import rx.Subscription;

/**
 * The lines of a completed replenishment request as the supplier filled them: quantities,
 * backorders and shipping.
 */
public class TruckCompletedShoppingListFragment extends BaseFragment {

    private InventoryStockManager stockManager;
    private ShoppingListItem shoppingListItem;
    private Integer listId;
    private RecyclerView recyclerView;
    private TextView messageText;
    private StockListAdapter adapter;
    private Subscription orderSubscription;
    private Subscription orderErrorSubscription;

    public static TruckCompletedShoppingListFragment newInstance(ShoppingListItem shoppingListItem, Integer listId) {
        TruckCompletedShoppingListFragment fragment = new TruckCompletedShoppingListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stockShoppingListItem", shoppingListItem);
        // A null list id is stored as 0, so onCreate reads 0 back rather than null.
        bundle.putInt("stockListIdKey", listId != null ? listId : 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_truck_completed_shopping_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockManager = KoinJavaComponent.get(InventoryStockManager.class);
        shoppingListItem = getArguments().getParcelable("stockShoppingListItem");
        listId = getArguments().getInt("stockListIdKey");
        // Created once in onCreate, so the same adapter is attached again whenever the view is
        // recreated.
        adapter = new StockListAdapter(getActivity(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        recyclerView = rootView.findViewById(R.id.completedRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        messageText = rootView.findViewById(R.id.completedMessage);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        orderSubscription = stockManager.rorCompletedOrderSubject.subscribe(data -> {
            // Either outcome first ends both subscriptions and hides the loading indicator, so
            // later emissions no longer reach this screen.
            unsubscribe();
            showOrder(data);
        });
        orderErrorSubscription = stockManager.rorCompletedOrderErrorSubject.subscribe(error -> {
            unsubscribe();
            // The message view is shown on error; the list view is not hidden here.
            messageText.setText(getString(R.string.errorMessage));
            messageText.setVisibility(View.VISIBLE);
        });
        // Shown before the request is sent and hidden in unsubscribe, whichever outcome arrives.
        KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
        // Both subscriptions are in place before this call, so its result or error is handled by
        // the lambdas above.
        stockManager.getOrderFromRor(shoppingListItem.id, shoppingListItem.customerCompanyId, listId, shoppingListItem.supplier);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the subscriptions if the screen is left before an answer arrives.
        unsubscribe();
    }

    private void unsubscribe() {
        orderSubscription.unsubscribe();
        orderErrorSubscription.unsubscribe();
        KoinJavaComponent.get(LoadingIndicator.class).hide();
    }

    private void showOrder(RorCompletedData data) {
        List<StockItem> rows = new ArrayList<>();
        // Row ids count up from 0 in the order of data.items, and each row is keyed by the item's
        // part number.
        long id = 0;
        for (RorCompletedItem item : data.items) {
            rows.add(new StockItem(id++, CartItemType.RORCOMPLETEDLISTITEM, item.getPartNumber(), null, item));
        }
        // The whole list is replaced on each load.
        adapter.submitList(rows);
    }

    /**
     * The item stays hidden on this screen.
     */
    public void setHomeMenuItem(MenuItem item) {
        item.setVisible(false);
    }
}
