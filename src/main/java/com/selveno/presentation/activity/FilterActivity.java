/*
 * Shows a FilterAhriFragment in the content frame, passing the launch extras through as its
 * arguments. When the user backs out, the fragment's state goes back in two ways: the selected
 * filters go to the caller in the result intent, and the filtered results are stored in
 * SettingsStore.
 */
package com.selveno.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.es.CEdev.framework.BaseNavActivity;
import com.es.CEdev.utils.SettingsStore;
import com.selveno.presentation.coreFragments.componentFragments.FilterAhriFragment;

import com.es.CEdev.R;
import app.callback.MessageCallback;

import org.koin.java.KoinJavaComponent;

/**
 * Hosts the AHRI filter fragment and returns the selected filters to the caller.
 */
public class FilterActivity extends BaseNavActivity implements MessageCallback {
    private FilterAhriFragment filterFragment;
    private Toolbar toolbar;

    @Override
    public void updateLoginState(Boolean isLoggedIn) {
    }

    /**
     * Both MessageCallback results are ignored by this activity.
     */
    @Override
    public void onError2(String result) {
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    protected int getToolbarId() {
        return R.id.my_awesome_toolbar;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed so that it is in place when the activity
        // closes. The selected filters go as a Serializable inside a nested bundle under the key
        // "filterReturn", so the caller has to read that bundle first. filteredResults do not
        // travel in the intent; they go through SettingsStore.saveTempAhriResults.
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("filtersSelected", filterFragment.selectedFilters);

        SettingsStore settingsStore = KoinJavaComponent.get(SettingsStore.class);
        settingsStore.saveTempAhriResults(this, filterFragment.filteredResults);

        returnIntent.putExtra("filterReturn", bundle);
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(getToolbarId());
        setToolbar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        showTitle(getResources().getString(R.string.filter_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        showCart = false;
        setupDrawer(false);
        filterFragment = new FilterAhriFragment();
        Bundle extras = getIntent().getExtras();
        // Without extras the fragment gets no arguments at all, not an empty bundle.
        if (extras != null) {
            filterFragment.setArguments(extras);
        }
        replaceFragment(getSupportFragmentManager().beginTransaction(), filterFragment, true, FilterAhriFragment.TAG, R.id.content_frame);
    }
}
