/*
 * Routes a link string to a screen or external app using substring tests in a fixed order inside
 * handleDeepLink. Dynamic-page LaunchGM links go to a landing screen and other LaunchGM links to a
 * view intent. Play Store links go to the store app, and other http or https links go to the help
 * webview. Every method is static, and the collaborators are fetched from Koin on each call.
 */
package com.es.CEdev.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.selveno.domain.models.genericLayout.GenericModuleData;

import app.api.response.SessionViewModel;
import app.model.enums.AppSection;
import app.push.Logger;
import app.ui.nav.NavigationActions;
import org.koin.java.KoinJavaComponent;
public class DeepLinkLauncher {

    /**
     * This is a plain substring test, so the host can appear anywhere in the link.
     */
    public static boolean isPlayStoreLink(String linkModel) {
        return linkModel.contains("play.google.com");
    }

    public static boolean isLaunchGmLink(String linkModel) {
        return linkModel.contains("LaunchGM");
    }


    /**
     * Any exception, including ActivityNotFoundException, is only logged, so the caller cannot
     * tell that the launch failed.
     */
    public static void openDeepLink(String linkModel, Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(linkModel));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            KoinJavaComponent.get(Logger.class).logTagged("launchDeepLink", 'e', "Can not launch deeplink = " + linkModel);
        }
    }

    /**
     * The caller's bundle goes under "bundleKey" with the section under "landingTypeKey", and
     * setFlags replaces any flags the intent already had.
     */
    private static void startLandingActivity(Intent activityIntent, Bundle bundle, AppSection landingType, Activity activity) {
        bundle.putSerializable("landingTypeKey", landingType);

        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.putExtra("bundleKey", bundle);
        activity.startActivity(activityIntent);
    }

    public static void handleDeepLink(Activity activity, String linkModel, String dynamicType) {
        Bundle args = new Bundle();

        // This test must stay ahead of the plain LaunchGM test, which would otherwise take
        // dynamic-page links too.
        if (isLaunchGmLink(linkModel) && linkModel.contains("DynamicPages")) {
            // Takes the text after the last '=', so "LaunchGM/DynamicPages?type=abc" yields "abc";
            // with no '=' the whole link is used.
            String code = linkModel.substring(linkModel.lastIndexOf("=") + 1);

            // Opens the print screen when canOpenFiles holds, only shows a toast when
            // canOpenPermissions holds, and otherwise opens the reports screen.
            if (KoinJavaComponent.get(NavigationActions.class).canOpenFiles(activity)) {
                args.putString("dynamicTypeKey", code);
                startLandingActivity(KoinJavaComponent.get(NavigationActions.class).intentToPrint(activity), args, AppSection.DYNAMIC, activity);
            } else if (KoinJavaComponent.get(NavigationActions.class).canOpenPermissions(activity)) {
                Toast.makeText(activity, "Unable to Process additional link", Toast.LENGTH_SHORT).show();
            } else {
                args.putString("dynamicTypeKey", code);
                startLandingActivity(KoinJavaComponent.get(NavigationActions.class).intentToReports(activity), args, AppSection.DYNAMIC, activity);
            }
        } else if (isLaunchGmLink(linkModel)) {
            openDeepLink(linkModel, activity);
        } else if (isPlayStoreLink(linkModel)) {
            // The Play Store test runs before the http test, so an https Play Store link opens the
            // store app, not the webview.
            openPlayStore(activity);
        } else if (linkModel.contains("http://") || linkModel.contains("https://")) {
            // The raw link goes in "urlString" and the first element of the region-resolved pair
            // goes in "urlRedirect".
            String linkResolvedModel = KoinJavaComponent.get(SessionViewModel.class).resolveRegion(linkModel).first;
            Context context = activity.getApplicationContext();
            String openType = "card webview";
            Intent helpIntent = KoinJavaComponent.get(NavigationActions.class).intentToHelp(context);
            helpIntent.putExtra("urlString", linkModel);
            helpIntent.putExtra("urlRedirect", linkResolvedModel);
            helpIntent.putExtra("source", openType);
            activity.startActivity(helpIntent);
        }
    }

    public static void handleModuleLink(Activity activity, GenericModuleData module, String dynamicType) {
        handleDeepLink(activity, module.link, dynamicType);
    }




    /**
     * setPackage limits the intent to the Play Store app; if that app is missing,
     * ActivityNotFoundException leads to a browser view of a fixed store page.
     */
    public static void openPlayStore(Activity activity) {
        try {
            String appUrl = KoinJavaComponent.get(PreferencesStore.class).getAppUrlMarket(activity);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
            marketIntent.setPackage("com.android.vending");

            activity.startActivity(marketIntent, Bundle.EMPTY);
        } catch (ActivityNotFoundException notFound) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.storeapp")), Bundle.EMPTY);
        }
    }

    /**
     * Adds the new-task flag instead of replacing existing flags, and lets launch exceptions reach
     * the caller.
     */
    public static void openExternalUrl(Activity activity, String uriString) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Works like the http branch of handleDeepLink, but sends no "urlRedirect" and uses "banner
     * webview" as the source.
     */
    public static void openBannerWebView(Activity activity, String url) {
        Context context = activity.getApplicationContext();
        Intent webViewIntent = KoinJavaComponent.get(NavigationActions.class).intentToHelp(context);
        webViewIntent.putExtra("urlString", url);
        webViewIntent.putExtra("source", "banner webview");
        activity.startActivity(webViewIntent);
    }
}
