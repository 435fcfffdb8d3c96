/*
 * Wraps the support library's permission check against the stored context, and requests
 * permissions through a given activity.
 */
package com.es.CEdev.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and asks for the app's runtime permissions.
 */
public class PermissionHelper {

    /**
     * Every request uses this one code, so the result callback cannot tell requests apart by code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;

    private final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public boolean hasPermission(String permission) {
        // True only when the permission is granted; a denied or never-requested one gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The answer comes to the activity's onRequestPermissionsResult. */
    public void requestPermission(Activity activity, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
    }
}
