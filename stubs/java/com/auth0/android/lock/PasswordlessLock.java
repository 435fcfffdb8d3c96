// Stand-in for Auth0 Lock's PasswordlessLock (Lock 2.4.0 is built on the pre-AndroidX support library and auth0 1.6, and can't run here): gives the intent of the passwordless screen (PasswordlessLockActivity) for an Auth0 account, and hands what the screen broadcasts locally (credentials or a close) to the callback.
package com.auth0.android.lock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.auth0.android.Auth0;
import com.auth0.android.lock.internal.configuration.Options;
import com.auth0.android.result.Credentials;

import java.util.Date;
import java.util.Map;

public class PasswordlessLock {

    static final String ACTION_AUTHENTICATION = "com.auth0.android.lock.action.Authentication";
    static final String ACTION_CANCELED = "com.auth0.android.lock.action.Canceled";

    private final Options options;
    private final AuthenticationCallback callback;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            processEvent(data);
        }
    };

    private PasswordlessLock(Options options, AuthenticationCallback callback) {
        this.options = options;
        this.callback = callback;
    }

    public static Builder newBuilder(Auth0 account, AuthenticationCallback callback) {
        return new Builder(account, callback);
    }

    public Options getOptions() {
        return options;
    }

    /** The passwordless screen, set up with the options as they are now. */
    public Intent newIntent(Activity activity) {
        Auth0 account = options.getAccount();
        return new Intent(activity, PasswordlessLockActivity.class)
                .putExtra(PasswordlessLockActivity.EXTRA_CLIENT_ID, account.getClientId())
                .putExtra(PasswordlessLockActivity.EXTRA_DOMAIN, account.getDomainUrl())
                .putExtra(PasswordlessLockActivity.EXTRA_CONFIGURATION_DOMAIN, account.getConfigurationUrl())
                .putExtra(PasswordlessLockActivity.EXTRA_OIDC, account.isOIDCConformant())
                .putExtra(PasswordlessLockActivity.EXTRA_CLOSABLE, options.isClosable())
                .putExtra(PasswordlessLockActivity.EXTRA_HIDE_TITLE, options.hideMainScreenTitle())
                .putExtra(PasswordlessLockActivity.EXTRA_PARAMETERS, options.getAuthenticationParameters());
    }

    /** Stops listening to the screen. */
    public void onDestroy(Activity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    private void initialize(Activity activity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_AUTHENTICATION);
        // Only authentication and cancel are listened for, so this stub never calls the callback's
        // onError, unlike Auth0 Lock, which also reports errors through it.
        filter.addAction(ACTION_CANCELED);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    private void processEvent(Intent data) {
        switch (data.getAction()) {
            case ACTION_AUTHENTICATION:
                long expiresAt = data.getLongExtra(PasswordlessLockActivity.EXTRA_EXPIRES_AT, 0);
                callback.onAuthentication(new Credentials(
                        data.getStringExtra(PasswordlessLockActivity.EXTRA_ID_TOKEN),
                        data.getStringExtra(PasswordlessLockActivity.EXTRA_ACCESS_TOKEN),
                        data.getStringExtra(PasswordlessLockActivity.EXTRA_TOKEN_TYPE),
                        data.getStringExtra(PasswordlessLockActivity.EXTRA_REFRESH_TOKEN),
                        expiresAt == 0 ? null : new Date(expiresAt),
                        data.getStringExtra(PasswordlessLockActivity.EXTRA_SCOPE)));
                break;
            case ACTION_CANCELED:
                callback.onCanceled();
                break;
            default:
                break;
        }
    }

    public static class Builder {

        private final Options options;
        private final AuthenticationCallback callback;

        public Builder(Auth0 account, AuthenticationCallback callback) {
            this.options = new Options(account);
            this.callback = callback;
        }

        public Builder withAuthenticationParameters(Map<String, Object> parameters) {
            options.setAuthenticationParameters(parameters);
            return this;
        }

        public Builder hideMainScreenTitle(boolean hide) {
            options.setHideMainScreenTitle(hide);
            return this;
        }

        /** The lock, listening to its screen from now on. */
        public PasswordlessLock build(Activity activity) {
            PasswordlessLock lock = new PasswordlessLock(options, callback);
            lock.initialize(activity);
            return lock;
        }
    }
}
