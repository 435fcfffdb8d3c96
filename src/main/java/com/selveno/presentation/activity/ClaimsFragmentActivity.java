/*
 * Hosts the warranty-claim screens in one fragment container and wires their Rx subjects to
 * navigation. onCreate picks the first screen, which is never put on the back stack; claim forms
 * opened from the list or an import, and the credentials screen, go on the back stack over it.
 * Fragments report through onSuccess with their tag, and only then does the activity subscribe to
 * that fragment's subjects, dropping any earlier subscription first. The Save menu item and the
 * back key both act on the current claim form, read through claimsTabFragment.
 */
package com.selveno.presentation.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.es.CEdev.R;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.framework.BaseNavActivity;
import com.es.CEdev.utils.ActivityNavigator;
import com.es.CEdev.utils.DialogUtils;
import com.selveno.domain.models.claims.Claim;
import com.selveno.domain.models.claims.ClaimsItem;
import com.selveno.presentation.coreFragments.ClaimsSettingFragment;
import com.selveno.presentation.coreFragments.ClaimsTabFragment;
import com.selveno.presentation.coreFragments.RetrieveClaimsFragment;
import com.selveno.presentation.coreFragments.ViewClaimsFragment;

import app.callback.MessageCallback;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Hosts the warranty claim screens in one container. The "currentFragment" extra picks the first
 * one: "claimsTabForms" (a new claim form), "claimsViewClaims" (my claims), "claimsRetrievalCode"
 * (import a claim by transfer code, optionally given as "transferCode") or "claimsSetting"
 * (claim-service credentials). A claim picked in the list or imported opens in the claim form.
 */
public class ClaimsFragmentActivity extends BaseNavActivity implements MessageCallback {

    private String currentFragment;
    /**
     * Always the last claim form built by showClaim; the menu, the back key and the retry
     * subscription all act on this one.
     */
    private ClaimsTabFragment claimsTabFragment;
    private ViewClaimsFragment viewClaimsFragment;
    private RetrieveClaimsFragment retrieveClaimsFragment;
    private ClaimsSettingFragment claimsSettingFragment;
    /**
     * The list's refresh trigger; as a PublishSubject it only reaches observers subscribed when a
     * value is sent.
     */
    private final PublishSubject<Object> refreshSignal = PublishSubject.create();

    /**
     * Each stays null until its fragment first reports success, hence the null check in
     * unsubscribe.
     */
    private Subscription itemSubscription;
    private Subscription claimSubscription;
    private Subscription bannerSubscription;
    private Subscription retrySubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar((Toolbar) findViewById(getToolbarId()));
        setupDrawer(false);

        Bundle extras = getIntent().getExtras();
        // A missing extra falls back to the new claim form; any unknown value reaches the same
        // else branch.
        currentFragment = extras != null && extras.getString("currentFragment") != null
                ? extras.getString("currentFragment") : "claimsTabForms";

        // Back on the list from a claim form, the list is read again.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // viewClaimsFragment is set only when the list is the first screen, and an empty back
            // stack means the claim form pushed over it was popped.
            if (viewClaimsFragment != null && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                refreshSignal.onNext(true);
            }
        });

        if (currentFragment.equalsIgnoreCase("claimsViewClaims")) {
            viewClaimsFragment = new ViewClaimsFragment();
            viewClaimsFragment.refreshSignal = refreshSignal;
            // false keeps the first screen off the back stack, so back from it leaves the
            // activity.
            showFragment(viewClaimsFragment, "ViewClaimsFragment", false);
        } else if (currentFragment.equalsIgnoreCase("claimsRetrievalCode")) {
            retrieveClaimsFragment = new RetrieveClaimsFragment();
            // The code is passed on as fragment arguments only when given; otherwise the screen
            // starts with no arguments.
            if (extras != null && extras.getString("transferCode") != null) {
                Bundle arguments = new Bundle();
                arguments.putString("transferCode", extras.getString("transferCode"));
                retrieveClaimsFragment.setArguments(arguments);
            }
            showFragment(retrieveClaimsFragment, "RetrieveClaimsFragment", false);
        } else if (currentFragment.equalsIgnoreCase("claimsSetting")) {
            claimsSettingFragment = new ClaimsSettingFragment();
            showFragment(claimsSettingFragment, "ClaimsSettingFragment", false);
        } else {
            showClaim(null, null, false);
        }
    }

    /**
     * Opens the claim form: a new claim when claim is null, else the given one with its status.
     */
    private void showClaim(Claim claim, String status, boolean addToBackStack) {
        claimsTabFragment = new ClaimsTabFragment();
        // With a null claim nothing is set on the form, so claimStatus stays unset as well.
        if (claim != null) {
            claimsTabFragment.setClaim(claim);
            claimsTabFragment.claimStatus = status;
        }
        showFragment(claimsTabFragment, ClaimsTabFragment.TAG, addToBackStack);
    }

    private void showFragment(BaseFragment fragment, String tag, boolean addToBackStack) {
        prepareForFragment();
        replaceFragment(getSupportFragmentManager().beginTransaction(), fragment, addToBackStack, tag, R.id.fragment_container);
    }

    private final Action1<Object> claimItemAction = new Action1<Object>() {
        @Override
        public void call(Object o) {
            ClaimsItem item = (ClaimsItem) o;
            // Pushed on the back stack, so back returns to the list, which the back-stack listener
            // then refreshes.
            showClaim(item.claim, item.status, true);
        }
    };

    private final Action1<Object> importedClaimAction = new Action1<Object>() {
        @Override
        public void call(Object o) {
            Claim claim = (Claim) o;
            // An imported claim without claimDetails opens with a null status.
            showClaim(claim, claim.claimDetails != null ? claim.claimDetails.status : null, true);
        }
    };

    /**
     * The claim form asks for the claim-service credentials: they are entered over the form, which
     * comes back once they are stored.
     */
    private final Action1<Object> credentialsAction = new Action1<Object>() {
        @Override
        public void call(Object o) {
            claimsSettingFragment = new ClaimsSettingFragment();
            claimsSettingFragment.finishOnSuccessFlag = true;
            // On the back stack, so popping it shows the same form instance again.
            showFragment(claimsSettingFragment, "ClaimsSettingFragment", true);
        }
    };

    private final Action1<Object> signInAction = new Action1<Object>() {
        @Override
        public void call(Object o) {
            // Fired by the import screen's banner taps.
            ActivityNavigator.openMainScreenOrError(ClaimsFragmentActivity.this);
        }
    };

    @Override
    public void onSuccess(String current) {
        // Re-runs onPrepareOptionsMenu, so Save visibility follows whichever fragment just
        // reported.
        invalidateOptionsMenu();
        if (current.equalsIgnoreCase(ClaimsTabFragment.TAG)) {
            showTitle(getString(R.string.claims_form_title));
            // The old subscription is dropped first, so only the newest form's retrySubject drives
            // credentialsAction.
            unsubscribe(retrySubscription);
            retrySubscription = claimsTabFragment.retrySubject.subscribe(credentialsAction);
        } else if (current.equalsIgnoreCase("ViewClaimsFragment")) {
            showTitle(getString(R.string.claims_view_title));
            unsubscribe(itemSubscription);
            // Subscribes to the list kept in viewClaimsFragment, which onCreate sets.
            itemSubscription = viewClaimsFragment.itemSubject.subscribe(claimItemAction);
        } else if (current.equalsIgnoreCase("RetrieveClaimsFragment")) {
            showTitle(getString(R.string.claims_import_title));
            unsubscribe(claimSubscription);
            unsubscribe(bannerSubscription);
            // The import screen has two streams: an imported claim and banner taps.
            claimSubscription = retrieveClaimsFragment.claimSubject.subscribe(importedClaimAction);
            bannerSubscription = retrieveClaimsFragment.bannerClicks.subscribe(signInAction);
        } else if (current.equalsIgnoreCase("ClaimsSettingFragment")) {
            showTitle(getString(R.string.claims_settings_title));
        }
    }

    @Override
    public void onError2(String current) {
        // Only the form's and the list's subscriptions are dropped on error; the import screen's
        // stay.
        if (ClaimsTabFragment.TAG.equalsIgnoreCase(current)) {
            unsubscribe(retrySubscription);
        } else if ("ViewClaimsFragment".equalsIgnoreCase(current)) {
            unsubscribe(itemSubscription);
        }
    }

    private void unsubscribe(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private boolean isClaimFormShown() {
        // isResumed separates the form on screen from one covered by the credentials screen or
        // already popped.
        return claimsTabFragment != null && claimsTabFragment.isResumed;
    }

    /**
     * The claim form has a Save action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The Save item is always inflated; onPrepareOptionsMenu decides whether it shows.
        getMenuInflater().inflate(R.menu.claims_form_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem save = menu.findItem(R.id.saveTarget);
        if (save != null) {
            // Visible only while a resumed claim form is still editable.
            save.setVisible(isClaimFormShown() && claimsTabFragment.isEditable());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.saveTarget && isClaimFormShown()) {
            // The menu passes false to saveAction, the back dialog passes true.
            claimsTabFragment.saveAction.call(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving a claim form that can still be edited asks whether to save it first.
     */
    @Override
    public void onBackPressed() {
        if (isClaimFormShown() && claimsTabFragment.isEditable()) {
            // The dialog's callbacks are Kotlin functions, so each lambda returns Unit.INSTANCE;
            // Save hands off to the form's saveAction without leaving here, Discard performs the
            // normal back.
            DialogUtils.showSaveDiscardDialog(this, R.string.claim_leave_title, R.string.claim_leave_message,
                    R.string.save, R.string.cancel, R.string.discard,
                    () -> {
                        claimsTabFragment.saveAction.call(true);
                        return kotlin.Unit.INSTANCE;
                    },
                    () -> {
                        super.onBackPressed();
                        return kotlin.Unit.INSTANCE;
                    });
        } else {
            // Any other screen, or a form no longer editable, just goes back.
            super.onBackPressed();
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void updateLoginState(Boolean isLoggedIn) {
    }
}
