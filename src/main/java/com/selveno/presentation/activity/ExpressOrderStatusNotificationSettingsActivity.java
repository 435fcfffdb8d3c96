package com.selveno.presentation.activity;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.selveno.presentation.coreFragments.ExpressOrderStatusNotificationSettingsFragment;

import com.es.CEdev.R;
import app.callback.MessageCallback;

/**
 * Activity for handling the notification settings.
 */
public class ExpressOrderStatusNotificationSettingsActivity extends BaseNavActivity implements MessageCallback {


    /**
     * Fragment for notification settings.
     */
    private ExpressOrderStatusNotificationSettingsFragment settingsFragment;
    /**
     * Classic fragment manager.
     */
    private FragmentManager fragmentManager;
    /**
     * Classic fragment transaction.
     */
    private FragmentTransaction fragmentTransaction;
    private Toolbar toolbar;

    /**
     * Shows the cart menu item.
     */
    public void showMenuItem() {
        // Sets both the flag and the item's visibility. cartItem must already exist.
        showCart = true;
        cartItem.setVisible(true);
    }

    /**
     * Specifies id for {@link BaseNavActivity}.
     */
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Lifecycle method. Here we configure the activity and set up the UI as well as associated methods.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbar(toolbar = (Toolbar) findViewById(getToolbarId()));
        setupDrawer(true);

        // The title is the order details string, not a settings-specific one.
        showTitle(getResources().getString(R.string.title_activity_order_details));

        // No intent data is read, and the fragment is created without arguments.
        settingsFragment = ExpressOrderStatusNotificationSettingsFragment.newInstance();

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        replaceFragment(fragmentTransaction, settingsFragment, true,
                ExpressOrderStatusNotificationSettingsFragment.TAG, R.id.fragment_container);

    }

    /**
     * Handles menu creation. This activity handles the cart.
     *
     * @param menu The menu being configured.
     * @return Whether the ui for this object changed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Runs after super.onCreateOptionsMenu so the cart item is available.
        showMenuItem();

        return true;
    }

    /**
     * Lifecycle method. On Resume
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Callback for success. We are not doing anything with this right now.
     */
    @Override
    public void onSuccess(String tag) {

    }

    /**
     * Callback for error. We are not doing anything with this right now.
     */
    @Override
    public void onError2(String tag) {

    }
    /**
     * Not used here.
     */

    @Override
    public void updateLoginState(Boolean isExpression) {

    }
}
