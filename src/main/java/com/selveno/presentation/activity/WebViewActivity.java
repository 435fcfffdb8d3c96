/*
 * Wraps WebViewFragment in a navigation screen with an up arrow and no drawer. The static open
 * helpers build the intent, and onCreate passes its extras unchanged to the fragment as arguments.
 */
package com.selveno.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.es.CEdev.R;
import com.es.CEdev.framework.BaseNavActivity;
import com.selveno.presentation.coreFragments.WebViewFragment;

/**
 * Shows a page of the app's sites in WebViewFragment. The intent's extras ("urlString", "source",
 * "urlRedirect") are the fragment's arguments; a launch URI is read by the fragment itself.
 */
public class WebViewActivity extends BaseNavActivity {

    private Toolbar toolbar;

    public static void open(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("urlString", url);
        context.startActivity(intent);
    }

    /**
     * Same as open, with the redirect added under "urlRedirect".
     */
    public static void openWithRedirect(Context context, String url, String redirect) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("urlString", url);
        intent.putExtra("urlRedirect", redirect);
        context.startActivity(intent);
    }

    @Override
    public void updateLoginState(Boolean isLoggedIn) {
    }

    @Override
    protected int getToolbarId() {
        return R.id.my_awesome_toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(getToolbarId());
        setToolbar(toolbar);
        // getToolbarId names this layout's toolbar, which is made visible explicitly here.
        toolbar.setVisibility(View.VISIBLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupDrawer(false);

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment instead of adding a second.
        if (savedInstanceState == null) {
            WebViewFragment webViewFragment = new WebViewFragment();
            webViewFragment.setArguments(getIntent().getExtras());
            // Not added to the back stack, so back leaves the activity.
            replaceFragment(getSupportFragmentManager().beginTransaction(), webViewFragment, false, "WebViewFragment", R.id.content_frame);
        }
    }
}
