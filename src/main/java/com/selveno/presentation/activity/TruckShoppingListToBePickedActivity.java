/*
 * Displays a shopping list that is still to be picked, for one stock list and supplier. The static
 * start helper packs the stock list's id and name and the shopping list's id, supplier and status
 * as flat intent extras. onCreate reads them back, passes every value except the name into a
 * TruckShoppingListToBePickedFragment in the conduits frame, and uses the name as the title. Only
 * the home menu item is shown, and the fragment configures it.
 */
package com.selveno.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.selveno.domain.models.stock.scanAndStockTruck.ShoppingListItem;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.presentation.coreFragments.TruckShoppingListToBePickedFragment;

import com.es.CEdev.R;
import app.push.Logger;
import app.callback.MessageCallback;

import org.koin.java.KoinJavaComponent;

public class TruckShoppingListToBePickedActivity extends BaseNavActivity implements MessageCallback{
    private Toolbar toolbar;
    public static final String TAG = TruckShoppingListToBePickedActivity.class.getSimpleName();
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TruckShoppingListToBePickedFragment toBePickedFragment;
    private String subtitle;
    /**
     * Boxed, so it stays null when the intent carries no extras at all; otherwise getInt gives 0
     * if the key is missing.
     */
    private Integer supplierId;
    private String shoppingListId;
    private String stockListName;
    private String shoppingSupplier;
    private String shoppingListStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // logger is not declared here, so this sets the field inherited from the base
        // activity.
        logger = KoinJavaComponent.get(Logger.class);

        appContext = TruckShoppingListToBePickedActivity.this;
        toolbar = findViewById(getToolbarId());
        setToolbar(toolbar);
        setupDrawer(true);

        if (getIntent().getExtras() != null) {
            // start stores the stock list's id under this key, and here it becomes the supplier id
            // handed to the fragment.
            supplierId = getIntent().getExtras().getInt("stockListIdKey");
            shoppingListId = getIntent().getExtras().getString("stockListShoppingListIdKey");
            shoppingSupplier = getIntent().getExtras().getString("stockListShoppingSupplier");
            stockListName = getIntent().getExtras().getString("stockListNameKey");
            shoppingListStatus = getIntent().getExtras().getString("stockListShoppingStatus");
        }

        // Falls back to the shopping-list-to-be-picked title when the name is null or empty.
        showTitle(stockListName != null && !stockListName.isEmpty() ? stockListName :
                this.getResources().getString(R.string.shopping_list_to_be_picked_title));

        toBePickedFragment = TruckShoppingListToBePickedFragment.newInstance(supplierId, shoppingListId,
                shoppingSupplier, shoppingListStatus);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        replaceFragment(fragmentTransaction, toBePickedFragment, true, TruckShoppingListToBePickedFragment.TAG,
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
        // This is the only screen here that shows the home item; the support item is not touched
        // in this method.
        showHome = true;
        showCart = false;
        showSupport = false;
        if (homeItem != null) {
            homeItem.setVisible(showHome);
            homeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Returning false leaves the click unconsumed; setupMenuItem then lets the
                    // fragment attach its own handling to the same item.
                    return false;
                }
            });
            toBePickedFragment.setupMenuItem(homeItem);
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

    public static void start(Context context, StockListItem stockListItem, ShoppingListItem shoppingListItem) {
        Intent intent = new Intent(context, TruckShoppingListToBePickedActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows starting this screen from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("stockListIdKey", stockListItem.id);
        intent.putExtra("stockListShoppingListIdKey", shoppingListItem.id);
        intent.putExtra("stockListShoppingSupplier", shoppingListItem.supplier);
        intent.putExtra("stockListShoppingStatus", shoppingListItem.status);
        // The name travels alongside the ids so the title can show the stock list's name.
        intent.putExtra("stockListNameKey", stockListItem.name);
        context.startActivity(intent);
    }
}
