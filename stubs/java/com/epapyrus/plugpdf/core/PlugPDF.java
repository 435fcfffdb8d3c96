// Stand-in for PlugPDF's PlugPDF (not served): library set-up; its licence check refuses every key.
package com.epapyrus.plugpdf.core;

import android.content.Context;

public class PlugPDF {

    /** Version of this stand-in. */
    public static final String VERSION_NAME = "stand-in";

    /** Checks the licence key: no key is valid for this stand-in, so every key is refused. */
    public static void init(Context context, String licenseKey) throws PlugPDFException {
        throw new PlugPDFException.InvalidLicense("Invalid license key");
    }

    /** The stand-in viewer renders no PDF text, so it has no fonts to deploy. */
    public static void deployAssetFontResource(Context context) {
    }

    /** The stand-in never checks for updates. */
    public static void setUpdateCheckEnabled(boolean enabled) {
    }

    /** The stand-in installs no crash handler of its own. */
    public static void enableUncaughtExceptionHandler() {
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }
}
