/*
 * Shows the message center inside the drawer layout. A CustomMessageCenterFragment is created once
 * in onCreate and swapped into R.id.content_frame on every onResume, and each resume also records
 * a "Message Results" screen view through Analytics.
 */
package com.selveno.presentation.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseNavActivity;
import com.urbanairship.messagecenter.MessageCenterFragment;
import com.selveno.presentation.coreFragments.CustomMessageCenterFragment;

import com.es.CEdev.R;

import com.es.CEdev.utils.analytics.Analytics;

public class InboxActivity extends BaseNavActivity {
    private Toolbar toolbar8;
    private MessageCenterFragment messageCenterFragment;

    @Override
    protected int getToolbarId() {
        return R.id.my_awesome_toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        toolbar8 = findViewById(getToolbarId());
        setToolbar(toolbar8);
        showTitle(getResources().getString(R.string.inbox_title));
        setupDrawer(true);
        // The inherited menuLocked flag is set after setupDrawer(true) has built the drawer.
        menuLocked = true;
        messageCenterFragment = new CustomMessageCenterFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commit here runs after super.onResume, so the activity has resumed before the fragment
        // goes in.
        fragmentTransaction
                .replace(R.id.content_frame, messageCenterFragment, "message_center")
                .commit();
        Analytics.trackScreen("Message Results");
    }

    @Override
    public void updateLoginState(Boolean isLoggedIn) {
    }
}
