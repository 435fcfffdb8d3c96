package com.selveno.presentation.activity;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.selveno.domain.models.orders.ExpressOrder;
import com.selveno.presentation.coreFragments.ExpressOrderDetailsReviewFragment;

import com.es.CEdev.R;
import app.callback.MessageCallback;

/**
 * Shows an express order for review. It reads the order from the same nested bundle keys that
 * ExpressOrderDetailsActivity.start writes.
 */
public class ExpressOrderDetailsReviewActivity extends BaseNavActivity implements MessageCallback {
    /**
     * Fragment manager.
     */
    private FragmentManager fragmentManager;
    /**
     * Fragment transaction.
     */
    private FragmentTransaction fragmentTransaction;
    private Toolbar toolbar;
    /**
     * Callback tag.
     */
    private String callbackTag;

    /**
     * The express order to review.
     */
    private ExpressOrder order;

    /**
     * Shows the cart menu item.
     */
    public void showMenuItem() {
        // cartItem comes from the base menu setup, so this is called only after
        // super.onCreateOptionsMenu.
        showCart = true;
        cartItem.setVisible(true);
    }

    /**
     * Callback for error. We are not doing anything with this right now.
     */
    @Override
    public void onError2(String tag) {
        callbackTag = tag;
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

        // This reuses the order details title.
        showTitle(getResources().getString(R.string.title_activity_order_details));

        ExpressOrderDetailsReviewFragment detailsFragment;

        Bundle bundledExtras = getIntent().getBundleExtra("bundleForExpressOrderItem");

        if (bundledExtras != null) {
            // Without the bundle, order stays null and newInstance receives null.
            order = bundledExtras.getParcelable("expressOrderDetailsItem");
        }

        detailsFragment = ExpressOrderDetailsReviewFragment.newInstance(order);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        replaceFragment(fragmentTransaction, detailsFragment, true,
                ExpressOrderDetailsReviewFragment.TAG, R.id.fragment_container);
    }

    /**
     * Handles menu creation. This activity handles the menu here.
     *
     * @param menu The menu being configured.
     * @return Whether the ui for this object changed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Runs after the base class has built the menu, so cartItem exists.
        showMenuItem();

        return true;
    }

    /**
     * Lifecycle method. When the activity resumes.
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
     * Not used here.
     */
    @Override
    public void updateLoginState(Boolean isExpression) {

    }
}
