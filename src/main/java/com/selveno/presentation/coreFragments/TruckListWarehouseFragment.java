/*
 * Fetches the truck list's shopping lists from StockRepository on every resume and keeps those
 * that showActive and showInactive allow. It expands them into rows with ShoppingListSplitter and
 * shows them in a ShoppingListAdapter. The fetch runs on the io scheduler and is delivered on the
 * main thread. onPause clears the pending fetch, so a result arriving after pausing is not
 * delivered. Both a failed fetch and an empty result replace the list with a message.
 */
package com.selveno.presentation.coreFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.R;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.ShoppingListSplitter;
import com.selveno.domain.models.stock.scanAndStockTruck.AvailableShoppingListResult;
import com.selveno.domain.models.stock.scanAndStockTruck.ShoppingListItem;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.presentation.activity.TruckCompletedShoppingListActivity;
import com.selveno.presentation.activity.TruckShoppingListToBePickedActivity;
import com.selveno.presentation.adapters.ShoppingListAdapter;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;

import app.api.response.StockRepository;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The requests tab of a truck list: its replenishment requests, active ones first. An active
 * request opens for picking, any other one opens as completed.
 */
public class TruckListWarehouseFragment extends BaseFragment {
    public static final String TAG = TruckListWarehouseFragment.class.getSimpleName();

    private StockListItem stockListItem;
    private boolean showActive;
    private boolean showInactive;
    private RecyclerView recyclerView;
    private TextView messageText;
    private CompositeDisposable disposables = new CompositeDisposable();

    public static TruckListWarehouseFragment newInstance(StockListItem stockListItem) {
        // The one-argument form shows both active and inactive requests.
        return newInstance(stockListItem, true, true);
    }

    public static TruckListWarehouseFragment newInstance(StockListItem stockListItem, boolean showActive, boolean showInactive) {
        TruckListWarehouseFragment fragment = new TruckListWarehouseFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("StockListItemKey", stockListItem);
        bundle.putBoolean("showActive", showActive);
        bundle.putBoolean("showInactive", showInactive);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_truck_list_warehouse;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockListItem = getArguments().getParcelable("StockListItemKey");
        // A flag missing from the arguments reads as false, which hides that group of requests.
        showActive = getArguments().getBoolean("showActive");
        showInactive = getArguments().getBoolean("showInactive");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        recyclerView = rootView.findViewById(R.id.warehouseRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageText = rootView.findViewById(R.id.warehouseMessage);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh fetch is made on each resume, so coming back from a request screen reloads the
        // list.
        disposables.add(KoinJavaComponent.get(StockRepository.class)
                .getAvailableShoppingList(stockListItem.id, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showLists, error -> showMessage(getString(R.string.errorMessage))));
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear() disposes the pending fetch but leaves the container usable for the next
        // onResume's add.
        disposables.clear();
    }

    private void showLists(AvailableShoppingListResult result) {
        AvailableShoppingListResult shown = new AvailableShoppingListResult();
        shown.lists = new ArrayList<>();
        for (ShoppingListItem item : result.lists) {
            // Active items are kept when showActive is set and inactive ones when showInactive is
            // set; with both false nothing is kept and the no-requests message shows.
            if (item.isActive() ? showActive : showInactive) {
                shown.lists.add(item);
            }
        }
        // Emptiness is checked on the rows after splitting, not on the filtered lists.
        List<ShoppingListItem> rows = ShoppingListSplitter.splitShoppingLists(shown);
        if (rows.isEmpty()) {
            showMessage(getString(R.string.warehouse_no_requests));
            return;
        }
        messageText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Each load builds a new adapter and subscribes this fragment to its clicks.
        ShoppingListAdapter adapter = new ShoppingListAdapter(getActivity(), rows, stockListItem);
        adapter.clickSubject.subscribe(this::openList);
        recyclerView.setAdapter(adapter);
    }

    private void openList(ShoppingListItem item) {
        if (item.isActive()) {
            TruckShoppingListToBePickedActivity.start(getActivity(), stockListItem, item);
        } else {
            // A request that is not active opens with the truck list's id and name.
            TruckCompletedShoppingListActivity.start(getActivity(), item, stockListItem.id, stockListItem.name);
        }
    }

    /**
     * Used both for a failed fetch and for an empty result; the message replaces the list.
     */
    private void showMessage(String message) {
        recyclerView.setVisibility(View.GONE);
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }
}
