package com.selveno.presentation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.es.CEdev.R;
import com.es.CEdev.framework.BaseNavActivity;
import com.es.CEdev.utils.Callback;
import com.selveno.domain.models.branchInformation.DataBranchInformation;
import com.selveno.presentation.coreFragments.BranchDetailsFragment;
import com.selveno.presentation.coreFragments.BranchTabsFragment;

import org.koin.java.KoinJavaComponent;

import app.callback.MessageCallback;
import app.controller.BranchInformationController;

/**
 * Branch lookup screens in one container. The "currentFragment" extra picks the first one:
 * "branchDetails" shows the branch given as "branchDetailsData", or loads the one whose id is
 * "branchDetailsId"; anything else (or none) shows the
 * lookup tabs (list and map). Once the user makes a branch theirs, the screen closes with
 * RESULT_OK and the branch's name as "changedBranchName".
 */
public class BranchInformationActivity extends BaseNavActivity implements MessageCallback {

    private BranchInformationController branchRepository;

    public static Intent createIntent(Context context) {
        return new Intent(context, BranchInformationActivity.class);
    }

    private final Callback branchChanged = new Callback() {
        @Override
        public void onDone() {
            DataBranchInformation branch = branchRepository.getSavedBranch();
            Intent result = new Intent();
            result.putExtra("changedBranchName", branch != null ? branch.name : null);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar((Toolbar) findViewById(getToolbarId()));
        setupDrawer(false);
        branchRepository = KoinJavaComponent.get(BranchInformationController.class);

        Bundle extras = getIntent().getExtras();
        String currentFragment = extras != null ? extras.getString("currentFragment") : null;

        if ("branchDetails".equalsIgnoreCase(currentFragment)) {
            showDetails(extras);
        } else {
            BranchTabsFragment tabs = BranchTabsFragment.newInstance(extras);
            tabs.callback = branchChanged;
            showTitle(getString(R.string.branchLookupTitle));
            replaceFragment(getSupportFragmentManager().beginTransaction(), tabs, true, BranchTabsFragment.TAG, R.id.fragment_container);
            // back from a branch's details to the lookup takes the lookup's title again
            getSupportFragmentManager().addOnBackStackChangedListener(() -> {
                if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == tabs) {
                    showTitle(getString(R.string.branchLookupTitle));
                }
            });
        }
    }

    /** The lookup's 'my branch' header asks for that branch's details with SINGLE_TOP: they come over the lookup. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("branchDetails".equalsIgnoreCase(intent.getStringExtra("currentFragment"))) {
            showDetails(intent.getExtras());
        }
    }

    private void showDetails(Bundle extras) {
        BranchDetailsFragment details = new BranchDetailsFragment();
        details.branchRepository = branchRepository;
        details.branch = (DataBranchInformation) extras.getSerializable("branchDetailsData");
        details.branchId = extras.getString("branchDetailsId");
        details.loader = branchChanged;
        showTitle(getString(R.string.branch_details_screen_title));
        replaceFragment(getSupportFragmentManager().beginTransaction(), details, true, "BranchDetailsFragment", R.id.fragment_container);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void updateLoginState(Boolean loggedIn) {
    }

    @Override
    public void onSuccess(String current) {
    }

    @Override
    public void onError2(String current) {
    }
}
