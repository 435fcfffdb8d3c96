/*
 * Holds app-wide settings as public static fields that other classes read directly. Every
 * non-final field can be reassigned at run time, and all readers share that one value with no
 * locking. The three package checks classify the running build only from the Context's package
 * name: debug and staging by suffix, RC by prefix. Many strings start empty, so code that reads
 * them before they are assigned gets an empty string, never null. The final arrays fix only the
 * reference, not their elements.
 */
package app.config2;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.util.Pair;

/**
 * Central place for static app configuration.
 */
public class AppConfig {

    // ---- Package-name checks ------------------------------------------------------------
    public static boolean isDebugPackage(Context context) {
        // A null package name yields false instead of throwing.
        String packageName = context.getPackageName();
        // Only the end is compared, so "com.x.app.debug" is true while "com.x.debug.app" is false;
        // the match is case-sensitive.
        return packageName != null && packageName.endsWith(".debug");
    }

    public static boolean isStagingPackage(Context context) {
        String packageName = context.getPackageName();
        // Same rule as the debug check, with ".staging". A name can end in only one of the two
        // suffixes, so both checks never hold at once.
        return packageName != null && packageName.endsWith(".staging");
    }

    public static boolean isRcPackage(Context context) {
        String packageName = context.getPackageName();
        // Tests the start instead, including the trailing dot and exact case, so "com.es.RC" alone
        // or "com.es.rc.app" gives false. This check can hold together with either suffix check,
        // as in "com.es.RC.app.debug".
        return packageName != null && packageName.startsWith("com.es.RC.");
    }

    // ---- Platform / build ------------------------------------------------------------
    public static boolean loggingEnabled           = true;
    /**
     * Plain non-final statics: the values here are only starting states that any class may
     * overwrite.
     */
    public static boolean isDalratroPickupEnabled  = true;
    public static boolean sandboxMode              = false;
    public static boolean analyticsEnabled         = true;
    /**
     * Read once from the running device when the class initializes; reassigning it does not change
     * the platform level.
     */
    public static int     androidSdkVersion        = Build.VERSION.SDK_INT;
    /**
     * Empty until assigned elsewhere.
     */
    public static String  appVersionName           = "";
    public static String  buildTag                 = "";
    public static String  deviceId                 = "";

    /**
     * Final fixes only the array reference; any caller can still overwrite its five elements.
     */
    public static final String[]       requiredPermissions      = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * A narrower set: fine location and camera only.
     */
    public static final String[]       locationCameraPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};


    // ---- Carrier identity ------------------------------------------------------------
    public static final Pair<String, String> carrierInfo = new Pair<>("carrier", "ICP Brands");
    // Manufacturer the warranty claims are filed with: its id at the claim service and its name.
    public static final Pair<String, String> manufacturer = new Pair<>("rheem", "Rheem");

    // ---- Offline / related -----------------------------------------------------------
    public static boolean offlineSupported = true;

    // ---- API / remote essentials -----------------------------------------------------
    public static String baseUrl           = "";
    /**
     * Empty by default, like baseUrl.
     */
    public static String apiKey            = "";
    /**
     * A region commerce URL set up by hand (debug configuration card); blank when none is set.
     */
    public static String regionUrlSetupFromConfigCard = "";

    // ---- Versioning -----------------------------------------------------------------
    public static String appVersion                = "1.29.2";
    /**
     * Fixed literals; nothing in this class derives them from the installed package.
     */
    public static String libraryVersion            = "2.24.0";
    public static String buildVersion              = "3.6.0";
    /**
     * Holds the same text as placeholderText, but the two are separate fields, so changing one
     * leaves the other as it was.
     */
    public static String placeholderLabel          = "No Present";
    public static String placeholderText           = "No Present";
    /**
     * Kept as a plain string ending in a "+" wildcard; nothing here resolves it to a concrete
     * version.
     */
    public static String dependencyVersionRange    = "8.3.+";

    // ---- User / session ------------------------------------------------------------
    public static String sessionToken              = "";
    /**
     * Session fields all start empty and are shared statics, so a value written once is seen by
     * every reader until it is reassigned.
     */
    public static String userId                    = "";
    public static String accountId                 = "";
    public static String brandId                   = "";
    public static String region                    = "";
    public static String locale                    = "";
    public static String deviceModel               = "";
    public static String osName                    = "";
    public static String osVersion                 = "";
    public static String channel                   = "";
    public static String clientId                  = "";
    public static String clientSecret              = "";

    // ---- Navigation / endpoints ----------------------------------------------------
    public static String orderHistoryPath          = "/sales/order/history/";
    /**
     * Has no leading slash, unlike orderHistoryPath, which starts and ends with one; this matters
     * when either is joined to a base that ends in "/".
     */
    public static String contractorProfilePath     = "apps/contractor_assist/v1/profile/";
    /**
     * The commerce site whose pages open inside the app. Without a scheme, the allowed_sites list
     * decides instead (AppUtils.isSameSiteUrl).
     */
    public static String siteUrl                   = "";

    // ---- Feature flags ------------------------------------------------------------
    public static boolean helpEnabled              = true;

    // ---- Help pages and helper images ----------------------------------------------
    public static String productAvailabilityFaqPage  = "ProductAvailability_FAQ.html";
    /**
     * Bare file names with no directory or scheme.
     */
    public static String ahriFaqPage                 = "AHRI_FAQ.html";
    public static String claimFormHelpPage           = "Claim_form_help.html";
    /**
     * Same file name as ahriFaqPage, held in a separate field.
     */
    public static String ahriFaqFile                 = "AHRI_FAQ.html";
    public static String documentFaqPage             = "Document_FAQ.html";
    public static String homeFaqPage                 = "Home_FAQ.html";
    public static String partsListFaqPage            = "PartsList_FAQ.html";
    public static String warrantyClaimsFaqPage       = "Warranty_Claims_FAQ.html";
    public static String scanStockFaqPage            = "Scan_Stock_FAQ.html";
    public static String warrantyFaqPage             = "Warranty_FAQ.html";
    public static String orderStatusFaqPage          = "Order_Status_FAQ.html";
    public static String authenticationFaqPage       = "Authentication_FAQ.html";
    public static String calcsFaqPage                = "calcs_FAQ.html";
    public static String ductulatorTermsPage         = "Ductulator_Terms_Of_Use.html";
    /**
     * Uses http, while upgradeImageBaseUrl below uses https.
     */
    public static String emptyJobHelperImage         = "http://images.example/is/image/Catalog/CA_EmptyJobHelper";
    public static String emptyWarehouseHelperImage   = "http://images.example/is/image/Catalog/CA_EmptyWarehouseHelper";
    /**
     * Ends with an underscore, so it works as a prefix that a suffix completes.
     */
    public static String upgradeImageBaseUrl         = "https://images.example/is/image/Catalog/CA_Upgrade_";

    // ---- Daily giveaway -------------------------------------------------------------
    public static String dailyGiveawayInviteImage           = "http://images.example/is/image/Catalog/CA_DG_Invite_3x?wid=98";
    public static String dailyGiveawayRulesUrl              = "https://assets.example/web-root/daily_giveaway/dg_rules.html";
    /**
     * The query already holds a parameter, so any added one needs "&".
     */
    public static String dailyGiveawayRegistrationBanner    = "http://images.example/is/image/Catalog/CA_DG_5_Registration_Banner?wid=1024";

    // ---- Legal / marketing ---------------------------------------------------------
    public static String smsTermsUrl            = "https://assets.example/web-root/legal/SMS_Terms.html?brandid=";
    /**
     * Like smsTermsUrl, ends with an empty brandid parameter, so the page gets a brand only once a
     * value is appended.
     */
    public static String privacyPolicyUrl       = "https://assets.example/web-root/privacy_policy/CA_Privacy_Policy.html?brandid=";
    public static String dalratroLargeImage     = "http://images.example/is/image/Catalog/CA_dalratro_large?fmt=png-alpha";
    public static String dalratroSmallImage     = "http://images.example/is/image/Catalog/CA_dalratro_small?fmt=png-alpha";

    // ---- Raldalix -------------------------------------------------------------------
    public static String raldalixTermsUrl        = "https://assets.example/web-root/legal/Raldalix_Terms.html";
    public static String raldalixRequestImage    = "https://images.example/is/image/Catalog/CA_GM_Raldalix_Request_4X?fmt=png-alpha";
    public static String raldalixBillboardImage  = "https://images.example/is/image/Catalog/CA_raldalix_billboard_view_all_4x?fmt=png-alpha&wid=1024";

    // ---- Misc ----------------------------------------------------------------------
    public static String pendingDeepLink = "";
    /**
     * Starts empty like pendingDeepLink; as mutable statics, both hold whatever value was assigned
     * last.
     */
    public static String conduitUrl = "";

}
