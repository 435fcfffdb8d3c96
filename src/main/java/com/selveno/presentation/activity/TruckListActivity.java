/*
 * Shows one stock list in a TruckListFragment. onCreate reads the list item from a nested bundle
 * and two option flags from the top-level extras, sets the title from the item name or a default
 * string, and adds the fragment into fragment_container. After the base menu is built, the menu
 * shows search and cart and hides home.
 */
package com.selveno.presentation.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.presentation.coreFragments.TruckListFragment;

import com.es.CEdev.R;
import app.push.Logger;
import app.callback.MessageCallback;

import org.koin.java.KoinJavaComponent;

public class TruckListActivity extends BaseNavActivity implements MessageCallback {
    private Context context;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TruckListFragment truckListFragment;
    private StockListItem stockItem;
    private String listTitle;
    private boolean enterPoNumber;
    private boolean autoApprove;
    public Logger logger6;

    /**
     * cartItem comes from super.onCreateOptionsMenu, so this is called only after it.
     */
    public void updateMenuItems() {
        showSearch = true;
        showHome = false;
        showCart = true;
        cartItem.setVisible(showCart);
    }

    @Override
    public void onError2(String title) {
    }

    @Override
    public void onSuccess(String title) {
        // The title reported through the callback is stored but not shown by this activity.
        listTitle = title;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger6 = KoinJavaComponent.get(Logger.class);
        context = this;
        toolbar3 = findViewById(getToolbarId());
        setToolbar(toolbar3);

        setNavigationEnabled(true);
        logger6 = KoinJavaComponent.get(Logger.class);
        if (getIntent().getExtras() != null) {
            // The item comes from the nested bundle, while the two flags below are read from the
            // top-level extras.
            Bundle bundle = getIntent().getBundleExtra("commonBundleForAllScanAndStockItems");
            if (bundle != null) {
                stockItem = bundle.getParcelable("StockListItemKey");
            }
            // getBoolean returns false when a key is missing, and both flags stay false when there
            // are no extras.
            enterPoNumber = getIntent().getExtras().getBoolean("stockListEnterPoNumber");
            autoApprove = getIntent().getExtras().getBoolean("stockListAutoApprove");
        }

        // choose the appropriate list title

        String titleBarName = (stockItem != null) && (stockItem.name != null) &&
                !stockItem.name.isEmpty() ? stockItem.name : getResources().getString(R.string.default_list_title);
        // For example, an item with a null or empty name, or no item at all, shows the default
        // list title.
        showTitle(titleBarName);

        // The fragment receives the item, which may be null, and both flags unchanged.
        truckListFragment = TruckListFragment.newInstance(stockItem, enterPoNumber, autoApprove);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        this.addFragment(fragmentTransaction, truckListFragment, true, TruckListFragment.TAG, R.id.fragment_container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Adjusts the menu items that the base class has just created.
        updateMenuItems();
        return true;
    }

    @Override
    public void updateLoginState(Boolean status) {
    }
}
