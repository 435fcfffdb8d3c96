// Stand-in for Auth0 Lock's Options (Lock 2.4.0 is built on the pre-AndroidX support library and auth0 1.6, and can't run here): how the passwordless screen is set up, the Auth0 account it signs in with and the parameters of its sign-in request.
package com.auth0.android.lock.internal.configuration;

import com.auth0.android.Auth0;

import java.util.HashMap;
import java.util.Map;

public class Options {

    private final Auth0 account;
    private boolean closable;
    private boolean hideMainScreenTitle;
    private final HashMap<String, Object> authenticationParameters = new HashMap<>();

    public Options(Auth0 account) {
        this.account = account;
    }

    public Auth0 getAccount() {
        return account;
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public boolean hideMainScreenTitle() {
        return hideMainScreenTitle;
    }

    public void setHideMainScreenTitle(boolean hideMainScreenTitle) {
        this.hideMainScreenTitle = hideMainScreenTitle;
    }

    public HashMap<String, Object> getAuthenticationParameters() {
        return authenticationParameters;
    }

    public void setAuthenticationParameters(Map<String, Object> parameters) {
        authenticationParameters.clear();
        authenticationParameters.putAll(parameters);
    }
}
