/*
 * Shows the export screen for a set of stock lists. onCreate reads the StockListItems from the
 * shared scan-and-stock bundle, takes the user email from SessionViewModel, and passes both into a
 * TruckStockListExportFragment in the conduits frame under the export title. Errors and successes
 * only update the stored subtitle. A logged-out state sends the user to the landing screen for the
 * stocks section.
 */
package com.selveno.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import android.view.Menu;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.es.CEdev.utils.IntentLauncher;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.presentation.coreFragments.TruckStockListExportFragment;

import com.es.CEdev.R;
import app.push.Logger;
import app.callback.MessageCallback;
import app.model.enums.AppSection;
import app.api.response.SessionViewModel;
import app.ui.nav.NavigationActions;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;

public class TruckStockListExportActivity extends BaseNavActivity implements MessageCallback {
    private Toolbar toolbar;
    private static final String TAG = TruckStockListExportActivity.class.toString();
    private Context context;

    public Logger logger;

    TruckStockListExportFragment stockListFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private String subtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept for updateLoginState, which builds its sync intent from this context.
        context = this;
        super.onCreate(savedInstanceState);

        logger = KoinJavaComponent.get(Logger.class);

        appContext = TruckStockListExportActivity.this;
        toolbar = findViewById(getToolbarId());
        setToolbar(toolbar);
        setupDrawer(true);

        Bundle commonBundle = getIntent().getBundleExtra("commonBundleForAllScanAndStockItems");
        // Starts as an empty list so the fragment gets a non-null list when the bundle is missing.
        // When the bundle exists, getParcelableArrayList replaces it and returns null if the key
        // is absent.
        ArrayList<StockListItem> exportFragment = new ArrayList<>();
        if (commonBundle != null) {
            exportFragment = commonBundle.getParcelableArrayList("replenishmentStockListItem");
        }

        // The email is what arrives in showExportFragment's companyId parameter.
        showExportFragment(KoinJavaComponent.get(SessionViewModel.class).getUserEmail(), exportFragment);
    }

    private void showExportFragment(String companyId, ArrayList<StockListItem> stockLists) {
        showTitle(getResources().getString(R.string.export_title));

        stockListFragment = TruckStockListExportFragment.newInstance(companyId, stockLists);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        replaceFragment(fragmentTransaction, stockListFragment, true, TruckStockListExportFragment.TAG,
                R.id.conduitsFrameLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        updateMenu();
        return true;
    }

    public void updateMenu() {
        showCart = true;
        // Only the cart item is changed here, and it is made visible; the other base items keep
        // whatever the base activity set.
        cartItem.setVisible(true);
    }

    @Override
    public void onError2(String errorMessage) {
        subtitle = errorMessage;
    }

    @Override
    public void onSuccess(String message) {
        subtitle = message;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


    @Override
    public void updateLoginState(Boolean loggedIn) {
        // On false, builds the sync intent and hands it to the landing launcher with the STOCKS
        // section; on true nothing happens.
        if (!loggedIn) {
            Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToSync(context);
            IntentLauncher.startLandingActivity(this, AppSection.STOCKS, intent);
        }
    }
}
