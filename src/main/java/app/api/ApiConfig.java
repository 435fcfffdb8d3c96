package app.api;

/**
 * Endpoints, codes and keys of the business unit the app runs for. Every base URL comes from one
 * server, named by the setting {@code server_base_url} and handed in by {@link #setServer(String)};
 * the environment configuration of ContractorAssistController then fills in its own values.
 */
public final class ApiConfig {

    // The business unit and its codes.
    public static String supplierCode = "CE";
    public static String SUPPLIER_CODE = supplierCode;
    public static String supplierKey = supplierCode;
    public static String supplier = supplierCode;
    public static String currentSupplier = supplierCode;
    public static String businessUnit = supplierCode;
    public static String market = supplierCode;
    public static String brandId = supplierCode;
    public static String buRegion = supplierCode;
    public static String key = supplierCode;
    public static String siteCode = supplierCode;
    public static String brand = "Contractor Assist";
    public static String displayName = "Contractor Assist";
    public static String platformCode = "CA";
    public static String appScheme = "contractorassist";

    // The environment.
    public static String environment = "Develop";
    public static String currentEnvironment = environment;
    public static String ENV = environment;
    public static String flavor = "debug";
    public static String launchAppName = "LaunchGMDev";
    public static String devFeatureKey = "dev";
    public static String stageFeatureKey = "stage";
    public static String prodFeatureKey = "prod";
    public static String activeFeatureKey = devFeatureKey;

    // Keys: none is issued to this build.
    public static String apiKeyPrimary = "";
    public static String apiKeySecondary = "";
    public static String apiKeyTertiary = "";
    public static String apiKeyQuaternary = "";
    public static String plugPdfLicenseKey = "";
    public static String legacyToken = "";
    public static String mapsApiKey = "";
    public static String firebaseApiKey = "";
    public static String firebaseAppId = "";
    public static String firebaseDatabaseUrl = "";
    public static String firebaseStorageBucket = "";

    // Paths on the commerce site.
    public static String CART_PATH = "checkout/cart/";
    public static String ACCOUNT_PATH = "customer/account/";
    public static String REFERER = "customer/account/login/";
    public static String REFERER_REDIRECT_PATH = "customer/account/login/";
    public static String commercePath = "";

    // Base URLs, all on the server named by the setting.
    public static String BU_SPECIFIC_CURRENT_API;
    public static String baseUrl;
    public static String BASE_URL;
    public static String apiBaseUrl;
    public static String LAMBDA_BASE_URL;
    public static String warrantyBaseUrl;
    public static String ahriBaseUrl;
    public static String cassistApiUrl;
    public static String cassistPublicApiUrl;
    public static String entepApiUrl;
    public static String storeUrl;
    public static String mediaBaseUrl;
    public static String meetUrl;
    public static String COMMERCE_BASE_URL;
    public static String commerceUrl;
    public static String BU_SPECIFIC_CURRENT_COMMERCE_URL;
    public static String BU_SPECIFIC_COMMERCE_LOGIN;
    public static String SHOP_URL;
    public static String loginUrl;
    public static String helpUrl;
    public static String helpRedirectUrl;
    public static String termsUrl;
    public static String privacyUrl;

    // What the debug panel shows.
    public static String optionA = "";
    public static String optionB = "";
    public static String optionC = "";
    public static String optionD = "";
    public static String optionE = "";
    public static String optionF = "";
    public static String optionG = "";
    public static String optionH = "";

    private ApiConfig() {
    }

    /** Points every base URL at {@code server}, which ends with a slash. */
    public static void setServer(String server) {
        BU_SPECIFIC_CURRENT_API = server;
        baseUrl = server;
        BASE_URL = server;
        apiBaseUrl = server;
        LAMBDA_BASE_URL = server;
        warrantyBaseUrl = server;
        ahriBaseUrl = server;
        cassistApiUrl = server;
        cassistPublicApiUrl = server;
        entepApiUrl = server;
        storeUrl = server;
        mediaBaseUrl = server + "media/";
        meetUrl = server + "meet/";
        COMMERCE_BASE_URL = server;
        commerceUrl = server;
        BU_SPECIFIC_CURRENT_COMMERCE_URL = server;
        BU_SPECIFIC_COMMERCE_LOGIN = server + REFERER;
        SHOP_URL = server;
        loginUrl = server + REFERER;
        helpUrl = server + "help";
        helpRedirectUrl = server + "help";
        termsUrl = server + "terms";
        privacyUrl = server + "privacy";
    }
}
