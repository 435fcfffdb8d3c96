/*
 * Shows one completed shopping list in a TruckCompletedShoppingListFragment. start packs the list
 * item, its id and its name into a nested bundle. onCreate unpacks them, titles the toolbar with
 * the name or a default string, and adds the fragment. After the base menu is built,
 * updateMenuItems shows only the home item and hands it to the fragment.
 */
package com.selveno.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.selveno.domain.models.stock.scanAndStockTruck.ShoppingListItem;
import com.selveno.presentation.coreFragments.TruckCompletedShoppingListFragment;
import com.selveno.presentation.coreFragments.TruckShoppingListToBePickedFragment;

import com.es.CEdev.R;
import app.callback.MessageCallback;

public class TruckCompletedShoppingListActivity extends BaseNavActivity implements MessageCallback {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TruckCompletedShoppingListFragment shoppingListFragment;
    private ShoppingListItem shoppingListItem;
    private Integer listId;
    private String listName;
    private String listTitle;

    /**
     * NEW_TASK lets a non-activity context start this screen. listId must be non-null, because
     * putInt takes a primitive int.
     */
    public static void start(Context context, ShoppingListItem shoppingListItem, Integer listId, String listName) {
        Intent intent = new Intent(context, TruckCompletedShoppingListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putParcelable("stockShoppingListItem", shoppingListItem);
        bundle.putInt("stockListIdKey", listId);
        bundle.putString("stockListNameKey", listName);
        intent.putExtra("commonBundleForAllScanAndStockItems", bundle);
        context.startActivity(intent);
    }

    /**
     * Each item is null-checked before use. shoppingListFragment must already exist; onCreate
     * creates it before the menu is built.
     */
    public void updateMenuItems() {
        showSearch = false;
        showHome = true;
        showCart = false;
        showSupport = false;
        if (homeItem != null) {
            homeItem.setVisible(showHome);
            homeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Returning false leaves the click unconsumed, so the activity's normal menu
                    // handling still runs.
                    return false;
                }
            });
            // The fragment keeps the home item so it can control it itself.
            shoppingListFragment.setHomeMenuItem(homeItem);
        }
        if (cartItem != null) {
            cartItem.setVisible(showCart);
        }
        if (searchItem != null) {
            searchItem.setVisible(showSearch);
        }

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

        Bundle intentExtras = null;
        if (getIntent().getExtras() != null) {
            // listId stays null when no bundle is present. With a bundle that lacks the key,
            // getInt returns 0.
            intentExtras = getIntent().getExtras().getBundle("commonBundleForAllScanAndStockItems");
        }
        if (intentExtras != null) {
            shoppingListItem = intentExtras.getParcelable("stockShoppingListItem");
            listId = intentExtras.getInt("stockListIdKey");
            listName = intentExtras.getString("stockListNameKey");
        }

        // A null or empty name falls back to the default list title; for example, "" gives the
        // default string.
        String titleBarName = listName != null && !listName.isEmpty() ? listName : getResources().getString(R.string.default_list_title);
        toolbar3 = findViewById(getToolbarId());
        setToolbar(toolbar3);
        showTitle(titleBarName);

        setNavigationEnabled(true);

        // The fragment receives the item and id exactly as unpacked, including nulls when the
        // extras were missing.
        shoppingListFragment = TruckCompletedShoppingListFragment.newInstance(shoppingListItem, listId);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // The fragment is registered under the TAG of TruckShoppingListToBePickedFragment, so
        // lookups by that tag find this fragment.
        this.addFragment(fragmentTransaction, shoppingListFragment, true, TruckShoppingListToBePickedFragment.TAG, R.id.fragment_container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Called after super.onCreateOptionsMenu so the base menu items have been created.
        updateMenuItems();
        return true;
    }

    @Override
    public void updateLoginState(Boolean status) {
    }

}
