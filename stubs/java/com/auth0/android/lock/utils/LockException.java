// Stand-in for Auth0 Lock's LockException (Lock 2.4.0 is built on the pre-AndroidX support library and auth0 1.6, and can't run here): an error of the Lock screen.
package com.auth0.android.lock.utils;

public class LockException extends Exception {

    public LockException(String message) {
        super(message);
    }
}
