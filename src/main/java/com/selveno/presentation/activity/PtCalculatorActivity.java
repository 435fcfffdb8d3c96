/*
 * Hosts PtCalculatorFragment and switches to PtCalculatorRefrigerantDetailsFragment when a
 * refrigerant is chosen. The fragments report which page is showing by passing their LOG_TAG to
 * onSuccess or onError2. currentPage then drives back navigation, and when the calculator page
 * reports success, refrigerantCallback is subscribed to its saveSubject. The callback puts the
 * emitted Refrigerant in a bundle, changes the title and replaces the content with the details
 * fragment. The toolbar's search item is used to share the selected result as plain text.
 */
package com.selveno.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.selveno.presentation.coreFragments.PtCalculatorFragment;
import com.selveno.presentation.coreFragments.PtCalculatorRefrigerantDetailsFragment;

import com.es.CEdev.R;
import app.callback.MessageCallback;
import app.callback.Refrigerant;

import rx.Subscription;
import rx.functions.Action1;

public class PtCalculatorActivity extends BaseNavActivity implements MessageCallback {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private PtCalculatorFragment calculatorFragment;
    private PtCalculatorRefrigerantDetailsFragment refrigerantDetailsFragment;

    private Subscription refrigerantSubscription;

    /**
     * Null until a fragment first reports; onBackPressed calls equals on it, so a report must come
     * before the back key is handled.
     */
    private String currentPage;


    @Override
    public void onError2(String result) {
        currentPage = result;
        // An error report from the calculator page ends the saveSubject subscription, so
        // refrigerantCallback stops getting selections.
        if (currentPage.equals(PtCalculatorFragment.LOG_TAG) && refrigerantSubscription != null) {
            refrigerantSubscription.unsubscribe();
        }
    }

    @Override
    public void onSuccess(String result) {
        currentPage = result;
        if (currentPage.equals(PtCalculatorFragment.LOG_TAG)) {
            showTitle(getResources().getString(R.string.pt_calculator_title));
            // If saveSubject is null, no subscription is made and choosing a refrigerant does not
            // open the details page.
            if (calculatorFragment.saveSubject != null) {
                refrigerantSubscription = calculatorFragment.saveSubject.subscribe(refrigerantCallback);
            }
        }

        if (currentPage.equals(PtCalculatorRefrigerantDetailsFragment.LOG_TAG)) {

        }
    }

    @Override
    public void updateLoginState(Boolean isLoggedIn) {
    }

    @Override
    protected int getToolbarId() {
        return R.id.my_awesome_toolbar;
    }

    @Override
    public void onBackPressed() {
        // Any page value other than the two tags falls through, and the back key then does
        // nothing.
        if (currentPage.equals(PtCalculatorFragment.LOG_TAG)) {
            finish();
        } else if (currentPage.equals(PtCalculatorRefrigerantDetailsFragment.LOG_TAG)) {
            fragmentManager.popBackStack();
            // The title is reset here because refrigerantCallback changed it to the refrigerant's
            // name.
            showTitle(getResources().getString(R.string.pt_calculator_title));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        toolbar3 = (Toolbar) findViewById(getToolbarId());
        setToolbar(toolbar3);
        setupDrawer(true);
        showTitle(getResources().getString(R.string.pt_calculator_title));

        calculatorFragment = new PtCalculatorFragment();
        // A single details fragment is created here and reused for every selection;
        // refrigerantCallback replaces its arguments each time.
        refrigerantDetailsFragment = new PtCalculatorRefrigerantDetailsFragment();

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        replaceFragment(fragmentTransaction, calculatorFragment, true, PtCalculatorFragment.LOG_TAG, R.id.content_frame);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // searchItem and cartItem are inherited fields and are used only after
        // super.onCreateOptionsMenu has run.
        setupToolbarMenu();
        return true;
    }

    public void setupToolbarMenu() {
        showSearch = true;
        showHome = false;
        showCart = false;
        searchItem.setVisible(true);
        // The search item shares the selected calculator result as plain text
        searchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Sharing happens only when the result text is not empty. Returning false, in
                // either case, leaves the click unconsumed for the usual menu handling.
                if (calculatorFragment.getSelectedResult().length() > 0) {
                    Intent share = new Intent();
                    share.setAction(android.content.Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_SUBJECT, calculatorFragment.getSelectedRefrigerantName());
                    share.putExtra(Intent.EXTRA_TEXT, calculatorFragment.getSelectedResult());
                    share.setType("text/plain");
                    startActivity(share);
                }
                return false;
            }
        });
        cartItem.setVisible(false);
    }

    /**
     * Shows the details of the refrigerant emitted by PtCalculatorFragment.
     */
    Action1<Object> refrigerantCallback = new Action1<Object>() {
        @Override
        public void call(Object data) {
            Bundle bundle = new Bundle();
            Refrigerant selectedRefrigerant = (Refrigerant) data;

            bundle.putSerializable("refrigerantDetails", selectedRefrigerant);
            // Example: a refrigerant named "R22" gives the title "R22 Details".
            showTitle(selectedRefrigerant.name + " Details");

            // The old arguments are cleared before the new bundle is set, so the reused fragment
            // holds only the current refrigerant.
            if (refrigerantDetailsFragment.getArguments() != null)
                refrigerantDetailsFragment.getArguments().clear();
            refrigerantDetailsFragment.setArguments(bundle);

            fragmentTransaction = fragmentManager.beginTransaction();
            replaceFragment(fragmentTransaction, refrigerantDetailsFragment, true, PtCalculatorRefrigerantDetailsFragment.LOG_TAG, R.id.content_frame);
        }
    };
}
