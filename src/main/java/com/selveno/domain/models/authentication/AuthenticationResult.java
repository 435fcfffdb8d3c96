package com.selveno.domain.models.authentication;

/**
 * Whether biometric sign-in can be used on this device, with the reason when it cannot.
 */
public class AuthenticationResult {

    public String message;
    public boolean success;

    public AuthenticationResult(String message, boolean success) {
        this.message = message;
        this.success = success;
    }
}
