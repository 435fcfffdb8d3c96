/*
 * Lists the orders of one stock list item in a TruckListWarehouseFragment. start packs the item
 * into a nested bundle, and onCreate unpacks it, sets the title to the item name followed by "
 * Orders", and adds the fragment into fragment_container. Once the base menu exists, the menu
 * shows search and cart and hides home.
 */
package com.selveno.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.presentation.coreFragments.TruckListWarehouseFragment;

import com.es.CEdev.R;
import app.callback.MessageCallback;

public class StockOrderHistoryDetailActivity extends BaseNavActivity implements MessageCallback {
    private Context context;

    private static final String className = StockOrderHistoryDetailActivity.class.getName();
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    StockListItem stockItem;
    private TruckListWarehouseFragment ordersFragment;

    /**
     * Entry point used in place of building the intent by hand; the bundle and key names must
     * match the ones onCreate reads.
     */
    public static void start(Context context, StockListItem item) {
        Intent intent = new Intent(context, StockOrderHistoryDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("StockListItemKey", item);
        intent.putExtra("commonBundleForAllScanAndStockItems", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // addFlags keeps the previous flag, so the intent carries both flags.
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onError2(String title) {
    }

    @Override
    public void onSuccess(String title) {
    }

    /**
     * The flags are read by BaseNavActivity. cartItem is set up in super.onCreateOptionsMenu, so
     * this must run after that call.
     */
    public void enableMenuItems() {
        showSearch = true;
        showHome = false;
        showCart = true;
        cartItem.setVisible(showCart);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // toolbar3 is a field inherited from BaseNavActivity.
        toolbar3 = findViewById(getToolbarId());
        setToolbar(toolbar3);
        setNavigationEnabled(true);

        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getBundleExtra("commonBundleForAllScanAndStockItems");
            if (bundle != null) {
                stockItem = bundle.getParcelable("StockListItemKey");
            }
        }
        // Without the bundle or item the name is empty, so the title becomes " Orders"; an item
        // named "Van 1" gives "Van 1 Orders".
        String orders = stockItem != null ? stockItem.name : "";
        showTitle(orders + " Orders");
        // The item is passed on even when null; the two boolean arguments are fixed for this
        // screen.
        ordersFragment = TruckListWarehouseFragment.newInstance(stockItem, false, true);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        this.addFragment(fragmentTransaction, ordersFragment, true, TruckListWarehouseFragment.TAG, R.id.fragment_container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Runs after the base menu is built, so the menu items it changes exist by then.
        enableMenuItems();
        return true;
    }

    @Override
    public void updateLoginState(Boolean status) {
    }
}
