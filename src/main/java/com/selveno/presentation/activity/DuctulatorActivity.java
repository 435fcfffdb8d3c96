package com.selveno.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.analytics.Analytics;
import com.selveno.presentation.coreFragments.DuctulatorFragment;
import com.selveno.presentation.coreFragments.DuctulatorTabFragment;

import com.es.CEdev.R;
import app.push.Logger;
import app.callback.MessageCallback;
import app.config2.AppConfig;

import org.koin.java.KoinJavaComponent;
/**
 * Activity to handle operations related to the Ductulator.
 */
public class DuctulatorActivity extends BaseNavActivity implements MessageCallback {

    /**
     * Holds this activity for the help item's click listener.
     */
    private Context activityContext;
    /**
     * The fragment for existing ducts.
     */
    private DuctulatorFragment ductulatorFragment;


    private String callbackTag;
    /**
     * Classic fragment maanager.
     */
    private FragmentManager fragmentManager;
    /**
     * Classic fragment transaction.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * The fragment for new ducts.
     */
    private DuctulatorTabFragment ductulatorTabFragment;

    public Logger logger;


    /**
     * Parses type parameter from URL and assigns it to type.
     * This logic determines whether to display existing duct or new duct.
     *
     * @param params Data to parse from URL for title.
     */
    private String parseType(Uri params) {
        // The Uri is null when the activity is started without data. The resulting
        // NullPointerException is logged and treated as "existing".
        String type;
        try {
            type = params.getQueryParameter("type");
        } catch (NullPointerException e) {
            type = "existing";
            logger.logCaught("DuctulatorActivity", 'e', e.getMessage(), true);
        }
        // A missing "type" parameter also means "existing". So "?type=new" gives "new", and no
        // data or no parameter gives "existing".
        if (type == null) {
            type = "existing";
        }

        return type;
    }

    /**
     * Sets type of fragment to be shown based on type parameter, either existing duct or new duct.
     *
     * @param type Type of fragment to show based on existing or new duct.  Defaults to existing.
     */
    private void showTypeFragment(String type) {
        // The type is never null here because parseType defaults it. Matching is case-sensitive,
        // so a value like "NEW" falls through to the existing-duct view.
        switch (type) {
            case "existing":
                showExistingDuct();
                break;
            case "new":
                showNewDuct();
                break;
            default:
                showExistingDuct();
        }
    }

    /**
     * Goes through showTypeFragment to show DuctulatorFragment, no parameters needed
     */
    private void showExistingDuct() {
        showTitle(getResources().getString(R.string.title_existing_duct));

        ductulatorFragment = new DuctulatorFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        replaceFragment(
                fragmentTransaction,
                ductulatorFragment,
                true,
                DuctulatorFragment.TAG,
                R.id.fragment_container);
    }

    /**
     * Goes through showTypeFragment to show DuctulatorTabFragment, no parameters needed
     */
    private void showNewDuct() {
        showTitle(getResources().getString(R.string.title_newduct));

        ductulatorTabFragment = new DuctulatorTabFragment();
        // The flags are set before the fragment is attached, so it reads them when it starts.
        ductulatorTabFragment.extended = true;
        ductulatorTabFragment.productKey = "newDuctTab";

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        replaceFragment(
                fragmentTransaction,
                ductulatorTabFragment,
                true,
                DuctulatorTabFragment.TAG,
                R.id.fragment_container);

        // Only the new-duct path tracks a screen view.
        Analytics.trackScreen("Calculators New Duct");
    }

    /**
     * Sets up the menu: the feedback item, no cart,
     * and a help item that opens the terms page.
     */
    public void setupMenuItems() {
        // The offers item is used as the feedback entry on this screen.
        showOffers = true;
        offersItem.setVisible(true);
        offersItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(getBaseContext(), FeedbackActivity.class);
                // We send the param pageComingFromName to the Feedback Activity
                // to know form which page it is coming
                intent.putExtra("pageComingFromName", "Duct Calculator");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Returning false does not consume the click, so normal menu item handling still
                // runs.
                return false;
            }
        });

        showCart = false;
        cartItem.setVisible(false);

        showHelp = true;
        helpItem.setVisible(true);
        helpItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The FAQ path from AppConfig is appended to the fixed base address.
                AppUtils.openUrl(activityContext,
                        "https://docs.example/mobile/FAQs/" + AppConfig.ductulatorTermsPage, "terms webview");
                return false;
            }
        });
    }

    /**
     * Callback for error. We are not doing anything with this right now.
     */
    @Override
    public void onError2(String tag) {
        callbackTag = tag;
    }

    /**
     * Callback for success. We are not doing anything with this right now.
     */
    @Override
    public void onSuccess(String tag) {
        callbackTag = tag;
    }

    /**
     * Specifies id for {@link BaseNavActivity}.
     */
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Lifecycle method. Here we configure the activity and set up the UI as well as associated methods.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // activityContext is assigned before super.onCreate.
        activityContext = this;
        super.onCreate(savedInstanceState);
        // The logger must exist before parseType, which logs when it catches the exception.
        logger = KoinJavaComponent.get(Logger.class);
        currentActivity = this;

        setToolbar(toolbar3 = (Toolbar) findViewById(getToolbarId()));
        setupDrawer(true);

        Uri params = getIntent().getData();
        String type = parseType(params);

        showTypeFragment(type);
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

        // This uses the menu items prepared by super.onCreateOptionsMenu, so it must run after
        // that call.
        setupMenuItems();

        return true;
    }

    /**
     * Not used here.
     */

    @Override
    public void updateLoginState(Boolean isExpression) {

    }
}
