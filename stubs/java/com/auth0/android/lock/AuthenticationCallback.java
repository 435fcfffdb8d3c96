// Stand-in for Auth0 Lock's AuthenticationCallback (Lock 2.4.0 is built on the pre-AndroidX support library and auth0 1.6, and can't run here): what the Lock screen ended with, the user's credentials, a cancel or an error.
package com.auth0.android.lock;

import com.auth0.android.lock.utils.LockException;
import com.auth0.android.result.Credentials;

public abstract class AuthenticationCallback {

    public abstract void onAuthentication(Credentials credentials);

    public abstract void onCanceled();

    public abstract void onError(LockException error);
}
