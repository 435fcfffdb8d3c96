/*
 * Decides whether fingerprint authentication can be offered by running checks in a fixed order. It
 * returns the first failure's message with false, or an empty message with true.
 * isAuthenticationAvailable reduces that result to its success flag, and each helper check can
 * also be called on its own.
 */
package com.es.CEdev.utils.biometric;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.selveno.domain.models.authentication.AuthenticationResult;

public class BiometricChecker {

    public static AuthenticationResult checkBiometricStatus(Context ctx) {
        // The checks stop at the first failure, so a device below API 28 reports the prompt
        // message even when later checks would also fail.
        if (!isPromptApiAvailable()) {
            return new AuthenticationResult("Biometric prompt is not enabled", false);
        }
        else if (!isSdkAtLeastMarshmallow()) {
            return new AuthenticationResult("Sdk Version not Supported", false);
        }
        else if (!isHardwareDetected2(ctx)) {
            return new AuthenticationResult("Hardware not Supported", false);
        }
        else if (!hasEnrolledFingerprints2(ctx)) {
            return new AuthenticationResult("Fingerprint is not Available", false);
        }
        else if (!hasFingerprintPermission(ctx)) {
            return new AuthenticationResult("Permission is not granted", false);
        }
        else {
            return new AuthenticationResult("", true);
        }
    }


    public static boolean isPromptApiAvailable() {
        // API 28 is the first level with the platform BiometricPrompt.
        return Build.VERSION.SDK_INT >= 28;
    }


    public static boolean isAuthenticationAvailable(Context ctx) {
        return checkBiometricStatus(ctx).success;
    }


    public static boolean hasEnrolledFingerprints2(Context ctx) {
        return FingerprintManagerCompat.from(ctx).hasEnrolledFingerprints();
    }


    public static boolean isHardwareDetected2(Context ctx) {
        return FingerprintManagerCompat.from(ctx).isHardwareDetected();
    }


    public static boolean hasFingerprintPermission(Context ctx) {
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * API 23, Marshmallow, is the first level with the platform fingerprint APIs.
     */
    public static boolean isSdkAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= 23;
    }

}
