/*
 * Shows one product's specifications inside a fragment, while a loading indicator covers the wait.
 * onCreate reads the product from the "productInfo" extra, asks the controller for its
 * specifications and shows the indicator. onResume subscribes to the controller's specification
 * subject and its error subject. A specification response is parsed into an ordered map, handed to
 * the fragment together with the product title and image URL, and the fragment is added to
 * fragment_container. onPause drops only the specification subscription and puts a new subject in
 * the controller's field, so the two lifecycle methods must stay paired.
 */
package com.selveno.presentation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.lornelix.presentation.coreFragments.pagesForProductDetail.ProductDetailsSpecsFragment;
import com.selveno.domain.models.productSearch.productSearchSuccess.DataProductSearch;

import com.es.CEdev.R;
import app.res.ids.StyleIds;
import app.controller.LoadingIndicator;
import app.controller.ProductDetailsController;
import app.push.Logger;
import app.callback.MessageCallback;

import rx.subjects.BehaviorSubject;

import rx.Subscription;
import rx.functions.Action1;

import java.util.LinkedHashMap;

public class SpecificationsFragmentActivity extends BaseNavActivity implements MessageCallback {

    /**
     * Ordered map of specification entries, rebuilt from parseDataMap on every response; it is
     * empty from onCreate until the first response arrives.
     */
    private LinkedHashMap<String, String> specifications;
    private ProductDetailsController productRepository;
    Subscription specsSubscription;
    private MenuItem hideableMenuItem;
    Subscription errorSubscription;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    DataProductSearch productSearch;
    private ProductDetailsSpecsFragment specsFragment;
    private Activity activity;
    private Toolbar toolbar10;
    private LoadingIndicator specsPresenter;

    // create the Specs Fragment onto the Activity
    private void createSpecsFragment() {
        // Built once in onCreate; every call to showSpecsFragment fills in and adds this same
        // instance.
        specsFragment = new ProductDetailsSpecsFragment();
    }

    @SuppressLint("CommitTransaction")
    private void showSpecsFragment() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The fields are assigned before addFragment runs, so the fragment carries the data when
        // the transaction hands it over.
        specsFragment.specifications = specifications;
        // productSearch is only set in onCreate on a fresh launch with extras, so this relies on
        // that branch having run.
        specsFragment.description = productSearch.getTitle();
        specsFragment.imageUrl = productSearch.getImageUrl();
        this.addFragment(fragmentTransaction, specsFragment, true, "AhriSpecifications", R.id.fragment_container);
    }

    // Create subscription closures for the Observable.
    private void subscribeToData() {
        // Observable for product specification data
        if (productRepository.productSpecsSubject == null) {
            // The controller may not have a subject yet, and subscribe needs one, so one is
            // created here.
            productRepository.productSpecsSubject = BehaviorSubject.create();
        }
        // A BehaviorSubject delivers its most recent value as soon as it is subscribed to, so a
        // response already emitted before onResume arrives here right away.
        specsSubscription = productRepository.productSpecsSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object response) {
                // No scheduler is applied, so this callback runs on whichever thread the subject
                // emits on.
                specifications = productRepository.parseDataMap(response);
                showSpecsFragment();
                specsPresenter.hide();
            }
        });

        // Observable for Product Detail Error Data. It stays subscribed while paused, so an error
        // then still hides the indicator.
        if (errorSubscription != null) {
            // Each onResume makes a new error subscription, and the previous one is released first
            // so callbacks don't pile up.
            errorSubscription.unsubscribe();
        }
        errorSubscription = productRepository.productSpecsErrorSubject.subscribe(new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                // activity is the context stored in onCreate; the toast shows the throwable's
                // message text.
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                specsPresenter.hide();
            }
        });
    }

    // replace the data subject with a fresh one
    private void resetDataSource() {
        // Called from onPause. Emissions pushed to the new subject are kept and replayed to the
        // subscriber attached in onResume.
        productRepository.productSpecsSubject = BehaviorSubject.create();

    }

    @Override
    public void onError2(String title) {
    }

    @Override
    public void onSuccess(String title) {
        // The incoming title is ignored; the toolbar always shows the fixed specifications string.
        showTitle(this.getResources().getString(R.string.specifications_title));

    }

    @Override
    public void onBackPressed() {
        // With an empty back stack the default behaviour runs; otherwise only the top fragment
        // entry is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            fragmentManager.popBackStack();
        }
    }

    @SuppressLint("CommitTransaction")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        specsPresenter = org.koin.java.KoinJavaComponent.get(LoadingIndicator.class);
        // appContext and menuLocked are fields inherited from BaseNavActivity.
        appContext = this;
        menuLocked = true;

        toolbar10 = findViewById(getToolbarId());
        setToolbar(toolbar10);
        // Drawer navigation is off, and the up arrow with its own drawable is shown instead.
        setNavigationEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_as_up_indicator);

        activity = this;
        productRepository = org.koin.java.KoinJavaComponent.get(ProductDetailsController.class);
        logger = org.koin.java.KoinJavaComponent.get(Logger.class);

        specifications = new LinkedHashMap<>();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        createSpecsFragment();

        // Extras are read only on a fresh launch. When the activity is recreated with saved state,
        // neither branch runs, so no new request is made and productSearch stays null.
        if (!getIntent().getExtras().isEmpty() && savedInstanceState == null) {
            // Extract Product Information from the Intent
            productSearch = getIntent().getExtras().getParcelable("productInfo");

            // Product found, request its specifications
            if (productSearch != null) {
                // The request goes out before onResume subscribes; the BehaviorSubject keeps the
                // latest response until a subscriber is attached.
                productRepository.requestProductDetailSpecs(productSearch.getProductId());
                specsPresenter.show(this);
            } else {
                logger.logTagged("SpecificationsFragmentActivity", 'e', "Activity could not find Product ID in Intent Extras.");
            }

            // Activity was opened without any Extras or Product Info!
        } else if (getIntent().getExtras().isEmpty() && savedInstanceState == null) {
            logger.logTagged("SpecificationsFragmentActivity", 'e', "Activity Intent Extras were empty.");
            // Throwing here stops creation when the activity was started with an empty extras
            // bundle.
            throw new IllegalArgumentException("Activity can not find extras");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared options menu; configureMenuItems then hides the item this screen
        // doesn't use.
        getMenuInflater().inflate(StyleIds.options_menu, menu);

        // configure ActionBar menu items
        configureMenuItems(menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The error subscription outlives pauses, so it is released only here.
        if (errorSubscription != null) {
            errorSubscription.unsubscribe();
        }
        finish();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (specsSubscription != null) {
            // The specification subscription is released on every pause, so no fragment
            // transaction is started while the activity is paused.
            specsSubscription.unsubscribe();
        }
        // The subject is swapped after unsubscribing, so the next onResume subscribes to the fresh
        // subject.
        resetDataSource();

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes again on every resume, matching the unsubscribe done in onPause.
        subscribeToData();

    }

    // hide a menu item that is not used on this screen
    private void configureMenuItems(Menu menu) {
        hideableMenuItem = menu.findItem(R.id.hideable_menu_item);
        hideableMenuItem.setVisible(false);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void updateLoginState(Boolean status) {
    }

}
