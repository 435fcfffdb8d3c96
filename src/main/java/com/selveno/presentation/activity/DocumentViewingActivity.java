package com.selveno.presentation.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.coreFragments.DocumentViewingFragment;
import com.es.CEdev.framework.BaseNavActivity;
import com.es.CEdev.utils.PreferencesStore;

import com.es.CEdev.R;
import app.push.Logger;
import app.callback.MessageCallback;

import org.koin.java.KoinJavaComponent;
/**
 * Activity for viewing documents.
 */
public class DocumentViewingActivity extends BaseNavActivity implements MessageCallback {

    /**
     * The public fields below are copied into the fragment in showFragment, so they must be filled
     * before it runs.
     */
    public boolean loadingFromStream = false;
    public byte[] documentBytes = new byte[0];
    public boolean showToolbar = true;
    /**
     * Document URI.
     */
    public String documentUri = "";
    /**
     * PDF Document name.
     */
    public String pdfDocumentName = "";
    /**
     * This title is used when neither the intent nor the saved state supplies one.
     */
    public String pageTitle = "Document Viewer";
    /**
     * Context in which this instance of the application is running.
     */
    private Context appContext;
    /**
     * Toolbar of this screen.
     */
    private Toolbar documentToolbar;
    /**
     * Logs information for debugging and release.
     */
    private Logger logger;
    /**
     * Boundle of state we are currently using.
     */
    private Bundle savedState;
    /**
     * Classic fragment manager.
     */
    private FragmentManager fragmentManager;
    /**
     * Classic fragment transaction.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Callback tag.
     */
    private String currentTag;
    /**
     * Document fragment to load.
     */
    private DocumentViewingFragment documentFragment;

    private static String logTag = "DocumentViewingActivity";

    /**
     * Creates the document viewing fragment.
     */
    private void createFragment() {
        documentFragment = new DocumentViewingFragment();
    }

    /**
     * Sets the document viewing fragment values. Replaces the fragment on the current page.
     *
     * @param backStackEnabled Flag passed on when replacing the fragment.
     */
    @SuppressLint("CommitTransaction")
    private void showFragment(boolean backStackEnabled) {
        // The fragment's fields are set before replaceFragment, so they are in place when the
        // fragment is attached.
        showHomeUp();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        documentFragment.documentUri = documentUri;
        documentFragment.loadingFromStream = loadingFromStream;
        documentFragment.documentData = documentBytes;
        documentFragment.documentName = pdfDocumentName;

        replaceFragment(
                fragmentTransaction,
                documentFragment,
                backStackEnabled,
                "DocumentViewingFragment",
                R.id.fragment_container);
    }

    /**
     * Hides the menu items handled by {@link BaseNavActivity}.
     */
    public void hideMenuItems() {
        homeItem.setVisible(false);
        cartItem.setVisible(false);
    }

    /**
     * Callback for error. We are not doing anything with this right now.
     */
    @Override
    public void onError2(String tag) {
        currentTag = tag;
        boolean onPage = getSupportFragmentManager().findFragmentByTag(currentTag) instanceof DocumentViewingFragment;

    }

    /**
     * Callback for success. We are not doing anything with this right now.
     */
    @Override
    public void onSuccess(String tag) {
        currentTag = tag;
        boolean onPage = getSupportFragmentManager().findFragmentByTag(currentTag) instanceof DocumentViewingFragment;

    }

    /**
     * Specifies id for {@link BaseNavActivity}.
     */
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Handles the back button navigation, popping the current fragment from the back stack if on it, else just
     * default back button behavior.
     */
    @Override
    public void onBackPressed() {
        // With any back-stack entry, back pops one entry instead of leaving the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Lifecycle method. Here we prepare the Document Viewing Activity. Run on Activity Creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        appContext = getApplicationContext();
        this.savedState = savedInstanceState;

        setToolbar(documentToolbar = (Toolbar) findViewById(getToolbarId()));
        setupDrawer(false);
        logger = KoinJavaComponent.get(Logger.class);
        /*
         * We are looking for the String documentUri attached to the Intent passed to this Activity from the calling
         * page.  If it is there, grab it, else log the error and continue on.
         */
        documentBytes = KoinJavaComponent.get(PreferencesStore.class).getPdfDocument();
        if (getIntent().getExtras() != null && !getIntent().getExtras().isEmpty() && savedInstanceState == null) {
            if (getIntent().getExtras().getString("documentUri") != null) {
                documentUri = getIntent().getExtras().getString("documentUri");
            }
            if (getIntent().getExtras().getString("documentViewPageTitle") != null) {
                pageTitle = getIntent().getExtras().getString("documentViewPageTitle");
            }
            // A missing extra means not loading from a stream.
            loadingFromStream = getIntent().getExtras().getBoolean("loadingFromStream", false);
            if (getIntent().getExtras().getString("pdfDocumentName") != null) {
                pdfDocumentName = getIntent().getExtras().getString("pdfDocumentName");
            }
            // A missing extra defaults to true.
            showToolbar = getIntent().getExtras().getBoolean("documentShowToolbar", true);
            createFragment();
            showFragment(true);
        } else if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState.
            pageTitle = savedInstanceState.getString("documentViewPageTitle");
            documentUri = savedInstanceState.getString("documentUri");
            // The FragmentManager hands back its restored instance, so documentFragment refers to
            // the fragment actually on screen.
            documentFragment = (DocumentViewingFragment)
                    getSupportFragmentManager().getFragment(savedInstanceState, "DocumentViewingFragment");
            loadingFromStream = savedInstanceState.getBoolean("loadingFromStream");
            pdfDocumentName = savedInstanceState.getString("pdfDocumentName");
            showToolbar = savedInstanceState.getBoolean("documentShowToolbar");
        } else {
            logger.logTagged(logTag, 'e', "Document Viewing Activity could not find currentFragment in Intent Extras.");
        }

        showTitle(pageTitle);

        if (!showToolbar) {
            documentToolbar.setVisibility(View.GONE);
        }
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
        // Home and cart items are not needed on this screen.
        hideMenuItems();

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Lifecycle method. When activity is paused.
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Handles the result of a permission request, sharing the document unless it was denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is cancelled. Only the first result is checked.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
            documentFragment.shareDocument();
        }
    }

    /**
     * Lifecycle method. When the client can restore saved instance state.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Lifecycle method. This is called when we want to preserve the instaceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("documentViewPageTitle", pageTitle);
        outState.putString("documentUri", documentUri);
        outState.putBoolean("loadingFromStream", loadingFromStream);
        outState.putString("pdfDocumentName", pdfDocumentName);
        outState.putBoolean("documentShowToolbar", showToolbar);
        // The fragment is saved under the same key onCreate uses to fetch it back.
        if (documentFragment != null) {
            getSupportFragmentManager().putFragment(outState, "DocumentViewingFragment", documentFragment);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Not used here.
     */

    @Override
    public void updateLoginState(Boolean isExpression) {

    }
}
