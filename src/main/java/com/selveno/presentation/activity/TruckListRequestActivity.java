/*
 * Shows a manual stock request screen for one stock list. onCreate pulls a StockListItem from the
 * shared scan-and-stock bundle, along with the PO-number and auto-approve flags, and titles the
 * toolbar by the list's category. It then hosts a TruckListUsageRequestFragment built from those
 * values in the conduits frame. The options menu hides all four base items it touches, including
 * the scan entry.
 */
package com.selveno.presentation.activity;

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
import com.selveno.presentation.coreFragments.TruckListUsageRequestFragment;

import com.es.CEdev.R;
import app.push.Logger;
import app.callback.MessageCallback;
import app.model.enums.ScanMode;

import org.koin.java.KoinJavaComponent;

public class TruckListRequestActivity extends BaseNavActivity implements MessageCallback{
    private Toolbar toolbar;
    public static final String TAG = TruckListRequestActivity.class.getSimpleName();
    public Logger logger;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TruckListUsageRequestFragment usageFragment;
    private String subtitle;
    private StockListItem stockListItem;
    private boolean autoApprove;
    private boolean enterPoNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger = KoinJavaComponent.get(Logger.class);

        appContext = TruckListRequestActivity.this;
        toolbar = findViewById(getToolbarId());
        setToolbar(toolbar);
        setupDrawer(true);

        if (getIntent().getExtras() != null) {
            Bundle commonBundle = getIntent().getBundleExtra("commonBundleForAllScanAndStockItems");
            if (commonBundle != null) {
                stockListItem = commonBundle.getParcelable("StockListItemKey");
            }
            // Both flags come from getBoolean, so they are false when the intent leaves them out.
            enterPoNumber = getIntent().getExtras().getBoolean("stockListEnterPoNumber");
            autoApprove = getIntent().getExtras().getBoolean("stockListAutoApprove");
        }

        // Runs after the extras are read, because the title depends on the item's category.
        updateTitle();

        // The fragment receives the item, its id taken from that item, and both flags.
        usageFragment = TruckListUsageRequestFragment.newInstance(stockListItem, stockListItem.id, enterPoNumber, autoApprove);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        replaceFragment(fragmentTransaction, usageFragment, true, TruckListUsageRequestFragment.TAG, R.id.conduitsFrameLayout);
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
        // With showSupport false, the scan item is hidden even though a listener is attached
        // below. That listener would open ScannerActivity in SCAN_AND_STOCK mode with no list data
        // and request code 1.
        showSupport = false;
        // Made visible here, then hidden below through showCart, so the cart ends up hidden.
        cartItem.setVisible(true);

        if (supportItem != null) {
            supportItem.setVisible(showSupport);
            supportItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_scan));
            supportItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Intent intent = new Intent(getBaseContext(), ScannerActivity.class);
                    intent.putExtra("scanerModekey", ScanMode.SCAN_AND_STOCK);
                    startActivityForResult(intent, 1);
                    return false;
                }
            });
        }
        if (homeItem != null) {
            homeItem.setVisible(showHome);
        }
        if (cartItem != null) {
            cartItem.setVisible(showCart);
        }
        if (searchItem != null) {
            searchItem.setVisible(showSearch);
        }
    }

    // "w" marks a warehouse stock list
    private void updateTitle() {
        // equalsIgnoreCase lets both "W" and "w" pick the warehouse request title; any other
        // category gets the general manual request title.
        if (stockListItem.category.equalsIgnoreCase("w")) {
            showTitle(getResources().getString(R.string.stock_bottom_nav_manual_warehouse_request));
        } else {
            showTitle(getResources().getString(R.string.stock_bottom_nav_manual_request));
        }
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
    protected int getToolbarId() {
        return R.id.toolbar;
    }

}
