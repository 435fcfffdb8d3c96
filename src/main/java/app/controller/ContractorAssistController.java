/*
 * Holds app-wide state and start-up logic: the constructor creates a set of Rx subjects that other
 * components subscribe to, resolves the logger, preferences store and interceptor through Koin,
 * and builds the Room database. The environment methods write endpoint and key values into static
 * ApiConfig and AppConfig fields, which the SDK set-up methods (PlugPDF, Airship, Firebase) and
 * the network layer then read. Server calls go through UserInfoService on the io scheduler and
 * deliver on the Android main thread, where results are published to the subjects or saved to
 * preferences. migrateV1Preferences copies legacy "Settings" shared preferences into the current
 * store and then starts fetchApplicationInfo and updatePreferredBranch. Because the subjects are
 * mostly PublishSubjects, a listener must subscribe before the call that triggers its event.
 */
package app.controller;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.ArrayMap;

import androidx.core.app.NotificationManagerCompat;
import androidx.room.Room;

import com.epapyrus.plugpdf.core.PlugPDF;
import com.epapyrus.plugpdf.core.PlugPDFException;
import com.es.CEdev.databases.AppDataBase;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.LocationHelper;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.StoredListProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.messagecenter.MessageCenter;
import com.selveno.domain.models.userInfo.ApplicationInfo;
import com.selveno.domain.models.userInfo.Feedback;
import com.selveno.domain.models.userInfo.UserInfo;
import com.selveno.domain.models.userInfo.UserInfoSettings;

import app.api.ApiConfig;
import app.config2.AppConfig;
import app.model.enums.Environment2;
import app.userinfo.LaunchCountResult;
import app.manufacturer.InProgressModules;
import app.shared.domain.utils.versions.AppVersion;
import app.callback.UserInfoService;
import app.api.response.SessionViewModel;
import app.api.response.StoreNotice;
import app.push.CustomNotificationFactory;
import app.push.Logger;
import app.push.MessageCenterOpener;
import app.push.UrlOpener;

import io.reactivex.rxjava3.core.Single;

import org.koin.java.KoinJavaComponent;

import rx.Subscriber;
import rx.Subscription;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;

import okhttp3.Interceptor;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Implements StoreNotice through observeMessages, isEnabled and getTitle, all of which derive
 * their answers from the stored user profile and feedback modules.
 */
public class ContractorAssistController implements StoreNotice {

	/**
	 * Context used by every preferences, resources and database call in this class; it is the
	 * context passed to the constructor.
	 */
	public Context context;

	/**
	 * PublishSubjects hand an event only to observers already subscribed when onNext runs; nothing
	 * is replayed, so late subscribers miss earlier results.
	 */
	public rx.subjects.PublishSubject<Object> settingsSubject;
	public rx.subjects.PublishSubject<Object> userInfoSubject;
	public rx.subjects.PublishSubject<Object> userInfoErrorSubject;
	public rx.subjects.PublishSubject<Object> pendingSubject;
	public rx.subjects.PublishSubject<Object> versionSubject;
	public rx.subjects.PublishSubject<Object> branchUpdateSubject;
	public rx.subjects.PublishSubject<Object> branchUpdateErrorSubject;
	public rx.subjects.PublishSubject<Object> signOutSubject;
	public rx.subjects.PublishSubject<Object> resetSubject;
	public rx.subjects.PublishSubject<Object> refreshSubject;
	public rx.subjects.PublishSubject<Object> branchSubject;

	/**
	 * BehaviorSubjects replay their latest value to each new subscriber. They are created without
	 * an initial value, so a subscriber gets nothing until the first onNext.
	 */
	public rx.subjects.BehaviorSubject<Boolean> toggleSubject;
	public rx.subjects.BehaviorSubject<Object> settingsErrorSubject;
	public rx.subjects.BehaviorSubject<Object> appSettingsSubject;
	public rx.subjects.PublishSubject<Object> tokenSubject;
	public rx.subjects.PublishSubject<Object> sessionSubject;
	public Logger logger;
	public PreferencesStore preferences;
	public Interceptor interceptor;
	/**
	 * Receives true or false from increaseLaunchCount's error handler.
	 */
	public rx.subjects.PublishSubject<Boolean> authFailureSubject;
	public rx.subjects.PublishSubject<LaunchCountResult> launchResultSubject;
	public AppDataBase database;
	/**
	 * Lazily injected through Koin; the SessionViewModel is resolved on the first getValue call,
	 * not when this object is constructed.
	 */
	private Lazy<SessionViewModel> userInfoProvider = KoinJavaComponent.inject(SessionViewModel.class);
    public boolean isEnabled = false;
    private Subscription versionSubscription;
    private Subscription failureSubscription;
   /**
    * Stays null until the first isEspressoRunning call, which fills it once and then reuses it.
    */
   private  AtomicBoolean espressoDetected;
	private static String logTag = "ContractorAssistController";

	public ContractorAssistController(Context appContext) {
		context = appContext;
		settingsSubject = rx.subjects.PublishSubject.create();
		userInfoSubject = rx.subjects.PublishSubject.create();
		userInfoErrorSubject = rx.subjects.PublishSubject.create();
		pendingSubject = rx.subjects.PublishSubject.create();
		versionSubject = rx.subjects.PublishSubject.create();
		branchUpdateSubject = rx.subjects.PublishSubject.create();
		branchUpdateErrorSubject = rx.subjects.PublishSubject.create();
		signOutSubject = rx.subjects.PublishSubject.create();
		resetSubject = rx.subjects.PublishSubject.create();
		refreshSubject = rx.subjects.PublishSubject.create();
		branchSubject = rx.subjects.PublishSubject.create();

		toggleSubject = rx.subjects.BehaviorSubject.create();
		settingsErrorSubject = rx.subjects.BehaviorSubject.create();
		appSettingsSubject = rx.subjects.BehaviorSubject.create();
		tokenSubject = rx.subjects.PublishSubject.create();
		sessionSubject = rx.subjects.PublishSubject.create();
		logger = KoinJavaComponent.get(Logger.class);
		preferences = KoinJavaComponent.get(PreferencesStore.class);
		interceptor = KoinJavaComponent.get(Interceptor.class);
		authFailureSubject = rx.subjects.PublishSubject.create();
		launchResultSubject = rx.subjects.PublishSubject.create();
		// fallbackToDestructiveMigration makes Room drop and recreate the tables when the schema
		// version changes without a migration, so stored rows are lost instead of the app
		// crashing.
		database = Room.databaseBuilder(appContext, AppDataBase.class, "ContractorAssistV2RoomPersitanceDB").fallbackToDestructiveMigration().build();
	}

	// Detects a test run by checking whether the Espresso class is on the classpath
	public boolean isEspressoRunning() {
		// The lock on this object lets only one thread run the class lookup; later calls return
		// the cached result.
		synchronized(this)
		{
			if(espressoDetected ==null) {
				boolean value;
				try {
					Class.forName("androidx.test.espresso.Espresso");
					value = true;
				} catch (ClassNotFoundException e) {
					value = false;
				}
				espressoDetected = new AtomicBoolean(value);
			}
			return espressoDetected.get();
		}
	}

	/**
	 * Maps the legacy v1 values onto "v1_"-prefixed keys for migrateV1Preferences. Mode 0 is
	 * MODE_PRIVATE. The string fields default to "" when absent, but latitude and longitude
	 * default to null, so a missing coordinate can be told apart from an empty one. ArrayMap
	 * accepts those null values.
	 */
	public Map<String, Object> readV1Preferences() {
		Map<String, Object> preferences = new ArrayMap<>();
		SharedPreferences v1Settings = context.getSharedPreferences("Settings", 0);
		String v1AppVersion = v1Settings.getString("appVersion", "");
		String v1BranchNumber = v1Settings.getString("Branch Number", "");
		String v1UserId = v1Settings.getString("userId", "");
		String v1AppId = v1Settings.getString("udid", "");
		String v1AppLanguage = v1Settings.getString("SettingsLanguageOption", "");
		String v1AppMarket = v1Settings.getString("SettingsMarketOption", "");
		String v1Latitude = v1Settings.getString("Latitude", null);
		String v1Longitude = v1Settings.getString("Longitude", null);

		preferences.put("v1_app_version", v1AppVersion);
		preferences.put("v1_branch_number", v1BranchNumber);
		preferences.put("v1_user_id", v1UserId);
		preferences.put("v1_app_id", v1AppId);
		preferences.put("v1_app_language", v1AppLanguage);
		preferences.put("v1_app_market", v1AppMarket);
		preferences.put("v1_latitude", v1Latitude);
		preferences.put("v1_longitude", v1Longitude);

		return preferences;
	}

	/**
	 * Each of the three config methods assigns the same fields, so whichever runs last fully
	 * replaces the values of the others. Development and SIT share the Firebase values, launch
	 * name and meet URL but use different API and media URLs.
	 */
	private void useDevelopmentConfig() {
		ApiConfig.environment = Environment2.DEVELOPMENT.toString();
		ApiConfig.cassistApiUrl = "https://dev-api.contractor.example/";
		ApiConfig.cassistPublicApiUrl = "https://dev-api.contractor.example/";
		ApiConfig.storeUrl = "https://staging.store.example/";
		AppConfig.conduitUrl = "https://stg-conduit.gateway.example/app/";
		ApiConfig.entepApiUrl = "https://stg-api.enterprise.example";
		ApiConfig.apiKeyPrimary = "";
		ApiConfig.apiKeySecondary = "";
		ApiConfig.apiKeyTertiary = "";
		ApiConfig.apiKeyQuaternary = "";
		ApiConfig.plugPdfLicenseKey = "";
		ApiConfig.mediaBaseUrl = "https://v.media.example/dev/";
		ApiConfig.activeFeatureKey = ApiConfig.devFeatureKey;
		ApiConfig.legacyToken = "";
		ApiConfig.launchAppName = "LaunchGMDev";
		ApiConfig.firebaseApiKey = "";
		ApiConfig.firebaseAppId = "";
		ApiConfig.firebaseDatabaseUrl = "https://dev-project.firebase.example";
		ApiConfig.firebaseStorageBucket = "dev-project.storage.example";
		ApiConfig.meetUrl = "https://meet-stg.contractor.example";
		AppConfig.pendingDeepLink = "https://meet-stg.contractor.example";
	}

	private void useProductionConfig() {
		ApiConfig.environment = Environment2.PRODUCTION.toString();
		ApiConfig.cassistApiUrl = "https://api.contractor.example/";
		ApiConfig.cassistPublicApiUrl = "https://api.contractor.example/";
		ApiConfig.storeUrl = "https://www.store.example/";
		AppConfig.conduitUrl = "https://prd-conduit.gateway.example/app/";
		ApiConfig.entepApiUrl = "https://api.enterprise.example";
		ApiConfig.apiKeyPrimary = "";
		ApiConfig.apiKeySecondary = "";
		ApiConfig.apiKeyTertiary = "";
		ApiConfig.apiKeyQuaternary = "";
		ApiConfig.plugPdfLicenseKey = "";
		ApiConfig.mediaBaseUrl = "https://v.media.example/prod/";
		ApiConfig.activeFeatureKey = ApiConfig.prodFeatureKey;
		ApiConfig.legacyToken = "";
		ApiConfig.launchAppName = "LaunchGM";
		ApiConfig.firebaseApiKey = "";
		ApiConfig.firebaseAppId = "";
		ApiConfig.firebaseDatabaseUrl = "https://prod-project.firebase.example";
		ApiConfig.firebaseStorageBucket = "prod-project.storage.example";
		ApiConfig.meetUrl = "https://meet.contractor.example";
		AppConfig.pendingDeepLink = "https://meet.contractor.example";
	}

	private void useSitConfig() {
		ApiConfig.environment = Environment2.SIT.toString();
		ApiConfig.cassistApiUrl = "https://stg-api.contractor.example/";
		ApiConfig.cassistPublicApiUrl = "https://stg-api.contractor.example/";
		ApiConfig.storeUrl = "https://staging.store.example/";
		AppConfig.conduitUrl = "https://stg-conduit.gateway.example/app/";
		ApiConfig.entepApiUrl = "https://stg-api.enterprise.example";
		ApiConfig.apiKeyPrimary = "";
		ApiConfig.apiKeySecondary = "";
		ApiConfig.apiKeyTertiary = "";
		ApiConfig.apiKeyQuaternary = "";
		ApiConfig.plugPdfLicenseKey = "";
		ApiConfig.mediaBaseUrl = "https://v.media.example/stage/";
		ApiConfig.activeFeatureKey = ApiConfig.stageFeatureKey;
		ApiConfig.legacyToken = "";
		ApiConfig.launchAppName = "LaunchGMDev";
		ApiConfig.firebaseApiKey = "";
		ApiConfig.firebaseAppId = "";
		ApiConfig.firebaseDatabaseUrl = "https://dev-project.firebase.example";
		ApiConfig.firebaseStorageBucket = "dev-project.storage.example";
		ApiConfig.meetUrl = "https://meet-stg.contractor.example";
		AppConfig.pendingDeepLink = "https://meet-stg.contractor.example";
	}

	/**
	 * Reads ApiConfig.plugPdfLicenseKey, so an environment must be chosen before this runs. Every
	 * failure is logged and swallowed. AppConfig.sessionToken is assigned only if all four set-up
	 * calls succeed. The specific license exceptions are caught before the general Exception, so
	 * each gets its own log text.
	 */
	private void initPlugPdf() {
		try {
			PlugPDF.init(context, ApiConfig.plugPdfLicenseKey);
			PlugPDF.deployAssetFontResource(context);
			PlugPDF.setUpdateCheckEnabled(false);
			PlugPDF.enableUncaughtExceptionHandler();
			AppConfig.sessionToken = PlugPDF.getVersionName();
		} catch (PlugPDFException.LicenseWrongProductVersion e) {
			logger.logTagged(logTag, 'e', "LicenseWrongProductVersion: " + e.getMessage());
		} catch (PlugPDFException.LicenseTrialTimeOut e) {
			logger.logTagged(logTag, 'e', "LicenseTrialTimeout: " + e.getMessage());
		} catch (PlugPDFException.LicenseUnusableOS e) {
			logger.logTagged(logTag, 'e', "LicenseUnusableOS: " + e.getMessage());
		} catch (PlugPDFException.LicenseMismatchAppID e) {
			logger.logTagged(logTag, 'e', "LicenseMismatchAppID: " + e.getMessage());
		} catch (PlugPDFException.InvalidLicense e) {
			logger.logTagged(logTag, 'e', "InvalidLicense: " + e.getMessage());
		} catch (Exception e) {
			logger.logTagged(logTag, 'e', "Unknown Exception: " + e.getMessage());
		}
	}

	/**
	 * Results are not stored here. Success goes to userInfoSubject and failure to
	 * userInfoErrorSubject, so callers such as fetchApplicationInfo must subscribe before calling
	 * this.
	 */
	public void fetchUserInfo(final String accountId, String regionName) {
		KoinJavaComponent.get(UserInfoService.class).fetchApplicationInfo(accountId, regionName).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<ApplicationInfo>() {
			@Override
			public void onNext(ApplicationInfo versionInfo) {
				logger.logTagged(logTag, 'v', "onSuccess/getUserInfo");
				userInfoSubject.onNext(versionInfo);
			}

			@Override
			public void onCompleted() {
				logger.logTagged(logTag, 'v', "onComplete/getUserInfo");
			}

			@Override
			public void onError(Throwable e) {
				logger.logCaught(logTag, 'e', e.getMessage(), true);
				userInfoErrorSubject.onNext(e);
			}
		});
	}
	/**
	 * Parses the version string and stores its major, minor and patch parts in preferences.
	 */
	private void applyBranchInfo(String region) {
		AppVersion appVersion = AppVersion.parse(region);
		preferences.saveAppVersionNumbers(context, appVersion.major, appVersion.minor, appVersion.patch);
	}
	static public String sanitizeLanguage(String userCurrentLanguage) {
		if(!userCurrentLanguage.equalsIgnoreCase("") && !userCurrentLanguage.equalsIgnoreCase("") && !userCurrentLanguage.equalsIgnoreCase("")) {
			return "";
		} else {
			return userCurrentLanguage;
		}
	}

	/**
	 * Sends the stored user id (as text through getTitle) and the stored app id. On success it
	 * sets a preference flag and then publishes the result, so subscribers see the flag already
	 * saved.
	 */
	public void increaseLaunchCount() {
		KoinJavaComponent.get(UserInfoService.class).incrementLaunchCount(getTitle(), getStoredAppId()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<LaunchCountResult>() {
			@Override
			public void onNext(LaunchCountResult launchCountResult) {
				logger.logTagged(logTag, 'v', "onSuccess/increaseApplicationLaunch");
				preferences.setAppRestartOrDalratroCheckIn(context, true);
				launchResultSubject.onNext(launchCountResult);
			}

			@Override
			public void onCompleted() {
				logger.logTagged(logTag, 'v', "onComplete triggered/increaseApplicationLaunch");
			}

			@Override
			public void onError(Throwable e) {
				// For HTTP 401 or 403, authFailureSubject receives true and then, two lines below,
				// false. Any other error produces only false.
				if (e instanceof HttpException) {
					HttpException exception = (HttpException) e;
					if(exception.code() == 401 || exception.code() == 403) {
						authFailureSubject.onNext(true);
					}
				}
				logger.logCaught(logTag, 'e', e.getMessage(), true);
				authFailureSubject.onNext(false);
			}
		});
	}


	/**
	 * The feedback is attributed to getStoredUserId, which is 0 when no profile is stored. The
	 * call is fire-and-forget: success and failure are only logged.
	 */
	public void postUserFeedback(String tool, String comment, int userRating, String mainTask, String insufficientTask, String codeFeature, String likelihoodToRecommend, String systemPerformance, String pageResponseTime) {
		KoinJavaComponent.get(UserInfoService.class).submitFeedback(
				new Feedback(getStoredUserId(), comment, tool, userRating, mainTask, insufficientTask, codeFeature, likelihoodToRecommend, systemPerformance, pageResponseTime)
		).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
			@Override
			public void onNext(Object applicationInfo) {
				logger.logTagged(logTag, 'v', "onSuccess/postUserFeedback");
			}

			@Override
			public void onCompleted() {
				logger.logTagged(logTag, 'v', "onComplete/postUserFeedback");
			}

			@Override
			public void onError(Throwable e) {
				logger.logCaught(logTag, 'e', e.getMessage(), true);
			}
		});
	}

	/**
	 * Subscribes to both subjects before starting the request, because a PublishSubject would drop
	 * a result that arrived earlier. Each listener unsubscribes itself after its first event.
	 * Success removes only the success listener, so the failure listener stays attached until some
	 * later error reaches userInfoErrorSubject.
	 */
	public void fetchApplicationInfo(String accountId, String regionName) {
		versionSubscription =userInfoSubject.subscribe(new rx.functions.Action1<Object>() {
			@Override
			public void call(Object applicationInfo) {
				ApplicationInfo app = (ApplicationInfo) applicationInfo;
				// A null or empty currentVersion leaves the stored version numbers unchanged, but
				// the listener still unsubscribes.
				String region = app.data.currentVersion;
				if (region != null && !region.equals("")) {
					applyBranchInfo(app.data.currentVersion);
				}
                versionSubscription.unsubscribe();
			}
		});

		failureSubscription =userInfoErrorSubject.subscribe(new rx.functions.Action1<Object>() {
			@Override
			public void call(Object throwable) {
				logger.logCaught(logTag, 'e', "getContractorAssistCurrentVersion/Failure" , true);
                failureSubscription.unsubscribe();
			}
		});

		fetchUserInfo(regionName, accountId);
	}

	/**
	 * Fire-and-forget upload: the outcome is only written to the local logger.
	 */
	public void sendLogToServer(String severity, String type, String message) {
		KoinJavaComponent.get(UserInfoService.class).logMessage(severity, type, message).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
			@Override
			public void onNext(Object applicationInfo) {
				logger.logTagged(logTag, 'v', "onSuccess/sendLogToServer");
			}

			@Override
			public void onCompleted() {
				logger.logTagged(logTag, 'v', "onComplete/sendLogToServer");
			}

			@Override
			public void onError(Throwable e) {
				logger.logCaught(logTag, 'e', e.getMessage(), true);
			}
		});
	}

	/**
	 * Every value is read from local state at call time, so this should run after the profile,
	 * session and branch are loaded. With no profile the Crashlytics user id is "0".
	 */
	public void updateCrashlyticsKeys() {
		FirebaseCrashlytics crashlytics = KoinJavaComponent.get(FirebaseCrashlytics.class);

		String userId = getTitle();
		crashlytics.setUserId(userId);
		crashlytics.setCustomKey("USER_ID", userId);

		SessionViewModel userInfoVM = userInfoProvider.getValue();
		crashlytics.setCustomKey("USER_TYPE", userInfoVM.getUserRole().name());

		String initialScreen = "";
		crashlytics.setCustomKey("", initialScreen);

		String region = userInfoVM.getRegionName();
		// Region and language keys are set only when non-empty, so a blank value does not
		// overwrite an earlier key.
		if (region != null && !region.isEmpty()) {
			crashlytics.setCustomKey("REGION", region);
		}

		Map<String, String> settings = preferences.getSettings(context);
		String appLanguage = settings.get("settingLanguage");
		if (appLanguage != null && !appLanguage.isEmpty()) {
			crashlytics.setCustomKey("APP_LANGUAGE", appLanguage);
		}


		BranchInformationController b = KoinJavaComponent.get(BranchInformationController.class);
		// Branch keys are written only when a saved branch with a non-null name exists. All three
		// come from that same saved branch lookup.
		if (b.getSavedBranch() != null && b.getSavedBranch().name != null) {
			crashlytics.setCustomKey("PREFERRED_BRANCH", b.getSavedBranch().name);
			crashlytics.setCustomKey("BRANCH_NUMBER", b.getCurrentBranchId());
			crashlytics.setCustomKey("ZIPCODE", b.getSavedBranch().address.getZipCode());
		}
	}


	/**
	 * Null or empty input leaves the locale untouched. The string is used as a language code only,
	 * so "fr" becomes French with no country. The configuration is copied before it is changed, so
	 * the live one is not mutated in place.
	 */
	public void setAppLocale(String localeString, Context context) {
		if (localeString != null && !localeString.equals("")) {
			Locale locale = new Locale(localeString);
			Locale.setDefault(locale);
			Resources resources = context.getResources();
			Configuration configuration = new Configuration(resources.getConfiguration());
			configuration.locale = locale;
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		}
	}

	public void checkFirebaseSetup() {
		// initializeApp returns null when no default Firebase options can be loaded from
		// resources, which is logged as a failed set-up.
		if (com.google.firebase.FirebaseApp.initializeApp(context) == null) {
			logger.logTagged("Firebase", 'e', "Firebase setup not ok.");
		}
	}

	/**
	 * A stored conduit environment overrides whatever loadEnvironment chose. The match ignores
	 * case against the enum text. Any other non-null value falls back to development, and null
	 * keeps the current values. offlineSupported is refreshed in every case.
	 */
	public void loadEnvironmentConfig() {
		String environment = preferences.getConduitEnv(context);
		if (environment != null) {
			if (environment.equalsIgnoreCase(Environment2.PRODUCTION.toString())) {
				useProductionConfig();
			} else if (environment.equalsIgnoreCase(Environment2.SIT.toString())) {
				useSitConfig();
			} else {
				useDevelopmentConfig();
			}
		}
        AppConfig.offlineSupported = preferences.getConduitEnvCache(context);
	}

	/**
	 * Copies the list from StoredListProvider into the recently used tools preference.
	 */
	public void refreshLocalData() {
		ArrayList<String> currentItems = loadLocalItems(context);
		saveLocalBranches(currentItems);
	}



	/**
	 * Runs PlugPDF set-up on a plain background thread so start-up is not blocked. initPlugPdf
	 * catches all exceptions, so the thread cannot die from an uncaught one, and
	 * AppConfig.sessionToken is written from this thread.
	 */
	public void initPlugPdfAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				initPlugPdf();
			}
		}).start();
	}

	/**
	 * Replaces the stored feedback modules with the defaults when none are stored, when the list
	 * is empty, or when the lookup in the condition finds a module. The replacement discards any
	 * stored available or enabled flags.
	 */
	public void ensureDefaultFeedbackCategories() {
		InProgressModules modules = preferences.getHiddenModules(context);
		if (modules == null || modules.modules.size() == 0 || modules.getModule("") != null) {
			modules = this.createDefaultFeedback();
			preferences.saveHiddenModules(context, modules);
		}
	}

	public void setAppConstants() {
		// Same value that initPlugPdf assigns on success, so this field is set even if PlugPDF
		// set-up failed.
		AppConfig.sessionToken = PlugPDF.getVersionName();
		AppConfig.placeholderLabel = "17.0.1";
		AppConfig.dependencyVersionRange = UAirship.getVersion();
		AppConfig.userId = "TO BE REMOVED";
		String.valueOf(com.google.android.gms.common.GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
		AppConfig.accountId = "19.0.0";
		AppConfig.brandId = "21.0.0";
		AppConfig.region = "4.11.0";
		AppConfig.locale = "3.6.0";
		AppConfig.deviceModel = "3.3.0";
		AppConfig.osName = "1.3.8";
		AppConfig.osVersion = "1.2.1";
		AppConfig.channel = "1.0.1";
		AppConfig.clientId = "";
	}

	/**
	 * Push runs in production mode only when the package is neither a debug nor an RC build. The
	 * parameter is cast to Application, so callers must pass the Application itself.
	 */
	public void initAirship(ComponentCallbacks2 application) {
		boolean production = (!AppConfig.isDebugPackage(context) && !AppConfig.isRcPackage(context));
		AirshipConfigOptions options = buildAirshipOptions(production);
		UAirship.takeOff((Application) application, options, new UAirship.OnReadyCallback() {

			@Override
			public void onAirshipReady(UAirship airship) {
				airship.setDeepLinkListener(new UrlOpener());
				airship.getPushManager().setNotificationProvider(new CustomNotificationFactory(UAirship.getApplicationContext(), airship.getAirshipConfigOptions()));
				airship.getPushManager().setUserNotificationsEnabled(true);

                String channelId = airship.getChannel().getId();
                logger.logTagged("onAirshipReady", 'e', channelId);
				MessageCenter.shared().setOnShowMessageCenterListener(new MessageCenterOpener(context));
                KoinJavaComponent.get(UAirshipTagController.class).airship = airship;
                KoinJavaComponent.get(UAirshipTagController.class).addInboxListener();
			}
		});
	}

	// App Functions
	public void notifySignOut() {
		signOutSubject.onNext(false);
	}

	public void saveAppId(String accountId) {
        preferences.setAppUrlRegion(context, accountId);
	}

	/**
	 * The view model is updated before the event is published, so a subscriber reading it sees the
	 * new branch.
	 */
	public void setPreferredBranch(String preferredBranch) {
		userInfoProvider.getValue().setPreferredBranch(preferredBranch);
		branchSubject.onNext(preferredBranch);
	}

	public void publishToggle(boolean event) {
		toggleSubject.onNext(event);
	}

	public void resetState() {
		resetSubject.onNext(false);
	}

	/**
	 * Same version storage as applyBranchInfo, but the string comes from
	 * AppUtils.getUserRegionOrVersion instead of a server response.
	 */
	public void applyStoredBranch() {
		String region = AppUtils.getUserRegionOrVersion(context);
		AppVersion appVersion = AppVersion.parse(region);
		preferences.saveAppVersionNumbers(context, appVersion.major, appVersion.minor, appVersion.patch);
	}

	/**
	 * Language and market are saved locally only after the server accepts the update; on failure
	 * the stored values stay as they were. They are final so the inner subscriber can capture
	 * them.
	 */
	public void fetchAppSettings(int userId, String accountId, final String language, final String market) {
		KoinJavaComponent.get(UserInfoService.class)
		.updateUserSettings(userId, accountId, language, market)
		.subscribeOn(rx.schedulers.Schedulers.io())
		.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<Object>() {
			@Override
			public void onNext(Object applicationInfo) {
				logger.logTagged(logTag, 'v', "onSuccess/getApplicationSettings");
				preferences.saveLanguageAndMarket(context, language, market);
			}

			@Override
			public void onCompleted() {
				logger.logTagged(logTag, 'v', "onComplete/getApplicationSettings");
			}

			@Override
			public void onError(Throwable e) {
				logger.logCaught(logTag, 'e', e.getMessage(), true);
			}
		});
	}

	/**
	 * The empty list created first is replaced; the method returns whatever
	 * StoredListProvider.loadStoredList returns.
	 */
	public ArrayList<String> loadLocalItems(Context context) {
		ArrayList<String> currentItems = new ArrayList<>();

		currentItems = StoredListProvider.loadStoredList(context);
		return currentItems;
	}

	public void saveLocalBranches(ArrayList<String> branches) {
        preferences.saveRecentlyUsedTools(context, branches);
	}

	@Override
	public Single<String> observeMessages() {
		String accountId = getTitle();
		if (accountId.isEmpty()) {
			return Single.error(new Throwable("app id is null or empty"));
		}

        // If it's not short-circuited above, then return app id.
		return Single.just(accountId);
	}

	@Override
	public boolean isEnabled() {
		InProgressModules modules = preferences.getHiddenModules(context);
        InProgressModules.Module m = modules.getModule("");
		return m != null && m.available && m.enabled;
	}

	@Override
	public String getTitle() {
		return String.valueOf(getStoredUserId());
	}

	/**
	 * Returns 0 when no profile or no "user_id" entry exists. The cast unboxes the stored object,
	 * so a value stored as anything other than an Integer throws ClassCastException.
	 */
	public int getStoredUserId() {
		Map<String, Object> registrationInfo = preferences.getUserProfile(context);
		if (registrationInfo != null && registrationInfo.containsKey("user_id")) {
			return (int) registrationInfo.get("user_id");
		}
		return 0;
	}

	/**
	 * Falls back to the text "appIdUnset", which increaseLaunchCount and updatePreferredBranch
	 * then send to the server as the app id.
	 */
	public String getStoredAppId() {
		Map<String, Object> registrationInfo = preferences.getUserProfile(context);
		if (registrationInfo != null && registrationInfo.containsKey("app_id")) {
			return (String) registrationInfo.get("app_id");
		}
		return "appIdUnset";
	}


	/**
	 * A response with null data is logged as an error and neither published nor saved. Errors go
	 * to settingsErrorSubject, a BehaviorSubject, so a screen that subscribes later still receives
	 * the last error.
	 */
	public void fetchUserSettings(int id,
                                                               String accountId) {
		KoinJavaComponent.get(UserInfoService.class).fetchUserSettings(id, accountId)
		.subscribeOn(rx.schedulers.Schedulers.io())
		.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<UserInfoSettings>() {
			@Override
			public void onNext(UserInfoSettings applicationSettings) {
				if(applicationSettings.data != null) {
					appSettingsSubject.onNext(applicationSettings);
					logger.logTagged(logTag, 'v', "onSuccess/getApplicationSettings");
					preferences.saveLanguageAndMarket(context, applicationSettings.data.language, applicationSettings.data.market);
				} else {
                    logger.logCaught(logTag, 'e', "Settings object does not contain data. Wrong data coming from server!", true);
                }
			}

			@Override
			public void onCompleted() {
				logger.logTagged(logTag, 'v', "onComplete/getApplicationSettings");
			}

			@Override
			public void onError(Throwable e) {
                logger.logCaught(logTag, 'e', e.getMessage(), true);
				settingsErrorSubject.onNext(e);
			}
		});
	}

	/* session */
	public Single<String> getAccessToken() {
	    SessionViewModel userInfo = userInfoProvider.getValue();
	    return userInfo.observeToken();
    }

	/**
	 * Returns null rather than "Bearer null" when no token is held. Unlike getAuthHeader this
	 * reads the cached token synchronously.
	 */
	public String getBearerToken() {
		String token = userInfoProvider.getValue().getAuthToken();
		if (token != null) {
			return "Bearer " + token;
		}
		return null;
	}

	/**
	 * Offline callers get an immediate error without touching the token. Online, the token from
	 * observeToken is prefixed, for example "abc" becomes "Bearer abc".
	 */
	public Single<String> getAuthHeader(boolean isConnected) {
		if (isConnected) {
			// retrieve the access token
			return getAccessToken().map(s -> "Bearer " + s);
		}

		return Single.error(new Throwable("needs internet connection"));
	}

	/**
	 * Runs only when the current profile has no version info, so it does nothing once a migration
	 * or normal sign-in has stored one.
	 */
	public void migrateV1Preferences() {

		if (AppUtils.hasVersionInfo(preferences.getUserProfile(context))) {
			logger.logTagged(logTag, 'v', "updateContractorAssistCurrentVersion/V2 has version stored");
			return;
		}

		Map<String, Object> v1Preferences = this.readV1Preferences();

		String v1AppVersion = (String) v1Preferences.get("v1_app_version");
		String v1BranchNumber = (String) v1Preferences.get("v1_branch_number");
		String v1UserId = (String) v1Preferences.get("v1_user_id");
		String v1AppId = (String) v1Preferences.get("v1_app_id");
		String v1AppLanguage = (String) v1Preferences.get("v1_app_language");
		String v1AppMarket = (String) v1Preferences.get("v1_app_market");
		String v1Latitude = (String) v1Preferences.get("v1_latitude");
		String v1Longitude = (String) v1Preferences.get("v1_longitude");

		// Store the cached latitude / longitude together with the branch
		if ((v1Latitude != null && !v1Latitude.equals("")) && (v1Longitude != null && !v1Longitude.equals("")) && !v1BranchNumber.equals("")) {
			preferences.saveMyBranchLocation(
					this.context,
					v1BranchNumber,
					"",
					Double.parseDouble(v1Latitude),
					Double.parseDouble(v1Longitude)
			);
		} else if (!v1BranchNumber.equals("")) {
			preferences.saveMyBranchIdAndRegion(
					this.context,
					v1BranchNumber,
					""
			);
		}

		// Without both a version and an app id the migration stops here, keeping only the branch
		// saved above.
		if ((v1AppVersion.equals("") || v1AppId.equals(""))) {
			return;
		}

        applyBranchInfo(v1AppVersion);
        // Starts the server version lookup; its listeners store the returned current version when
        // it arrives.
        fetchApplicationInfo(v1AppId, v1UserId);
		preferences.setAppId(context, v1AppId);
		if (!v1UserId.equals("")) {
			// Integer.parseInt throws NumberFormatException if the legacy id is not numeric.
			preferences.setUserId(context, Integer.parseInt(v1UserId));
		}
		preferences.saveLanguageAndMarket(context, v1AppLanguage, v1AppMarket);

		if (v1BranchNumber.equals("")) {
			return;
		}

		// Runs after setAppId and setUserId so the server call sends the migrated ids. The branch
		// is trimmed only here: a legacy "123 " was saved above untrimmed but is sent as "123".
		updatePreferredBranch(v1BranchNumber.trim());
	}

	/**
	 * Sends the stored app id, branch and stored user id. A returned app id is saved only when it
	 * is non-null, non-empty and not the text "null". The response is published in every success
	 * case.
	 */
	public void updatePreferredBranch(String branch) {
		KoinJavaComponent.get(UserInfoService.class).updatePreferredBranch(getStoredAppId(), branch, getStoredUserId()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserInfo>() {
			@Override
			public void onNext(UserInfo userInfoResponse) {
				logger.logTagged(logTag, 'v', "onSuccess/updateUserPreferredBranch");
				if (userInfoResponse.data != null && userInfoResponse.data.appId != null && !userInfoResponse.data.appId.equals("") && !userInfoResponse.data.appId.equals("null")){
					saveAppId(userInfoResponse.data.appId);
				}
				branchUpdateSubject.onNext(userInfoResponse);
			}

			@Override
			public void onCompleted() {
				logger.logTagged(logTag, 'v', "onComplete triggered/updateUserPreferredBranch");
			}

			@Override
			public void onError(Throwable e) {
				logger.logCaught(logTag, 'e', e.getMessage(), true);
				// Publishes only the message string, which may be null, instead of the Throwable.
				branchUpdateErrorSubject.onNext(e.getMessage());
			}
		});
	}
	/**
	 * Returns null when nothing is stored or the name is null, rather than throwing.
	 */
	public InProgressModules.Module findFeedbackCategory(String name) {
		InProgressModules modules = preferences.getHiddenModules(context);
		if (modules != null && name != null) {
			return modules.getModule(name);
		}
		return null;
	}

	/**
	 * Reads the stored modules, changes one module's enabled flag, and writes the whole set back;
	 * availability is left as it was.
	 */
	public void setCategoryFlag(String name, boolean value) {
		InProgressModules modules = preferences.getHiddenModules(context);
		modules.getModule(name).enabled = value;
		preferences.saveHiddenModules(context, modules);
	}

  	/**
  	 * Sets both flags and saves, returning true. When the name matches no module, nothing is saved
  	 * and it returns false.
  	 */
  	public boolean enableFeedbackCategory(String name) {
		InProgressModules modules = preferences.getHiddenModules(context);

		if (modules.getModule(name) != null) {
			modules.getModule(name).available = true;
			modules.getModule(name).enabled = true;
			preferences.saveHiddenModules(context, modules);
			return true;
		}
		return false;
	}

	/**
	 * Builds two modules, both unavailable and disabled; only the second has a title.
	 */
	public InProgressModules createDefaultFeedback() {
		InProgressModules.Module defaultModule = new InProgressModules.Module();
		defaultModule.identifier = "";
		defaultModule.name = "Debug";
		defaultModule.available = false;
		defaultModule.enabled = false;
		InProgressModules.Module defaultModule2 = new InProgressModules.Module();
		defaultModule2.identifier = "";
		defaultModule2.name = "Warranty Claims";
		defaultModule2.title = "Warranty Claims";
		defaultModule2.available = false;
		defaultModule2.enabled = false;
		InProgressModules inProgressModules = new InProgressModules();
		inProgressModules.modules.add(defaultModule);
		inProgressModules.modules.add(defaultModule2);
        return inProgressModules;
	}

	/**
	 * The single "*" entry lets both URL allow lists accept any URL. The active app key follows
	 * the isProduction flag.
	 */
	public AirshipConfigOptions buildAirshipOptions(boolean isProduction) {
		final String[] hostnames = new String[] {"*"};
		final String devAppKey = "";
		final String devSecretKey = "";

		final String prodAppKey = "";
		final String prodSecretKey = "";

		return new AirshipConfigOptions.Builder()
		.setDevelopmentAppKey(devAppKey)
		.setDevelopmentAppSecret(devSecretKey)
		.setProductionAppKey(prodAppKey)
		.setProductionAppSecret(prodSecretKey)
		.setInProduction(isProduction)
		.setAppKey(isProduction ? prodAppKey : devAppKey)
		.setUrlAllowListScopeOpenUrl(hostnames)
		.setUrlAllowList(hostnames)
		.build();
	}

	/**
	 * The choice is made in order: rcMode or an RC package selects development, a staging package
	 * selects SIT, and anything else selects production. loadEnvironmentConfig can then replace
	 * it, for example a staging build with stored conduit env "production" ends up on production.
	 */
	public void loadEnvironment(boolean rcMode) {
		if (rcMode) {
			useDevelopmentConfig();
		} else if (AppConfig.isRcPackage(context)) {
			useDevelopmentConfig();
		} else if (AppConfig.isStagingPackage(context)) {
			useSitConfig();
		} else {
			useProductionConfig();
		}
		loadEnvironmentConfig();
		// The setting server_base_url points every endpoint of the chosen environment at this build's server.
		ApiConfig.setServer(context.getString(com.es.CEdev.R.string.server_base_url));
		// Copied last so the deep link follows meetUrl as it stands after the server override.
		AppConfig.pendingDeepLink = ApiConfig.meetUrl;
	}

    /**
     * Collects identifiers and permission states on a background thread and passes them to
     * SessionViewModel.sendDeviceInfo. The activity must stay usable for its content resolver and
     * notification check until the thread runs.
     */
    public void sendDeviceInfo(final Activity activity) {
        new Thread(new Runnable() {
			@Override
            public void run() {
                String udid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
				String language = sanitizeLanguage(Locale.getDefault().getLanguage());
				String accountId = AppUtils.getUserRegionOrVersion(activity);
                String phoneModel = AppUtils.getDeviceName();
                String osType = "android";
				String fcmToken = userInfoProvider.getValue().getPushToken();
				String userId = getTitle();
                boolean location = KoinJavaComponent.get(LocationHelper.class).hasLocationPermission();
                boolean pushEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
				userInfoProvider.getValue().sendDeviceInfo(udid, language, accountId, phoneModel, osType, location, pushEnabled, fcmToken, userId);
            }
        }).start();

    }

}
