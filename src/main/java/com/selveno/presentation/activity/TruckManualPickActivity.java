/*
 * Hosts the manual pick screen for a single stock list. The StockListItem arrives in the shared
 * scan-and-stock bundle, which the static start helper builds, and is handed to a
 * TruckManualPickFragment in the conduits frame. The menu shows a scan item that opens
 * ScannerActivity marked as coming from a manual pick, with the list's type and id. The activity
 * reports itself active to accountHelper from onResume and inactive in onDestroy.
 */
package com.selveno.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.presentation.coreFragments.TruckManualPickFragment;

import com.es.CEdev.R;
import app.push.Logger;
import app.callback.MessageCallback;
import app.model.enums.ScanMode;

import org.koin.java.KoinJavaComponent;

public class TruckManualPickActivity extends BaseNavActivity implements MessageCallback{
    private Toolbar toolbar;
    public Logger viewModel;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TruckManualPickFragment pickFragment;
    private String subtitle;
    private StockListItem stockListItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = KoinJavaComponent.get(Logger.class);

        appContext = TruckManualPickActivity.this;
        toolbar = findViewById(getToolbarId());
        setToolbar(toolbar);
        setupDrawer(true);

        Bundle commonBundle = getIntent().getBundleExtra("commonBundleForAllScanAndStockItems");
        if (commonBundle != null) {
            stockListItem = commonBundle.getParcelable("StockListItemKey");
        }

        // Uses the item's name, falling back to the warehouse-items string when the item is null
        // or its name is null or empty.
        showTitle(stockListItem != null && stockListItem.name != null && !stockListItem.name.isEmpty() ?
                stockListItem.name : this.getResources().getString(R.string.stock_bottom_nav_warehouse_items));

        pickFragment = TruckManualPickFragment.newInstance(stockListItem);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        replaceFragment(fragmentTransaction, pickFragment, true, TruckManualPickFragment.TAG,
                R.id.conduitsFrameLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        configureMenu();
        return true;
    }

    public void configureMenu() {
        showSearch = false;
        showHome = false;
        showCart = false;
        showSupport = true;
        if (supportItem != null) {
            // Shown unconditionally; showSupport is set to true above, but this call does not read
            // it.
            supportItem.setVisible(true);
            supportItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_scan));
            supportItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Focus moves to the fragment's view before the scanner starts, but only when
                    // that view exists.
                    if (pickFragment.getView() != null) {
                        pickFragment.getView().requestFocus();
                    }
                    Intent intent = new Intent(getBaseContext(), ScannerActivity.class);
                    // The scanner gets SCAN_AND_STOCK mode, the list type, fromManualPick set to
                    // true and the list id, all as top-level extras rather than inside the common
                    // bundle. Request code 1 is used for the result.
                    intent.putExtra("scanerModekey", ScanMode.SCAN_AND_STOCK);
                    intent.putExtra("stockListTypeKey", stockListItem.type);
                    intent.putExtra("fromManualPick", true);
                    intent.putExtra("stockListIdKey", stockListItem.id);
                    startActivityForResult(intent, 1);
                    // Returning false leaves the click unconsumed, so normal menu handling still
                    // runs.
                    return false;
                }
            });
        }
        if (homeItem != null) {
            homeItem.setVisible(showHome);
            homeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return false;
                }
            });
            // The fragment receives the home item after this listener is set, so it can attach its
            // own handling.
            pickFragment.setupMenuItem(homeItem);
        }
        if (cartItem != null) {
            cartItem.setVisible(showCart);
        }
        if (searchItem != null) {
            searchItem.setVisible(showSearch);
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the base handling runs when the scanner returns; the fragment is not notified here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onError2(String errorMessage) {
    }

    @Override
    public void updateLoginState(Boolean errorMessage) {
    }

    @Override
    public void onSuccess(String message) {
        subtitle = message;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set true on every resume but reset only in onDestroy, so the flag stays true while the
        // activity is paused or stopped.
        accountHelper.setActivityActive(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountHelper.setActivityActive(this, false);
    }

    public static void start(Context context, StockListItem stockListItem) {
        Intent intent = new Intent(context, TruckManualPickActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows starting this screen from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle commonBundle = new Bundle();
        // Uses the same bundle and key that onCreate reads back.
        commonBundle.putParcelable("StockListItemKey", stockListItem);
        intent.putExtra("commonBundleForAllScanAndStockItems", commonBundle);
        context.startActivity(intent);
    }
}
