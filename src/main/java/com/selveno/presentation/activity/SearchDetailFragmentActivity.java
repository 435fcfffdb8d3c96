/*
 * Picks the fragment once, on first creation, and gives it the intent's extras as its arguments.
 */
package com.selveno.presentation.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.es.CEdev.R;
import com.es.CEdev.framework.BaseNavActivity;
import com.lornelix.presentation.coreFragments.PartsListFragment;
import com.lornelix.presentation.coreFragments.pagesForProductDetail.ProductDetailsDocsFragment;

import app.callback.MessageCallback;

/**
 * Shows what a search result stands for: the documents of a model or part ("productDetailsDocs"),
 * or the parts list of a model ("productDetailsParts").
 * The "currentFragment" extra picks the screen; the other extras are handed to it.
 */
public class SearchDetailFragmentActivity extends BaseNavActivity implements MessageCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        setupDrawer(false);
        // After recreation the fragment manager restores the fragment already in place, so adding
        // another would stack a second one.
        if (savedInstanceState != null) {
            return;
        }
        String currentFragment = getIntent().getStringExtra("currentFragment");
        if ("productDetailsDocs".equals(currentFragment)) {
            showFragment(new ProductDetailsDocsFragment(), "ProductDetailsDocsFragment");
        } else if ("productDetailsParts".equals(currentFragment)) {
            // Written into the intent before showFragment reads the extras, since getExtras
            // returns a copy; set later, the flag would not reach the fragment.
            getIntent().putExtra("partsListVisibility", true);
            showFragment(new PartsListFragment(), "PartsListFragment");
        } else {
            // Any other value, null included, stops the activity with an exception.
            throw new IllegalArgumentException("Activity extras does not include a known currentFragment");
        }
    }

    private void showFragment(Fragment fragment, String tag) {
        fragment.setArguments(getIntent().getExtras());
        // Kept off the back stack, so back closes the activity rather than leaving an empty
        // container.
        replaceFragment(getSupportFragmentManager().beginTransaction(), fragment, false, tag, R.id.fragment_container);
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
