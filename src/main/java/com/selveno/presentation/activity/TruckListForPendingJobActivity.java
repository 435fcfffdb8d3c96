/*
 * Hosts the truck usage list for one pending job and lets the user open the scanner for that job.
 * onCreate reads the job id, list type, list name and supplier branches from the launching intent
 * and passes them to a TruckUsageListForPendingJobFragment placed in the conduits frame. While the
 * activity is resumed, it listens to the pending-job subject of InventoryStockManager and keeps
 * the latest PendingJob. The scan menu item passes that job to ScannerActivity. When the scanner
 * returns, the fragment is flagged to reload.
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
import com.es.CEdev.utils.StringCallback;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJob;
import com.selveno.domain.models.stock.stockCardList.SupplierForConduit;
import com.selveno.presentation.coreFragments.TruckUsageListForPendingJobFragment;

import com.es.CEdev.R;
import app.controller.InventoryStockManager;
import app.push.Logger;
import app.callback.MessageCallback;
import app.model.enums.ScanMode;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;

public class TruckListForPendingJobActivity extends BaseNavActivity implements MessageCallback, StringCallback {
    private Toolbar toolbar;
    public static final String TAG = TruckListForPendingJobActivity.class.getSimpleName();
    public Logger viewModel;
    private InventoryStockManager pendingJobViewModel;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TruckUsageListForPendingJobFragment usageFragment;
    private String subtitle;
    private String listType;
    private ArrayList<SupplierForConduit> supplierBranches;
    String stockListName;
    private Subscription subscription;
    /**
     * Latest job emitted by pendingJobSubject while the activity is resumed. It stays null until
     * the first emission, and whatever it holds is what the scan action sends on.
     */
    private PendingJob pendingJob;
    private int jobId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = KoinJavaComponent.get(Logger.class);
        pendingJobViewModel = KoinJavaComponent.get(InventoryStockManager.class);

        appContext = TruckListForPendingJobActivity.this;
        toolbar = findViewById(getToolbarId());
        setToolbar(toolbar);
        setupDrawer(true);

        if (getIntent().getExtras() != null) {
            // Bundle.getInt yields 0 when the key is absent, so jobId is 0 both when the extra is
            // missing and when there are no extras at all.
            jobId = getIntent().getExtras().getInt("stockListJobIdKey");
            listType = getIntent().getExtras().getString("stockListTypeKey");
            stockListName = getIntent().getExtras().getString("stockListNameKey");
            Bundle commonBundle = getIntent().getBundleExtra("commonBundleForAllScanAndStockItems");
            if (commonBundle != null) {
                // The branches travel inside the shared scan-and-stock bundle, not as top-level
                // extras; without that bundle the fragment receives null.
                supplierBranches = commonBundle.getParcelableArrayList("stockConduitSupplierBranchInfo");
            }
        }

        // Falls back to the warehouse-items string when the name extra is null or empty.
        showTitle(stockListName != null && !stockListName.isEmpty() ? stockListName :
                this.getResources().getString(R.string.stock_bottom_nav_warehouse_items));

        usageFragment = TruckUsageListForPendingJobFragment.newInstance(jobId, listType, supplierBranches);
        // Set before the fragment is shown, so the fragment can call back into this activity as
        // soon as it starts.
        usageFragment.messageHandler = TruckListForPendingJobActivity.this;
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        replaceFragment(fragmentTransaction, usageFragment, true, TruckUsageListForPendingJobFragment.TAG,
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
        // The cart item is made visible here but hidden again further down through showCart, so it
        // ends up hidden.
        cartItem.setVisible(true);
        if (supportItem != null) {
            supportItem.setVisible(showSupport);
            supportItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_scan));
            supportItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (usageFragment.getView() != null) {
                        usageFragment.getView().requestFocus();
                    }
                    // Opens the scanner in SCAN_AND_STOCK mode with the supplier branches, the
                    // list type and the current pending job. The job goes in a fresh bundle under
                    // the same common-bundle key this activity reads its own extras from. Request
                    // code 1 routes the return through onActivityResult.
                    Intent intent = new Intent(getBaseContext(), ScannerActivity.class);
                    intent.putExtra("stockConduitSupplierBranchInfo", supplierBranches);
                    intent.putExtra("scanerModekey", ScanMode.SCAN_AND_STOCK);
                    intent.putExtra("stockListTypeKey", listType);
                    Bundle commonBundle = new Bundle();
                    commonBundle.putParcelable("stockListPendingJobKey", pendingJob);
                    intent.putExtra("commonBundleForAllScanAndStockItems", commonBundle);
                    startActivityForResult(intent, 1);
                    // Returning false leaves the click unconsumed, so normal menu handling still
                    // runs after the scanner is launched.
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
            // own behaviour to it.
            usageFragment.setupMenuItem(homeItem);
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
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the scanner, whatever the request or result code, marks the fragment's
        // data stale; the reload itself is left to the fragment.
        usageFragment.needsReload = true;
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
    public void onStringResult(String data) {
        // Strings delivered through StringCallback replace the toolbar title.
        showTitle(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the subscription made in onResume, so no emissions reach this activity while
        // it is paused.
        subscription.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed anew on each resume and dropped in onPause, so the pending job only updates
        // while the activity is in the foreground.
        subscription = pendingJobViewModel.pendingJobSubject.subscribe(new Action1<PendingJob>() {
            @Override
            public void call(PendingJob pendingJob) {
                TruckListForPendingJobActivity.this.pendingJob = pendingJob;
            }
        });
    }
}
