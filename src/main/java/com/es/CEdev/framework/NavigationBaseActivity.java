package com.es.CEdev.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.es.CEdev.R;

import org.koin.androidx.viewmodel.compat.ViewModelCompat;
import org.koin.java.KoinJavaComponent;

import app.api.response.SessionViewModel;
import app.auth.repository.SessionController;
import app.push.Logger;

/**
 * Base of the screens under the app's toolbar: shows the navigation layout, puts the toolbar the
 * screen names in place, swaps fragments into the screen's container and signs out from the menu.
 */
public abstract class NavigationBaseActivity extends ToolbarActivity {

    public static final String TAG = NavigationBaseActivity.class.getSimpleName();

    protected Activity activity;
    protected Activity activityInstance;
    protected Activity currentActivity;
    protected Context appContext;
    protected Logger logger;
    protected SessionViewModel session;
    protected boolean lockMenu = false;
    /** The options menu's torch item, hidden unless a scanning screen shows it. */
    protected MenuItem torchMenuItem;
    /**
     * Cleared by a screen before it adds its first fragment. The first fragment is not put on the
     * back stack, so back on it closes the screen and back from a later one returns to the one
     * before.
     */
    protected boolean fragmentAdded = false;

    private boolean drawerEnabled = false;
    private AuthenticationViewModel signOut;

    public static void dismissDialog(MaterialDialog dialog) {
        dialog.dismiss();
    }

    public void showDialog(MaterialDialog dialog) {
        dialog.show();
    }

    protected int getLayoutResId() {
        return R.layout.navigation_activity;
    }

    /** Called when the user signs in or out. */
    public abstract void updateLoginState(Boolean loggedIn);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        activity = this;
        logger = KoinJavaComponent.get(Logger.class);
        session = KoinJavaComponent.get(SessionViewModel.class);
        signOut = ViewModelCompat.getViewModel(this, AuthenticationViewModel.class);
        signOut.getLogoutSucceeded().observe(this, done -> updateLoginState(false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    /** Shows the toolbar as this screen's action bar; the layout's other toolbars stay hidden. */
    public void setToolbar(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        if (toolbar.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) toolbar.getParent();
            for (int index = 0; index < parent.getChildCount(); index++) {
                View child = parent.getChildAt(index);
                if (child instanceof Toolbar) {
                    child.setVisibility(child == toolbar ? View.VISIBLE : View.GONE);
                }
            }
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * A screen with the drawer is a top screen of the app; one without shows the up arrow that goes
     * back.
     */
    public void setupDrawer(boolean enabled) {
        drawerEnabled = enabled;
        setNavigationEnabled(!enabled);
    }

    public void setNavigationEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
            getSupportActionBar().setDisplayShowHomeEnabled(enabled);
        }
    }

    public void setNavigationVisible(boolean visible) {
        if (!visible) {
            setNavigationEnabled(false);
        }
    }

    public void setToolbarSubtitle(String subtitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    /** Closes the keyboard before another fragment comes in. */
    public void prepareForFragment() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void replaceFragment(FragmentTransaction transaction, Fragment fragment, boolean addToBackStack, String fragmentTag, int fragmentReplacementId) {
        transaction.replace(fragmentReplacementId, fragment, fragmentTag);
        if (addToBackStack && fragmentAdded) {
            transaction.addToBackStack(fragmentTag);
        }
        fragmentAdded = true;
        transaction.commitAllowingStateLoss();
    }

    public void addFragment(FragmentTransaction transaction, Fragment fragment, boolean addToBackStack, String fragmentTag, int fragmentReplacementId) {
        transaction.add(fragmentReplacementId, fragment, fragmentTag);
        if (addToBackStack && fragmentAdded) {
            transaction.addToBackStack(fragmentTag);
        }
        fragmentAdded = true;
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home && !drawerEnabled) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.menuSignOut) {
            signOut.logOut();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
