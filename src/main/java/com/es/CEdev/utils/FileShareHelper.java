package com.es.CEdev.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

/**
 * Shares a file the screen saved. Without permission to share, or without a file, the title and
 * message are shown to the user instead.
 */
public class FileShareHelper {

    public static void shareFile(boolean permitted, Activity activity, File file, String title, String message) {
        if (permitted && file != null) {
            AppUtils.shareScreen(title, message, activity, file);
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
