/*
 * Static helpers that build intents and start activities: the system app-details settings, an
 * in-app PDF viewer, a landing screen for an app section, and a web view. Intents for in-app
 * screens come from NavigationActions, resolved through Koin. Extras are added under fixed string
 * keys.
 */
package com.es.CEdev.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;

import app.model.enums.AppSection;
import app.ui.nav.NavigationActions;
import org.koin.java.KoinJavaComponent;

public class IntentLauncher
{
    public static void openAppSettings(Context context)
    {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI points the settings screen at this app's own details page.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static void openPdfFromBytes(Context context, byte[] bytes, String title, String fileName, boolean shouldShowToolbar)
    {
        // The PDF bytes are not placed in the intent. Only the title, file name and toolbar flag
        // are added, with an empty documentUri and loadingFromStream set to true.
        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToBarcode(context);
        intent.putExtra("documentViewPageTitle", title);
        intent.putExtra("documentUri", "");
        intent.putExtra("loadingFromStream", true);
        intent.putExtra("pdfDocumentName", fileName);
        intent.putExtra("documentShowToolbar", shouldShowToolbar);
        // The bytes are saved before startActivity, so they are stored by the time the next screen
        // starts.
        KoinJavaComponent.get(PreferencesStore.class).savePdfDocument(bytes);
        context.startActivity(intent);
    }

    public static void startLandingActivity(Context context, AppSection section, Intent intent)
    {
        // Store our section variable inside a bundle inside our intent
        Bundle bundle = new Bundle();
        // The section is wrapped in a Bundle stored under bundleKey, so a reader must unwrap the
        // bundle before reading landingTypeKey.
        bundle.putSerializable("landingTypeKey", section);
        intent.putExtra("bundleKey", bundle);
        // setFlags replaces any flags the caller already set, so the final flags are exactly
        // CLEAR_TOP plus NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openUrlInWebView(Context activity, String urlString, @Nullable String urlRedirect, String source)
    {
        Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToHelp(activity);
        intent.putExtra("urlString", urlString);
        intent.putExtra("urlRedirect", urlRedirect);
        intent.putExtra("source", source);
        // setFlags replaces existing flags with NEW_TASK, which allows starting from a context
        // that is not an activity. A null urlRedirect is stored as a null extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
