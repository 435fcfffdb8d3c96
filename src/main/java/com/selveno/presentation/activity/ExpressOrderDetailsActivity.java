package com.selveno.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.selveno.domain.models.orders.ExpressOrder;
import com.selveno.presentation.coreFragments.ExpressOrderDetailsFragment;

import com.es.CEdev.R;
import app.callback.MessageCallback;

/**
 * Activity for handling the specific orders details.
 */
public class ExpressOrderDetailsActivity extends BaseNavActivity implements MessageCallback {

    /**
     * Fragment for details.
     */
    private ExpressOrderDetailsFragment detailsFragment;
    /**
     * Classic fragment manager.
     */
    private FragmentManager fragmentManager;
    /**
     * Clasic fragment transaction.
     */
    private FragmentTransaction fragmentTransaction;
    private Toolbar toolbar;

    /**
     * Starts the order details screen with the item put in the intent under the name of "expressOrderDetailsItem".
     *
     * @param context A reference to the current application context.
     * @param item    The item to put into the intent
     */
    public static void start(Context context, ExpressOrder item) {
        // The order is nested in its own Bundle under "bundleForExpressOrderItem", which onCreate
        // unpacks. ExpressOrder is stored as a Parcelable.
        Intent i = new Intent(context, ExpressOrderDetailsActivity.class);
        Bundle detailBundle = new Bundle();
        detailBundle.putParcelable("expressOrderDetailsItem", item);
        i.putExtra("bundleForExpressOrderItem", detailBundle);
        context.startActivity(i);
    }

    /**
     * Starts the order details screen, telling it whether the order must be fetched.
     *
     * @param context       A reference to the current application context.
     * @param item          The item to put into the intent.
     * @param fetchReceipt Whether the order must be fetched or not.
     */
    public static void startWithFetch(Context context, ExpressOrder item, boolean fetchReceipt) {
        // This is the same as start but adds the fetch flag. Intents from start omit it, which
        // onCreate reads as false.
        Intent i = new Intent(context, ExpressOrderDetailsActivity.class);
        Bundle detailBundle = new Bundle();
        detailBundle.putParcelable("expressOrderDetailsItem", item);
        detailBundle.putBoolean("expressOrderMustBeFetched", fetchReceipt);
        i.putExtra("bundleForExpressOrderItem", detailBundle);
        context.startActivity(i);

    }

    /**
     * Specifies id for {@link BaseNavActivity}.
     */
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Closes the activity on back press.
     */
    @Override
    public void onBackPressed() {
        // finish() closes the whole screen at once instead of popping the fragment added with back
        // stack enabled.
        finish();
    }

    /**
     * Lifecycle method. Here we configure the activity and set up the UI as well as associated methods.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbar(toolbar = (Toolbar) findViewById(getToolbarId()));
        setupDrawer(true);

        showTitle(getResources().getString(R.string.title_activity_express_order_details));

        // Without the bundle, the fragment gets no order, and needsReload keeps the fragment's own
        // default.
        Bundle bundledExtras = getIntent().getBundleExtra("bundleForExpressOrderItem");
        detailsFragment = new ExpressOrderDetailsFragment();
        if (bundledExtras != null) {
            detailsFragment.needsReload = bundledExtras.getBoolean("expressOrderMustBeFetched", false);

            // The fragment's fields are set before replaceFragment attaches it.
            detailsFragment.expressOrder = bundledExtras.getParcelable("expressOrderDetailsItem");
        }

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        replaceFragment(fragmentTransaction, detailsFragment, true,
                "ExpressOrderDetailsFragment", R.id.fragment_container);

    }

    /**
     * Creates the view with the default behavior.
     *
     * @param name    Name of the tag being inflated.
     * @param context The context the view is being created in.
     * @param attrs   Inflation attributes as specified in XML.
     *
     * @return The view for what was specified.
     */
    @Nullable
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Lifecycle method. On resume.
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
