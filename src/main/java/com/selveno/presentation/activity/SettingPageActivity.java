/*
 * Hosts the settings screen and switches to notifications when the settings fragment emits a
 * click. Fragments report their tag through MessageCallback: onSuccess sets the title and, for
 * settings, subscribes to its click subject, while onError2 releases that subscription.
 */
package com.selveno.presentation.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.selveno.presentation.coreFragments.NotificationFragment;
import com.selveno.presentation.coreFragments.SettingFragment;

import com.es.CEdev.R;
import app.res.ids.StyleIds;
import app.callback.MessageCallback;

import rx.Subscription;
import rx.functions.Action1;

public class SettingPageActivity extends BaseNavActivity implements MessageCallback {
    private SettingFragment settingFragment;
    private NotificationFragment notificationFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private String currentFragment;
    private Subscription clickSubscription;

    /**
     * Builds a new transaction on each call and passes the intent extras on to the fragment.
     */
    @SuppressLint("CommitTransaction")
    private void showNotifications() {
        notificationFragment = new NotificationFragment();
        notificationFragment.setArguments(getIntent().getExtras());
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        replaceFragment(fragmentTransaction, notificationFragment, false, "NotificationFragment",R.id.fragmentContainer);
    }

    @SuppressLint("CommitTransaction")
    private void showSettings() {
        settingFragment = new SettingFragment();
        settingFragment.setArguments(getIntent().getExtras());
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        replaceFragment(fragmentTransaction, settingFragment, true, "SettingsFragment",R.id.fragmentContainer);
    }

    @Override
    public void updateLoginState(Boolean isLoggedIn) {
    }

    @Override
    public void onError2(String errorCode) {
        currentFragment = errorCode;
        // Only the settings fragment owns a click subscription, so other tags are ignored.
        if (currentFragment.equals("SettingsFragment")) {
            if (clickSubscription != null) {
                clickSubscription.unsubscribe();
            }
        }

    }

    @Override
    public void onSuccess(String successCode) {
        currentFragment = successCode;
        if (currentFragment.equals("SettingsFragment")) {
            showTitle(getResources().getString(R.string.settingsTitle));
            // The subscription is made only if the fragment has created its subject; each click
            // replaces the content with notifications.
            if (settingFragment.clickSubject != null) {
                clickSubscription = settingFragment.clickSubject.subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        showNotifications();
                    }
                });
            }
        } else if (currentFragment.equals("NotificationFragment")) {
            showTitle(getResources().getString(R.string.notificationsTitle));
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        // With menuLocked set, onCreateOptionsMenu returns before inflating anything.
        menuLocked = true;
        toolbar3 = (Toolbar) findViewById(getToolbarId());
        setToolbar(toolbar3);
        setupDrawer(true);

        showSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When locked, the menu is left empty. Otherwise the menu is inflated and the home, cart
        // and support items are all hidden.
        if (menuLocked) {
            return true;
        }

        getMenuInflater().inflate(StyleIds.styleIdB, menu);

        homeItem = menu.findItem(R.id.menuHome);
        homeItem.setVisible(false);

        cartItem = menu.findItem(R.id.menuCart);
        cartItem.setVisible(false);

        supportItem = menu.findItem(R.id.menuSupport);
        supportItem.setVisible(false);

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
