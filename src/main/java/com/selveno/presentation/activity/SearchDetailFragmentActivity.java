package com.selveno.presentation.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.es.CEdev.R;
import com.es.CEdev.framework.BaseNavActivity;
import com.lornelix.presentation.coreFragments.PartsListFragment;
import com.lornelix.presentation.coreFragments.pagesForProductDetail.ProductDetailsDocsFragment;
import com.selveno.presentation.coreFragments.componentFragments.WhereUsedDetailFragment;

import app.api.response.SessionViewModel;
import app.callback.MessageCallback;
import app.controller.SearchController;
import app.parts.model.PartModelResponse;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;

/**
 * Shows what a search result stands for: the documents of a model or part ("productDetailsDocs"),
 * the parts list of a model ("productDetailsParts") or the models a part is used in ("whereUsed").
 * The "currentFragment" extra picks the screen; the other extras are handed to it.
 */
public class SearchDetailFragmentActivity extends BaseNavActivity implements MessageCallback {

    private Subscription whereUsedSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        setupDrawer(false);
        if (savedInstanceState != null) {
            return;
        }
        String currentFragment = getIntent().getStringExtra("currentFragment");
        if ("productDetailsDocs".equals(currentFragment)) {
            showFragment(new ProductDetailsDocsFragment(), "ProductDetailsDocsFragment");
        } else if ("productDetailsParts".equals(currentFragment)) {
            getIntent().putExtra("partsListVisibility", true);
            showFragment(new PartsListFragment(), "PartsListFragment");
        } else if ("whereUsed".equals(currentFragment)) {
            loadWhereUsed(getIntent().getStringExtra("whereUsedPartNumber"));
        } else {
            throw new IllegalArgumentException("Activity extras does not include a known currentFragment");
        }
    }

    private void showFragment(Fragment fragment, String tag) {
        fragment.setArguments(getIntent().getExtras());
        replaceFragment(getSupportFragmentManager().beginTransaction(), fragment, false, tag, R.id.fragment_container);
    }

    /**
     * The models come back on the search controller's where-used stream; the list is shown once
     * they arrive.
     */
    private void loadWhereUsed(String partNumber) {
        SearchController searchController = KoinJavaComponent.get(SearchController.class);
        whereUsedSubscription = searchController.whereUsedParts.subscribe(result -> {
            whereUsedSubscription.unsubscribe();
            WhereUsedDetailFragment fragment = new WhereUsedDetailFragment();
            fragment.usages = (PartModelResponse) result;
            showFragment(fragment, "WhereUsedDetailFragment");
        });
        searchController.searchWhereUsedParts(partNumber, KoinJavaComponent.get(SessionViewModel.class).formatStatus(true));
    }

    @Override
    public void onDestroy() {
        if (whereUsedSubscription != null) {
            whereUsedSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onError2(String errorMessage) {
    }

    @Override
    public void updateLoginState(Boolean loggedIn) {
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
