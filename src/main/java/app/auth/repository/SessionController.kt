/*
 * Holds the app's session state: most getters and setters read or write PreferencesStore, and
 * sign-in, sign-out and customer-information requests go through AuthState and UserInfoService
 * clients built on OkHttp. A sign-in (reset) or a launch check (clearSession) first attaches
 * one-shot listeners to refreshSubject, logoutSubject and regionListSubject, then calls
 * selectRegion. selectRegion's response stores an account region, decides whether the user must
 * pick a region, and emits to exactly one of those subjects; the listener then keeps or rejects
 * the customer info. The sign-out paths lead to userLogOutHandler, which clears stored session
 * data and pushes false or -1 to the inherited subjects. RxJava 1 types serve the HTTP calls, and
 * RxJava 3 types serve AuthState and the values returned to callers.
 */
package app.auth.repository

import android.content.Context
import android.net.ParseException
import android.net.Uri
import android.provider.Settings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Pair
import app.R
import app.api.ApiConfig
import app.api.response.SessionViewModel
import app.auth.contract.AuthState
import app.auth.usecase.UrlResolver
import app.callback.UserInfoService
import app.config2.AppConfig
import app.controller.AnalyticsController
import app.controller.BranchInformationController
import app.controller.ContractorAssistController
import app.controller.ProductDetailsController
import app.controller.UAirshipTagController
import app.model.enums.LogLevel
import app.model.enums.SupplierCode
import app.model.enums.UserRole
import app.network.RetrofitFactory
import app.push.Logger
import com.es.CEdev.utils.AppUtils
import com.es.CEdev.utils.LoaderWebViewClient
import com.es.CEdev.utils.PreferencesStore
import com.google.gson.internal.LinkedTreeMap
import com.selveno.domain.models.authentication.EmailCheckRequest
import com.selveno.domain.models.authentication.EmailValidation
import com.selveno.domain.models.branchInformation.DataBranchInformation
import com.selveno.domain.models.notification.NotificationSettings
import com.selveno.domain.models.userInfo.Account
import com.selveno.domain.models.userInfo.AccountRegion
import com.selveno.domain.models.userInfo.CustomerInfo
import com.selveno.domain.models.userInfo.CustomerInfoData
import com.selveno.domain.models.userInfo.CustomerProfile2 as CustomerProfile
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single as Rx3Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as Rx3AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers as Rx3Schedulers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent.get
import org.koin.java.KoinJavaComponent.inject
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.net.ConnectException
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The subjects this class emits to and subscribes to (eventSubject, refreshSubject, logoutSubject,
 * regionListSubject, enabledSubject and others) come from SessionViewModel. Every other dependency
 * is either passed in here or resolved from Koin at the point of use.
 */
class SessionController(
    context: Context,
    authenticationRepository: AuthState,
    sharedPreferencesWrapper: PreferencesStore,
    locationInterceptor: Interceptor,
    customLoggingHandler: Logger,
    contractorAssistController: ContractorAssistController,
    productDetailsController: ProductDetailsController
) : SessionViewModel() {

    private val context = context
    private val sharedPreferencesWrapper = sharedPreferencesWrapper
    private val customLoggingHandler = customLoggingHandler
    private val authenticationRepository = authenticationRepository
    private val locationInterceptor = locationInterceptor
    private val contractorAssistController = contractorAssistController
    private val productDetailsController = productDetailsController
    /**
     * These three fields are assigned by reset and clearSession just before the matching subject
     * is subscribed. Each listener reads its own field to unsubscribe on its first emission, which
     * works because subscribe returns and the assignment completes before selectRegion's result
     * arrives on the main thread.
     */
    private lateinit var customerInfoSuccessSubscription: Subscription
    private lateinit var customerInfoFailureSubscription: Subscription
    private lateinit var customerInfoMultipleRegionsSubscription: Subscription

    companion object {
        private val logTag = SessionController::class.java.canonicalName
    }

    /**
     * Kotlin runs initializers in declaration order, so this block runs before userInfoHolder
     * below is set. Nothing called from here may use repository.
     */
    init {

        subscribeToLoginFlags()

        if (isAuthenticatedUser)
            storeAccountNumber(customerInfo)

    }

    /**
     * Koin's inject is lazy: the UrlResolver is looked up on the first access to value, which
     * happens through repository.
     */
    private val userInfoHolder = inject<UrlResolver>(UrlResolver::class.java)

    /**
     * The subscription returned here is not stored, so it stays active for as long as eventSubject
     * exists.
     */
    private fun subscribeToLoginFlags() {
        // Every true on eventSubject refreshes the cart. That covers reset (sign-in) and every
        // successful customer-info fetch in updateBiometric. The false sent by userLogOutHandler
        // is ignored here.
        eventSubject.subscribe {
            if (it as Boolean) {
                productDetailsController.updateCartCount()
            }
        }
    }

    /**
     * Picks the primary account's number and falls back to the first entry of accounts. When
     * neither exists, the stored number is left as it was and only an error is logged. For
     * example, with no primary account and accounts [A100, A200], A100 is stored.
     */
    private fun storeAccountNumber(customerInfoData: CustomerInfoData?) {

        if (customerInfoData?.primaryAccount != null) {
            sharedPreferencesWrapper.setCustomerAccountNumber(
                context, customerInfoData.primaryAccount.accountNumber
            )
        } else {
            if (customerInfoData != null && customerInfoData.accounts.isNotEmpty()) {
                sharedPreferencesWrapper.setCustomerAccountNumber(
                    context, customerInfoData.accounts[0].accountNumber
                )
            } else {
                customLoggingHandler.logTagged(
                    logTag,
                    'e',
                    "Account number -1 because could not retrieve it from Customer Information."
                )
            }
        }
    }

    /**
     * Every read goes through the lazy Koin holder, so the first call triggers the lookup.
     */
    private val repository: UrlResolver
        get() = userInfoHolder.value

    /**
     * Reads the Int preference written by storeAccountNumber and setAccountType and returns it as
     * text.
     */
    override val accountNumber: String
        get() = sharedPreferencesWrapper.getCustomerAccountNumber(context).toString()

    override val userFullName: String?
        get() = sharedPreferencesWrapper.getUserFullName(context)

    /**
     * True only when a stored account region has a non-blank regionUrl. userLogOutHandler saves a
     * null region, so this becomes false after any logout.
     */
    override val isLoggedIn: Boolean
        get() = (sharedPreferencesWrapper.getAccountRegion(context)?.regionUrl)
            ?.isNotBlank() ?: false


    /**
     * Asks AuthState on every read; no value is cached here.
     */
    override val isAuthenticatedUser: Boolean
        get() = authenticationRepository.isLoggedIn()

    /**
     * Reads the flag that clearNotifications sets through setLogOutPopupShown.
     */
    override val isGuest: Boolean
        get() = sharedPreferencesWrapper.isLogOutPopupShown(context)

    /**
     * Returns a fixed text whatever the stored data holds.
     */
    override val phoneNumber: String
        get() {
            return "Job Role Not Implemented"
        }

    /**
     * Returns the value written by setUserPhoneNumber.
     */
    override val countryCode: String?
        get() {
            val phoneNumber = sharedPreferencesWrapper.getUserPhoneNumber(context)
            return phoneNumber
        }

    override fun setUserPhoneNumber(phoneNumber: String?) {
        sharedPreferencesWrapper.setUserPhoneNumber(context, phoneNumber)
    }

    override val customerInfo: CustomerInfoData?
        get() = sharedPreferencesWrapper.getCustomerInfo(context)

    /**
     * Reads the same Int preference as accountNumber, without converting it to text.
     */
    override val cartCount: Int
        get() = sharedPreferencesWrapper.getCustomerAccountNumber(context)

    override val appVersion: String
        get() = AppUtils.getUserRegionOrVersion(context)

    /**
     * Null when no customer info is stored.
     */
    override val customerNumber: String?
        get() = customerInfo?.customerId

    /**
     * What the screens ask to tell a signed-in user from a guest: stored Auth0 credentials.
     */
    override val isBiometricEnabled: Boolean
        get() = isAuthenticatedUser

    override val notificationSettings: NotificationSettings? get() {
        return sharedPreferencesWrapper.getNotificationSettings(context)
    }

    override fun setEmail(email: String?) {
        sharedPreferencesWrapper.setLastEmailUsedToSignIn(context, email)
    }

    override val userEmail: String? get() {
        return sharedPreferencesWrapper.getLastEmailUsedToSignIn(context)
    }

    /**
     * False when no customer info is stored. Otherwise this is the stored hasEcommerceAccount
     * flag.
     */
    override val isFirstLaunch: Boolean
        get() {
            val customerData = customerInfo
            return customerData != null && customerData.hasEcommerceAccount
        }

    /**
     * Returns AuthState's user id.
     */
    override val authToken: String? get() = authenticationRepository.getUserId()

    /**
     * Single.just captures the value when this method is called, so a subscriber sees that
     * snapshot, not later changes. observeLoginState behaves the same way.
     */
    override fun observeBiometricState(): Rx3Single<Boolean> =
        Rx3Single.just(isAuthenticatedUser)

    override fun observeLoginState(): Rx3Single<Boolean> = Rx3Single.just(isFirstLaunch)

    override fun decryptPassword(url: String?):
            String? = if (url != null) { if (isCommerceUrl(url.replace("https://", "")
            .replace("www.", ""))) {ApiConfig.loginUrl + "?referer="
    } else {""} } else {null}

    /**
     * A null url gives null. When a stored region has a non-blank regionUrl, buildUrlWithPath
     * moves the url's path and query onto that regionUrl. Otherwise the url is returned unchanged.
     */
    override fun encryptPassword(url: String?):
            String? {
        return url?.let {
            var result = it
            val storedAccountRegion = sharedPreferencesWrapper.getAccountRegion(context)
            if (!storedAccountRegion?.regionUrl.isNullOrBlank()) {
                // This line is reached only when a region is stored, because isNullOrBlank is true
                // for a null regionUrl.
                result = buildUrlWithPath(it, storedAccountRegion!!.regionUrl)
            }
            result
        }
    }

    /**
     * A non-blank stored greeting message is returned as it is. Otherwise the name is chosen in
     * this order: the guest string when not authenticated, then userNamePrefix, then the id-token
     * value from languageCode cut at its first "@". The chosen name is formatted into the
     * greeting_hello_and_name string, or an empty name is used when none is found.
     */
    override val regionName: String
        get() {
            val name: String? = storedUserName
            if (name.isNullOrBlank()) {
                val greetingName = if (!isAuthenticatedUser) {
                    context.resources.getString(R.string.greeting_guest_name)
                } else {
                    if (!userNamePrefix.isNullOrBlank()) {
                        userNamePrefix
                    } else {
                        // This read blocks the calling thread until AuthState's id-token Single
                        // finishes; see languageCode.
                        val userName = languageCode
                        if (userName.isNullOrBlank()) {
                            null
                        } else {
                            // The full value is remembered as the last authenticated user name
                            // before only its part before "@" is shown.
                            saveLastAuthenticatedUser(context, userName)
                            userName.split("@").first()
                        }
                    }
                }
                return String.format(
                    context.resources.getString(R.string.greeting_hello_and_name),
                    greetingName ?: ""
                )
            }
            return name
        }

    /**
     * Picks the selected account, then the primary account, then the first account, and returns ""
     * when customer info is missing. For example, with no selectedAccount, primaryAccount 555 and
     * accounts [777], the result is "555". On a ParseException the error is logged and whatever
     * accountNumber holds at that point is returned.
     */
    override val regionCode: String
        get() {
            var accountNumber = ""
            customerInfo?.let {
                try {
                    accountNumber = if (it.selectedAccount?.accountNumber != null) {
                        it.selectedAccount?.accountNumber.toString()
                    } else if (it.primaryAccount?.accountNumber != null) {
                        it.primaryAccount?.accountNumber.toString()
                    } else if (it.accounts?.isNotEmpty() == true && it.accounts?.first()?.accountNumber != null) {
                        it.accounts?.first()?.accountNumber.toString()
                    } else {
                        ""
                    }
                } catch (e: ParseException) {
                    customLoggingHandler.logLevel(
                        Logger.ERROR_LEVEL,
                        logTag,
                        "Error parsing account number. " + e.message
                    )
                }
            }
            return accountNumber
        }

    /**
     * blockingGet waits on the calling thread for AuthState's getIdToken2 Single. Any error is
     * logged with the crash flag set and turned into null, so callers such as regionName never see
     * the exception.
     */
    override val languageCode: String?
        get() {
            return try {
                getUserEmailFromCredentials().blockingGet()
            } catch (e: Throwable) {
                customLoggingHandler.logLevelWithCrash(
                    Logger.WARN_LEVEL, logTag, "getUserEmailFromCredentials().blockingGet(). "
                            + e.message, true
                )
                null
            }
        }

    /**
     * Used as the user name sent with device info in setLoggedIn2. It falls back to "guest" when
     * the user is not authenticated or the stored email is blank.
     */
    override fun sessionLabel(): String {
        return if (isAuthenticatedUser && customerInfo?.email?.isNotBlank() == true) {
            customerInfo?.email!!
        } else "guest"
    }

    /**
     * Returns the stored full name, the same preference as userFullName.
     */
    override fun secretKey(): String? {
        return sharedPreferencesWrapper.getUserFullName(context)
    }

    /**
     * Returns the stored company name.
     */
    override fun getStoreCode(): String? {
        return sharedPreferencesWrapper.getUserCompanyName(context)
    }

    /**
     * Prefers the stored first name. When that is blank, it returns the part before "@" of the
     * last authenticated user name. When none was saved it returns null, and when user_name is not
     * a String the empty string from storedUserNameFromPrefs yields "".
     */
    private val userNamePrefix: String?
        get() {
            var firstName: String? = userFirstName
            if (firstName.isNullOrBlank()) {
                firstName = null

                // This return leaves the getter, not just the let block, so the firstName = null
                // assignment is bypassed whenever a stored user name exists.
                storedUserNameFromPrefs?.let {
                    val email = it.split("@")
                    return email.first()
                }
            }
            return firstName
        }

    override val userName: String?
        get() {
            val userName = sharedPreferencesWrapper.getCustomerInfo(context)?.lastName
            return userName
        }

    /**
     * Returns false for two market names read from the settings of the passed context, and for two
     * literal region codes. Every other case returns true, including when settings and region are
     * both absent. The region comes from formatStatus(false), so a stored account region overrides
     * the app setting for non-guest users.
     */
    override fun isNetworkAvailable(context: Context?): Boolean {
        val contractorAssistSettings = sharedPreferencesWrapper.getSettings(context)
        val marketName = contractorAssistSettings["settingMarket"] as String?

        if (marketName != null && (marketName.equals("Mexico", true) || marketName.equals("CIAC", true))) {
            return false
        }

        val regionCode = formatStatus(false)
        val isDisabledForMarket =
            (regionCode != null && (regionCode.equals("10MX", true) || regionCode.equals("2CIA", true)))

        return !isDisabledForMarket
    }

    /**
     * Clears local session state without calling AuthState; callers sign out at the server first
     * or handle failures themselves. The steps run in this order: analytics refresh, account
     * number -1, session data cleared, cart count -1, push tags updated, the auth flag, region and
     * customer info removed, then the subjects are notified.
     */
    fun userLogOutHandler(logoutSilent: Boolean) {
        get<AnalyticsController>(AnalyticsController::class.java).refreshUserProperties()
        setAccountType(-1)
        clearSessionData()

        // -1 on cartCountSubject tells cart observers that no cart count is available.
        productDetailsController.cartCountSubject.onNext(-1)

        get<UAirshipTagController>(UAirshipTagController::class.java).updateTags()
        customLoggingHandler.logTagged(logTag, 'v', "onSuccess/userLogOutHandler")
        // Saving a null region makes isLoggedIn false, and saving null customer info makes
        // userRole GUEST and customerInfo null.
        sharedPreferencesWrapper.setAuthenticated(context, false)
        sharedPreferencesWrapper.saveAccountRegion(context, null)
        sharedPreferencesWrapper.saveCustomerInfo(context, null)

        // The false on eventSubject is ignored by subscribeToLoginFlags. cartSubject carries
        // whether the logout was silent.
        eventSubject.onNext(false)
        enabledSubject.onNext(false)
        cartSubject.onNext(logoutSilent)

        // Clears the preferred branch and turns the ContractorAssistController toggle off; reset
        // sets the same toggle on.
        contractorAssistController.setPreferredBranch("")
        contractorAssistController.publishToggle(false)
    }

    fun clearSessionData() {
        sharedPreferencesWrapper.clearSessionData()
    }

    override val deviceId: String?
        get() {
            return sharedPreferencesWrapper.getVehicleType(context)
        }

    override fun setDeviceId(deviceId: String?) {
        sharedPreferencesWrapper.setVehicleType(context, deviceId)
    }

    override fun setRememberMe(remember: Boolean) {
        sharedPreferencesWrapper.setPasswordHashFlag(context, remember)
    }

    override val isEnabled: Boolean
        get() {
            return sharedPreferencesWrapper.getPasswordHashFlag(context)
        }

    /**
     * Fetches customer info with its accounts and routes the result to refreshSubject,
     * logoutSubject or regionListSubject. A new OkHttp client and Retrofit service are built on
     * each call. The response is observed on the main thread, where the one-shot listeners from
     * reset and clearSession run.
     */
    override fun selectRegion(noCache: Boolean, regionCode: String?)
    {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC

        val customerInformationLocationInterceptor = get<Interceptor>(Interceptor::class.java)

        // In OkHttp a connect timeout of 0 means no connect timeout; a read that stalls for 45
        // seconds fails and reaches onError.
        val httpClient = OkHttpClient.Builder().addInterceptor(logging).addInterceptor(customerInformationLocationInterceptor)
            .connectTimeout(0, TimeUnit.SECONDS).readTimeout(45, TimeUnit.SECONDS).build()

        val userInfoService = RetrofitFactory.createService(
        UserInfoService::class.java, ApiConfig.apiBaseUrl, httpClient
        )

        // The server always receives include_accounts=true and version=2. no_cache is added only
        // when true, and region_code only when non-null.
        val param = HashMap<String, Any>()
        param["include_accounts"] = true
        param["version"] = 2
        if (noCache)
            param["no_cache"] = noCache
        if (regionCode != null)
            param["region_code"] = regionCode

        userInfoService.fetchCustomerInfo(param).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<CustomerInfo>() {
            override fun onCompleted() = customLoggingHandler.logTagged(
                "onCompleted :",
                'v',
                "getCustomerInfo"
            )

            // Emits eventSubject true on every branch, including the ones that route to
            // logoutSubject.
            override fun onNext(customerInfo: CustomerInfo) {

                val hasAccounts = !customerInfo.data.accounts.isNullOrEmpty()
                if (!hasAccounts) {
                    customLoggingHandler.logTagged(
                        logTag, 'e', "onSuccess/getCustomerInfo : No accounts" +
                                " related with this user"
                    )
                }

                // If only one region is associated, use it; otherwise use the region code passed in
                val currentRegionCode: String?

                currentRegionCode = if (customerInfo.data?.accountRegions != null) {
                    // When exactly one region is returned, its code wins over the argument. For
                    // example, regions [R1] with regionCode "R2" uses "R1". Regions [R1, R2] with
                    // "R2" uses "R2".
                    if (customerInfo.data?.accountRegions?.size == 1) {
                        customerInfo.data.accountRegions[0].regionCode
                    } else {
                        regionCode
                    }
                } else {
                    regionCode
                }

                // This must run before isRegionSelectionRequired, which reads the region saved
                // here. With regions [R1, R2] and "R2" passed, R2 is stored first, so the check
                // finds it and no dialog is requested.
                storeRegionForCustomer(customerInfo.data, currentRegionCode)

                // Decide whether the regions selection dialog has to be shown to the user
                val accountRegionsChanged = isRegionSelectionRequired(customerInfo)
                // When no region selection is required, the data is stored and merged, and then
                // refreshSubject receives the merged customer info.
                if (!accountRegionsChanged) {

                    // A password change turns on the remember-me flag and clears biometric data;
                    // the reset listener then logs the user out silently.
                    if (customerInfo.data?.hasPasswordChange == true) {
                        setRememberMe(true)
                        resetSessionFlags()
                    }

                    storeAccountNumber(customerInfo.data)

                    // Merging happens after storeAccountNumber and before emitting. The stored
                    // selection must still be the previous one here, because setCustomerInfo only
                    // overwrites it later, in the listener.
                    val customerInfoMerged = mergeStoredCustomerData(customerInfo)
                    updateCH10Tags()

                    refreshSubject.onNext(customerInfoMerged)
                } else if (regionCode != null) {
                    logoutSubject.onNext(Throwable("Region code is passed, but customer info is incomplete"))
                } else {
                    // Only a non-empty list whose first entry has a name is handed to regionListSubject
                    // for the region dialog. Any other list goes to logoutSubject.
                    customerInfo.data.accountRegions?.let {
                        if (it.isNullOrEmpty() || it.first().regionName.isNullOrBlank()) {
                            logoutSubject.onNext(Throwable("Regions list is invalid"))
                        } else {
                            regionListSubject.onNext(it)
                        }
                    } ?: logoutSubject.onNext(Throwable("Regions list is null"))
                }
                // Reaches subscribeToLoginFlags, which refreshes the cart count.
                eventSubject.onNext(true)
                customLoggingHandler.logTagged(logTag, 'v', "onSuccess/getCustomerInfo")
            }

            // Network and parse errors go to logoutSubject, whose listeners only log and refresh
            // analytics.
            override fun onError(error: Throwable) {
                customLoggingHandler.logCaught(logTag, 'e', error.message, true)
                logoutSubject.onNext(error)
            }

        })

    }

    /**
     * Sends the user's details, then reports through dismissSubject with the returned user_id, or
     * through completeSubject with a Throwable. Nothing is returned to the caller.
     */
    override fun storeAccountDetails(
        zipCode: String?,
        firstName: String?,
        lastName: String?,
        email: String?,
        phone: String?,
        sendMe: Boolean,
        infoByEmail: Boolean,
        os: String?,
        appVersion: String?,
    ) {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC

        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.addInterceptor(logging)
        clientBuilder.addInterceptor(locationInterceptor)
        val client = clientBuilder.build()
        val service = RetrofitFactory.createService(
            UserInfoService::class.java, ApiConfig.apiBaseUrl, client
        )

        val orderListSingle = service.updateUserInfo(
            zipCode,
            firstName,
            lastName,
            email,
            phone,
            sendMe,
            infoByEmail,
            os,
            appVersion
        )
        // Despite the variable's name, the call sends the details given above.
        orderListSingle.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Any?>() {
                override fun onCompleted() = customLoggingHandler.logTagged(
                    "onCompleted :",
                    'v',
                    "updateUserInformation"
                )

                override fun onNext(`object`: Any?) {
                    customLoggingHandler.logTagged(logTag, 'v', "onSuccess/updateUserInformation")

                    // The body is expected to be a Gson LinkedTreeMap. Another type throws
                    // ClassCastException inside onNext.
                    val dataMap = `object` as LinkedTreeMap<String, Any>
                    var userId: String? = null

                    if (dataMap.containsKey("data")) {
                        val mapData = dataMap["data"] as LinkedTreeMap<String, Any>
                        if (mapData.containsKey("user_id")) {
                            userId = mapData["user_id"].toString()
                        }

                    }

                    // A user_id missing from data, or an empty one, is reported on completeSubject
                    // as an error, even though the HTTP call succeeded.
                    if (userId != null && userId != "") {
                        dismissSubject.onNext(userId)
                    } else {
                        completeSubject.onNext(Throwable("Was success but userId is invalid."))
                    }

                }

                override fun onError(error: Throwable) {
                    customLoggingHandler.logCaught(
                        logTag,
                        'e',
                        "onFailure/updateUserInformation: " + error.message,
                        true
                    )
                    completeSubject.onNext(error)
                }

            })
    }

    /**
     * Registers this device with the server using the JSON service, then stores the returned user
     * id. Success goes to accountSubject and failure to branchSubject. The loggedIn flag is sent
     * unchanged as one of the fields.
     */
    override fun setLoggedIn2(loggedIn: Boolean) {

        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC

        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.addInterceptor(logging) // adding body for request / response for debug
        clientBuilder.addInterceptor(locationInterceptor)
        val client = clientBuilder.build()

        val postDeviceInfoService =
            RetrofitFactory.createJsonService(
                UserInfoService::class.java, ApiConfig.apiBaseUrl, client
            )

        // ANDROID_ID is stored as the app id before the request, so it is kept even when the
        // request fails.
        val androidId: String? = Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ANDROID_ID
        )
        sharedPreferencesWrapper.setAppId(
            context,
            androidId
        )

        val language = ContractorAssistController.sanitizeLanguage(Locale.getDefault().language)
        val appVersion = AppUtils.getUserRegionOrVersion(context)
        val deviceName = AppUtils.getDeviceName()
        // The fixed "android" and true arguments are always sent. sessionLabel supplies the email
        // or "guest".
        val postDeviceInfo = postDeviceInfoService.createUserInfo(
            androidId, language, appVersion, deviceName, "android", loggedIn, true, sessionLabel()
        )

       postDeviceInfo.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
               {
                   customLoggingHandler.logTagged(
                       logTag, 'v', "onSuccess/postNewUserInfo"
                   )
                   // The success value is cast to org.json JSONObject; a body without an Int
                   // user_id under data stores 0 instead.
                   val response = it as JSONObject
                   if (response.has("data")) {
                       try {
                           val objData = response.getJSONObject("data")

                           if (objData.has("user_id")) {
                               sharedPreferencesWrapper.setUserId(
                                   context, objData.getInt("user_id")
                               )
                           } else sharedPreferencesWrapper.setUserId(context, 0)
                       } catch (e: JSONException) {
                           sharedPreferencesWrapper.setUserId(context, 0)
                       }
                   } else {
                       sharedPreferencesWrapper.setUserId(context, 0)
                   }
                   // The whole response object, not only the id, is emitted.
                   accountSubject.onNext(it)
               },
               {
                   customLoggingHandler.logCaught(logTag, 'e', it.message, true)
                   // Only the error's message, which may be null, reaches branchSubject.
                   branchSubject.onNext(it.message)
               },
               {
                   customLoggingHandler.logTagged(
                       logTag, 'v', "onComplete triggered/postNewUserInfo"
                   )
               })
    }

    /**
     * Ends the session at AuthState and then clears local data. Both paths call userLogOutHandler:
     * true on success, false on failure. The logoutArea text is included in the info log sent to
     * the server.
     */
    override fun setPushToken(logoutArea: String) {
        try {
            authenticationRepository.refreshSession().subscribeOn(Rx3Schedulers.io())
                .observeOn(Rx3AndroidSchedulers.mainThread())
                .subscribe({
                    //Call to clear session flags, clear local stored data & message to BE from mobile gateway API
                    userLogOutHandler(true)

                    val messageToServer = context.resources.getString(
                        R.string.user_signed_out, logoutArea
                    )
                    contractorAssistController.sendLogToServer(
                        LogLevel.info.toString(), logTag, messageToServer
                    )
                }, {
                    userLogOutHandler(false)

                    contractorAssistController.sendLogToServer(
                        LogLevel.error.toString(), logTag, it.message
                    )

                    customLoggingHandler.logCaught(
                        logTag,
                        'e',
                        "onError/logoutSilently: " + it.message,
                        true
                    )
                })
        } catch (e: Throwable) {
            // Catches only exceptions thrown while building or subscribing the chain. Errors
            // emitted later go to the error callback above.
            customLoggingHandler.logChar('e', "Error logging out. " + e.message)
        }
    }

    /**
     * The returned Completable runs nothing until subscribed. On completion reset starts the
     * customer-info fetch; on error userLogOutHandler(true) clears local state.
     */
    override fun signOut(activity: AppCompatActivity): Completable {
        return authenticationRepository.logIn(activity).subscribeOn(Rx3Schedulers.io())
            .observeOn(Rx3AndroidSchedulers.mainThread()).doOnComplete {
                reset()
            }.doOnError {
                userLogOutHandler(true)
            }
    }

    /**
     * Same outcome as setPushToken, but returned for the caller to subscribe. Without subscribeOn,
     * refreshSession starts on the subscribing thread, and the callbacks run on the main thread.
     */
    override fun requestPasswordReset(logoutArea: String): Completable {
        return authenticationRepository.refreshSession()
            .observeOn(Rx3AndroidSchedulers.mainThread())
            .doOnComplete {
                userLogOutHandler(true)
                val message = context.resources.getString(R.string.user_signed_out, logoutArea)
                contractorAssistController.sendLogToServer(LogLevel.info.toString(), logTag, message)
            }.doOnError { error ->
                userLogOutHandler(false)
                contractorAssistController.sendLogToServer(LogLevel.error.toString(), logTag, error.message)
                customLoggingHandler.logCaught(logTag, 'e', "onError/logoutSilently: " + error.message, true)
            }
    }

    /**
     * A ConnectException leaves the session in place, so being offline does not log the user out.
     * Any other error clears the session, and an error message mentioning "Refresh Token" also
     * raises invalidSessionSubject.
     */
    override fun observeToken(): Rx3Single<String> {
        return authenticationRepository.getAccessTokenValue().doOnError { error ->
            if (error !is ConnectException) {
                userLogOutHandler(true)
                if (error.message?.contains("Refresh Token") == true) {
                    notifyRefreshTokenInvalid()
                }
            }
        }
    }

    /**
     * The sequence is: refresh analytics, announce the login, clear old session data, attach
     * one-shot listeners, then fetch customer info with no_cache and no region code.
     */
    override fun reset() {
        get<AnalyticsController>(AnalyticsController::class.java).refreshUserProperties()
        eventSubject.onNext(true)
        loginEventSubject.onNext(true)
        contractorAssistController.setPreferredBranch("")
        contractorAssistController.publishToggle(true)
        // Old session data is cleared before the fetch, so the listeners compare and store against
        // a clean state.
        sharedPreferencesWrapper.clearSessionData()

        // refreshSubject, logoutSubject and regionListSubject each get a one-shot listener. Each
        // unsubscribes itself on its first emission, so one sign-in handles exactly one result of
        // the fetch.
        customerInfoSuccessSubscription = refreshSubject.subscribe {
            val info = it as CustomerInfo
            customerInfoSuccessSubscription.unsubscribe()
            // Either rejection case leads to a silent logout. Only accepted info is stored, and
            // only then do enabledSubject and the landing-page flag change.
            if (info.data.hasPasswordChange) {
                logoutSilentlyFlatOnBackgroundThread("CALLED AFTER ECOMMERCE CUSTOMER CALL SIGN IN. PASSWORD CHANGED.")
            } else if (!info.data.hasBranchEmail && !info.data.hasEcommerceAccount) {
                logoutSilentlyFlatOnBackgroundThread(
                    "CALLED AFTER ECOMMERCE CUSTOMER CALL SIGN IN. CUSTOMER INFORMATION WITH NO BRANCH EMAIL AND NO ECOMMERCE ACCOUNT."
                )
            } else {
                // storeCustomerInfo compares the new data with the stored data, so it must run
                // before setCustomerInfo overwrites the stored copy.
                storeCustomerInfo(info.data)
                setCustomerInfo(info.data)
                get<UAirshipTagController>(UAirshipTagController::class.java).updateTags()
                get<PreferencesStore>(PreferencesStore::class.java).setAuthLandingPageFirstTime(context, true)
                enabledSubject.onNext(true)
            }
        }

        customerInfoFailureSubscription = logoutSubject.subscribe {
            customerInfoFailureSubscription.unsubscribe()
            val error = it as Throwable
            customLoggingHandler.logTagged(logTag, 'e', error.message)
            get<AnalyticsController>(AnalyticsController::class.java).refreshUserProperties()
        }

        customerInfoMultipleRegionsSubscription = regionListSubject.subscribe {
            customerInfoMultipleRegionsSubscription.unsubscribe()
            customLoggingHandler.logTagged(
                logTag,
                'v',
                "Account regions dialog will be shown to user from another observable"
            )
        }
        // This runs last, so all three listeners are in place before the response can be emitted.
        selectRegion(true, null)
    }

    /**
     * A null url gives null. Commerce urls are rewritten by UrlResolver and other urls pass
     * through. The second value is true only when the text changed, for example (resolved, true),
     * or (url, false) for a non-commerce url.
     */
    override fun resolveRegion(url: String?): Pair<String, Boolean>? {
        if (url == null) {
            return null
        }
        val resolvedUrl = if (isCommerceUrl(url.replace("https://", "").replace("www.", ""))) {
            repository.resolveUrl(url)
        } else {
            url
        }
        val isUrlUpdated = resolvedUrl != url
        if (isUrlUpdated) {
            customLoggingHandler.logLevel(
                Logger.DEBUG_LEVEL,
                logTag,
                "Url replaced from " + url + " to " + resolvedUrl
            )
        }
        return Pair(resolvedUrl, isUrlUpdated)
    }

    /**
     * Returns a cold Observable: the request starts only when the caller subscribes, and the
     * logging hooks run on that stream.
     */
    override fun validateEmail(emailCheckRequest: EmailCheckRequest?): Observable<EmailValidation> {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC

        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.addInterceptor(logging)
        clientBuilder.addInterceptor(locationInterceptor)
        val client = clientBuilder.build()

        val customerInfoService = RetrofitFactory.createService(
            UserInfoService::class.java, ApiConfig.apiBaseUrl, client
        )

        return customerInfoService.validateEmail(emailCheckRequest)
            .map { it.emailValidation }
            .doOnCompleted {
                customLoggingHandler.logTagged(
                    logTag,
                    'v',
                    "onCompleted/validateEmailAddress"
                )
            }
            .doOnError { customLoggingHandler.logCaught(logTag, 'e', it.message, true) }
            .doOnNext {
                customLoggingHandler.logTagged(
                    logTag,
                    'v',
                    "onNext/validateEmailAddress"
                )
            }
    }

    /**
     * For an authenticated user, refetches customer info without no_cache and keeps it only if
     * still valid. Otherwise, reportCognitoMismatch clears stored customer info that still holds
     * an email.
     */
    override fun clearSession() {
        if (isAuthenticatedUser) {
            customerInfoSuccessSubscription = refreshSubject.subscribe {
                val info = it as CustomerInfo
                customerInfoSuccessSubscription.unsubscribe()
                // The stored data is kept only when the password was not changed and the user has
                // a branch email or an e-commerce account. This is the same rule reset applies in
                // two separate checks.
                val eCommerceCustomerInfoState =
                    info.data.hasPasswordChange.not()
                            && (info.data.hasBranchEmail || info.data.hasEcommerceAccount)

                if (eCommerceCustomerInfoState) {
                    storeCustomerInfo(info.data)

                    setCustomerInfo(info.data)
                } else {
                    logoutSilentlyFlatOnBackgroundThread(
                        "CALLED AFTER ECOMMERCE CUSTOMER CALL LAUNCH. PASSWORD CHANGED" +
                                " OR CUSTOMER INFORMATION WITH NO BRANCH EMAIL AND NO ECOMMERCE ACCOUNT."
                    )
                }
            }

            customerInfoFailureSubscription = logoutSubject.subscribe {
                customerInfoFailureSubscription.unsubscribe()
                val error = it as Throwable
                customLoggingHandler.logTagged(logTag, 'e', error.message)
                get<AnalyticsController>(AnalyticsController::class.java).refreshUserProperties()
            }

            customerInfoMultipleRegionsSubscription = regionListSubject.subscribe {
                customerInfoMultipleRegionsSubscription.unsubscribe()
                customLoggingHandler.logTagged(
                    logTag,
                    'v',
                    "Account regions dialog will be shown to user from another observable"
                )
            }
            // The app-settings region is used when no account region is stored, and the stored
            // account region when there is one (see formatStatus).
            val regionCode = formatStatus(false)
            // A region code of "-1" is sent as no region code.
            selectRegion(false, if (regionCode == "-1") null else regionCode)
        } else {
            reportCognitoMismatch()
        }
    }

    /**
     * On completion, local data is cleared only if AuthState no longer reports a login. Errors
     * follow the same rules as observeToken.
     */
    override fun clearCredentials(): Completable {
        return authenticationRepository.logOut().doOnComplete {
            if (!authenticationRepository.isLoggedIn()) {
                userLogOutHandler(true)
            }
        }.doOnError { error: Throwable ->
            if (error !is ConnectException) {
                userLogOutHandler(true)
                if (error.message != null && error.message!!.contains("Refresh Token")) {
                    notifyRefreshTokenInvalid()
                }
            }
        }
    }

    /**
     * Emits true only when the current value is false, so repeated failures raise the
     * invalid-session event once until something sets it back to false.
     */
    private fun notifyRefreshTokenInvalid() {
        if (!invalidSessionSubject.value) {
            invalidSessionSubject.onNext(true)
        }
    }

    /**
     * Picks selectedShipToId, then the first ship-to of the primary account, then the first
     * ship-to of the first account, and otherwise "". For example, with no selectedShipToId, a
     * primary account with no ship-tos and accounts [{shipToIds [S9]}], the result is "S9".
     */
    override val refreshToken: String
        get() {
            val shipToId = customerInfo

            return if (shipToId != null) {
                shipToId.selectedShipToId ?: if (shipToId.primaryAccount?.shipToIds?.isNotEmpty() == true && shipToId.primaryAccount?.shipToIds?.first() != null) {
                    shipToId.primaryAccount.shipToIds.first()
                } else {
                    if (shipToId.accounts?.isNotEmpty() == true && shipToId.accounts?.first()?.shipToIds?.isNotEmpty() == true && shipToId.accounts?.first()?.shipToIds?.first() != null) {
                        shipToId.accounts.first().shipToIds.first()
                    } else {
                        ""
                    }
                }
            } else {
                ""
            }
        }

    private val storedUserName: String?
        get() {
            return sharedPreferencesWrapper.getGreetingMessage(context)
        }

    /**
     * Despite the name, this returns AuthState's getIdToken2 Single unchanged.
     */
    private fun getUserEmailFromCredentials(): Rx3Single<String> {
        return authenticationRepository.getIdToken2()
    }

    /**
     * An e-commerce account wins over a branch email. For example, a user with both flags is
     * E_COMMERCE, and a user with neither flag, or with no stored info, is GUEST.
     */
    override val userRole: UserRole
        get() {
            val customerData = customerInfo
            return if (customerData != null) {
                if (customerData.hasEcommerceAccount) UserRole.E_COMMERCE
                else if (customerData.hasBranchEmail) UserRole.PROFILE
                else UserRole.GUEST
            } else UserRole.GUEST
        }

    /**
     * True only for an authenticated user whose stored info has hasEcommerceAccount set and an
     * empty accounts list.
     */
    override fun isEcommerceAccountWithoutAccounts(): Boolean {
        val hasCustomerInfo = isAuthenticatedUser && customerInfo != null
        val accounts: List<Account> = if (hasCustomerInfo) customerInfo!!.accounts else ArrayList<Account>()
        val hasEcommerceAccount: Boolean = if (hasCustomerInfo) customerInfo!!.hasEcommerceAccount else false
        return hasEcommerceAccount && accounts.isEmpty()
    }

    private var preferredBranch: String = ""

    /**
     * Read from the shared push SDK channel each time it is accessed.
     */
    override val pushToken: String?
        get() = com.urbanairship.UAirship.shared().channel.id

    override fun setPreferredBranch(preferredBranch: String) {
        this.preferredBranch = preferredBranch
    }

    /**
     * When no region is stored, a new default AccountRegion is returned instead of null.
     */
    override fun getPartnerSession(): AccountRegion =
        sharedPreferencesWrapper.getAccountRegion(context) ?: AccountRegion()

    /**
     * This is a fire-and-forget call. With no observeOn, both callbacks run on an io thread, and
     * the client carries only locationInterceptor.
     */
    override fun sendDeviceInfo(
        appId: String?, language: String?, appVersion: String?, deviceType: String?, deviceOs: String?,
        gpsEnabled: Boolean, pushEnabled: Boolean, username: String?, userId: String?
    ) {
        RetrofitFactory.createJsonService(UserInfoService::class.java, ApiConfig.apiBaseUrl, OkHttpClient.Builder().addInterceptor(locationInterceptor).build())
            .updateUserInfo(appId, language, appVersion, deviceType, deviceOs, gpsEnabled, pushEnabled, username, userId)
            .subscribeOn(Schedulers.io())
            .subscribe({ customLoggingHandler.logTagged(logTag, 'v', "onSuccess/sendDeviceInfo") },
                { customLoggingHandler.logCaught(logTag, 'e', it.message, true) })
    }

    /**
     * Only E_COMMERCE users with ecommerceFeaturesEnabled in their customer info qualify. For
     * SupplierCode.CE, the stored isEcommerceFeaturesEnabled preference must also be true.
     */
    override fun isExpressAllowed(): Boolean {
        if (ApiConfig.supplierCode.equals(SupplierCode.CE.toString(), true)) {
            if (userRole == UserRole.E_COMMERCE) {
                val customerData = customerInfo
                if (customerData?.ecommerceFeaturesEnabled == true &&
                    sharedPreferencesWrapper.isEcommerceFeaturesEnabled(context)
                ) {
                    return true
                }
            }
        } else if (userRole == UserRole.E_COMMERCE) {
            val customerData = customerInfo
            if (customerData?.ecommerceFeaturesEnabled == true) {
                return true
            }
        }
        return false
    }

    /**
     * Falls back to "" when ContractorAssistController has no title; fetchAccountInfo rejects that
     * case.
     */
    private val customerContractorUserId: String
        get() = contractorAssistController.title ?: ""

    /**
     * Succeeds only when a non-empty stored email and a non-empty contractor user id both exist.
     * Otherwise it returns an error Single naming the id.
     */
    override fun fetchAccountInfo(): Rx3Single<CustomerProfile> {
        val customerData = customerInfo

        return if (customerData?.email != null && customerData.email.isNotEmpty() &&
            customerContractorUserId.isNotEmpty()
        ) {
            Rx3Single.just(
                CustomerProfile(
                    customerContractorUserId,
                    customerData.firstName,
                    customerData.lastName,
                    customerData.email
                )
            )
        } else {
            Rx3Single.error(Throwable("Customer user id $customerContractorUserId or email are null/empty"))
        }

    }

    // Keeps the stored selected account and ship-to when that account is among the fetched accounts
    private fun mergeStoredCustomerData(customerInfo: CustomerInfo): CustomerInfo {

        // The fetched object is changed in place and returned, so the caller's reference and the
        // return value are the same object.
        val storedCustomerData = this.customerInfo

        val selectedAccount = storedCustomerData?.selectedAccount

        // The stored selection and ship-to are copied only when some fetched account has the same
        // number; otherwise the fetched defaults stay.
        if (selectedAccount != null) {
            for (i in customerInfo.data.accounts.indices) {
                if (customerInfo.data.accounts[i].accountNumber == storedCustomerData?.selectedAccount?.accountNumber) {
                    customerInfo.data.selectedAccount = storedCustomerData?.selectedAccount
                    customerInfo.data.selectedShipToId = storedCustomerData?.selectedShipToId
                    break
                }
            }
        }

        return customerInfo
    }

    /**
     * A null url gives null. The text after the commerce host is appended to regionUrl, and a
     * trailing slash is added to regionUrl first. When the host is not found, the config-card
     * region host is tried instead. Only the part between the first and second occurrence of the
     * host is used.
     */
    override fun combineAddress(url: String?, regionUrl: String): String? {
        val url = url ?: return null

        var regionUrl = regionUrl
        if (!regionUrl.endsWith("/")) regionUrl += "/"
        var siteHost = ApiConfig.commerceUrl

        siteHost = siteHost.replace("https://", "").replace("www.", "")

        // When the host contains a "www-letters." label, that first label is removed before
        // splitting, so a url without it still matches.
        var urlSplitted =
            url.split(if (siteHost.contains("www-")) siteHost.replaceFirst("(www-[a-z]+\\.)".toRegex(),
            "") else siteHost).toTypedArray()
        // A size of 1 means the commerce host was not found in the url.
        if (urlSplitted.size <= 1) urlSplitted = url.split(
            AppConfig.regionUrlSetupFromConfigCard.replace("https://",
        "").replace("www.",
                "")).toTypedArray()
        // When nothing follows the host, or only "/" does, regionUrl with its trailing slash is
        // returned.
        if (urlSplitted.size > 1 && !urlSplitted[1].equals("/", ignoreCase = true))
            return regionUrl + urlSplitted[1]
        return regionUrl
    }

    /**
     * The landing-page refresh flag is set when the new data differs from the stored data, and
     * cleared when they are equal. This relies on CustomerInfoData's equals.
     */
    private fun storeCustomerInfo(customerInfoDetails: CustomerInfoData?) {

        sharedPreferencesWrapper.setShouldRefreshLandingPage(customerInfoDetails != get<PreferencesStore>(
            PreferencesStore::class.java).getCustomerInfo(context))
    }

    // Check if a fetched customer info has to send user to show Regions Selection dialog or not
    private fun isRegionSelectionRequired(customerInfo: CustomerInfo): Boolean {
        val emailAccountsChanged = customerInfo.data.email == null

        val areRegionsMultiple = customerInfo.data.accountRegions != null
                && customerInfo.data.accountRegions!!.size > 1

        val currentRegionCode =
            sharedPreferencesWrapper.getAccountRegion(context)?.regionCode ?: ""

        val resultStoreRegion = findAccountRegion(customerInfo.data, currentRegionCode)

        // A selection is needed only when there are two or more regions, and either the email is
        // missing or the stored region code is not among them. For example, regions [R1, R2] with
        // stored "R2" and an email gives false; with stored "R3" it gives true.
        return (emailAccountsChanged && areRegionsMultiple) || (!resultStoreRegion.first && areRegionsMultiple)
    }

    // Returns the only region of the customer, or the region matching the given code; (false, null) when none matches
    private fun findAccountRegion(
        customerInfo: CustomerInfoData?,
        currentRegionCode: String?
    ): Pair<Boolean, AccountRegion?> {
        // A null customer or a null region list gives (false, null). One region is returned
        // whatever the code is. With several regions the first code match wins, for example code
        // "R2" in [R1, R2] gives (true, R2).
        val notFoundRegion = Pair<Boolean, AccountRegion?>(false, null)
        val regions = customerInfo?.accountRegions ?: return notFoundRegion
        if (regions.size == 1) {
            val uniqueRegion = regions[0]
            return Pair(true, uniqueRegion)
        }
        for (i in regions.indices) {
            if (regions[i].regionCode == currentRegionCode) {
                return Pair(true, regions[i])
            }
        }
        return notFoundRegion
    }

    private fun storeRegionForCustomer(customerInfo: CustomerInfoData?, currentRegionCode: String?) {
        // Store the region found for the user
        val resultStoreRegion = findAccountRegion(customerInfo, currentRegionCode)
        // When no region matches, the previously stored region is kept.
        if (resultStoreRegion.first == true) {
            sharedPreferencesWrapper.saveAccountRegion(context, resultStoreRegion.second)
        }

        // updatePreferredFlag is called even when no region was found or the code is null.
        val branchLocator = get<BranchInformationController>(BranchInformationController::class.java)
        branchLocator.updatePreferredFlag(currentRegionCode)
    }

    override val userFirstName: String?
        get() {
            return sharedPreferencesWrapper.getCustomerInfo(context)?.firstName
        }

    /**
     * Returns null when the lastAuthenticatedUser file lacks any of its four required keys, and ""
     * when user_name exists but is not a String.
     */
    val storedUserNameFromPrefs: String?
        get() {
            // Check if previous authenticated user's Login credentials & related info were stored
            val loginPrefsData = getLastAuthenticatedUserPrefs(context)

            val authenticatedUserName = if ((loginPrefsData == null))
                null
            else
                if (loginPrefsData.containsKey("user_name")
                    && (loginPrefsData["user_name"] is String)
                )
                    loginPrefsData["user_name"] as String else ""

            return authenticatedUserName
        }

    /**
     * The whole file is returned only when token_id, access_token, refresh_token and user_name are
     * all present; any missing key gives null.
     */
    private fun getLastAuthenticatedUserPrefs(context: Context): Map<String, *>? {
        val prefs = context.getSharedPreferences("lastAuthenticatedUser", Context.MODE_PRIVATE)
        val prefsMap = prefs.all

        return if (prefsMap.containsKey("token_id")
            && prefsMap.containsKey("access_token")
            && prefsMap.containsKey("refresh_token")
            && prefsMap.containsKey("user_name")
        ) prefsMap else null
    }

    /**
     * The file is cleared first, so afterwards it holds only user_name.
     */
    private fun saveLastAuthenticatedUser(context: Context, userName: String?) {
        clearLastAuthenticatedUser(context)
        val prefs = context.getSharedPreferences("lastAuthenticatedUser", Context.MODE_PRIVATE)
        prefs.edit().putString("user_name", userName).apply()
    }

    private fun clearLastAuthenticatedUser(context: Context) {
        val prefs = context.getSharedPreferences("lastAuthenticatedUser", Context.MODE_PRIVATE)
        prefs.edit().clear().apply()
    }

    /**
     * Set once per instance, so the nearestBranchSubject listener is attached at most once however
     * often updateCH10Tags runs.
     */
    private var ch10BranchSubscribed = false

    /**
     * Requests branch "5801" and applies the nearest branch when the current region is CH10
     */
    private fun updateCH10Tags() {

        val currentRegionCode =
            sharedPreferencesWrapper.getAccountRegion(context)?.regionCode ?: ""


        // The region code is compared case-insensitively, so "ch10" also matches.
        if (currentRegionCode.equals("CH10", ignoreCase = true)) {
            val branchInformationController = get<BranchInformationController>(BranchInformationController::class.java)

            // Subscribes once, before the first request, so the nearest-branch result is applied
            // when it arrives.
            if (!ch10BranchSubscribed) {
                ch10BranchSubscribed = true
                branchInformationController.nearestBranchSubject.subscribe {
                    branchInformationController.applyBranch(it as DataBranchInformation)
                }
            }

            // The request is sent on every successful customer-info fetch in this region; only the
            // subscription is limited to one.
            branchInformationController.requestPreferredBranch("5801")
        }
    }


    /**
     * Starts from the app setting my_branch_REGION, with blank treated as null. For a non-guest
     * call with a non-GUEST user, a stored region code replaces it. For example, setting "A1" with
     * stored region "B2" gives "B2", and with isGuest true it gives "A1".
     */
    override fun formatStatus(isGuest: Boolean): String? {
        var result: String? =
            get<BranchInformationController>(BranchInformationController::class.java).getAppSettings()["my_branch_REGION"]?.toString()
        result = result?.ifBlank { null }

        if ((!isGuest && userRole != UserRole.GUEST)) {
            val obj = sharedPreferencesWrapper.getAccountRegion(context)
            if (obj?.regionCode != null) {
                result = obj.regionCode
            }
        }

        return result
    }

    /**
     * Reports and clears stored customer info when a not authenticated session still holds a customer email
     */
    private fun reportCognitoMismatch() {
        // The customer info is read through the SessionViewModel resolved from Koin, not through
        // this instance's getter.
        val customerData =
            get<SessionViewModel>(SessionViewModel::class.java).customerInfo

        if (customerData?.email != null && customerData.email.isNotEmpty()) {
            val errorMessage = "Mismatch cognito guest app user ${customerData.email}"

            contractorAssistController.sendLogToServer(
                LogLevel.warn.name, "Cognito", errorMessage
            )

            // Clearing through setCustomerInfo also refreshes analytics properties.
            setCustomerInfo(null)
        }
    }

    /**
     * The Int is written to the customer account number preference; userLogOutHandler passes -1.
     */
    override fun setAccountType(accountType: Int) {
        sharedPreferencesWrapper.setCustomerAccountNumber(context,accountType)
    }

    /**
     * Every write, including null, refreshes analytics properties so they follow the stored
     * customer.
     */
    override fun setCustomerInfo(customerInfo: CustomerInfoData?) {
        sharedPreferencesWrapper.saveCustomerInfo(context,customerInfo)

        get<AnalyticsController>(AnalyticsController::class.java).refreshUserProperties()
    }

    /**
     * Both the flag and the stored biometric token data are cleared; the flag is written only when
     * it is currently set.
     */
    private fun resetSessionFlags() {
        if (sharedPreferencesWrapper.isBiometricEnabled(context)) {
            sharedPreferencesWrapper.setBiometricEnabled(context, false)
        }
        sharedPreferencesWrapper.clearBiometricTokenData(context)
    }

    /**
     * Works like setPushToken, but both the call and its callbacks run on an io thread, so it can
     * be started from a listener without touching the main thread. Success also raises
     * invalidSessionSubject.
     */
    fun logoutSilentlyFlatOnBackgroundThread(logoutArea: String) {
        try {
            authenticationRepository.refreshSession().subscribeOn(Rx3Schedulers.io())
                .observeOn(Rx3Schedulers.io())
                .subscribe({
                    //Call to clear session flags, clear local stored data & message to BE from mobile gateway API
                    userLogOutHandler(true)

                    val messageToServer = context.resources.getString(
                        R.string.user_signed_out, logoutArea
                    )
                    contractorAssistController.sendLogToServer(
                        LogLevel.info.toString(), logTag, messageToServer
                    )

                    notifyRefreshTokenInvalid()
                }, {
                    userLogOutHandler(false)

                    contractorAssistController.sendLogToServer(
                        LogLevel.error.toString(), logTag, it.message
                    )

                    customLoggingHandler.logCaught(
                        logTag,
                        'e',
                        "onError/logoutSilently: " + it.message,
                        true
                    )
                })
        } catch (e: Throwable) {
            customLoggingHandler.logChar('e', "Error logging out. " + e.message)
        }
    }

    override fun hasAccount(url: String): Boolean {
        val hasAccess = isCommerceUrl(url.replace("https://", "").replace("www.", ""))
        return hasAccess
    }

    // The configured commerce URL is accepted both as is and without "https://" and "www."
    private fun isCommerceUrl(url: String): Boolean {
        val regionIdDash = AppUtils.getSiteHost()
        val commerceUrl = ApiConfig.commerceUrl.replace("https://", "").replace("www.", "")
        val frontEndUrl = "https://www.distributor.example/".replace("https://", "").replace("www.", "")
        val staginUrl = "https://m2-staging.distributor.example/".replace("https://", "").replace("www.", "")

        // Each isNotEmpty guard matters because every string starts with the empty string, so an
        // empty prefix would accept any url.
        return (commerceUrl.isNotEmpty() && url.startsWith(ApiConfig.commerceUrl))
                || (commerceUrl.isNotEmpty() && url.startsWith(commerceUrl))
                || (frontEndUrl.isNotEmpty() && url.startsWith(frontEndUrl))
                || (staginUrl.isNotEmpty() && url.startsWith(staginUrl))
                || (staginUrl.isNotEmpty() && url.startsWith(staginUrl))
                || (regionIdDash != "" && url.startsWith(regionIdDash))
    }

    /**
     * Despite the name, this only sets the logout-popup flag that isGuest reads.
     */
    override fun clearNotifications() {
        sharedPreferencesWrapper.setLogOutPopupShown(context)
    }

    /**
     * Regions without a name are skipped, and the order of the rest is kept. For example, [R1
     * "North", R2 null] gives ["North"].
     */
    override fun getRegionNames(
        accountRegionList: List<AccountRegion>
    ): List<String> {
        val regions = mutableListOf<String>()
        for (accountRegion in accountRegionList) {
            accountRegion.regionName?.let { name ->
                regions.add(name)
            }
        }
        return regions
    }

    private fun buildUrlWithPath(url: String, path: String): String {
        var path = path
        if (!path.endsWith("/")) {
            path = "$path/"
        }
        val uri = Uri.parse(url)
        val finalPath = uri.path
        if (finalPath != null && finalPath.isNotEmpty()) {
            path +=
                if (finalPath.startsWith("/")) finalPath.replaceFirst("/".toRegex(), "") else finalPath
        }

        val finalQuery = uri.query
        // A url without a query adds nothing.
        if (finalQuery != null && !finalQuery.startsWith("?")) {
            path += "?$finalQuery"
        }

        return path
    }

    /**
     * Resolves the shared WebView and a LoaderWebViewClient created with false, turns off the
     * client's loading indicator, then loads the resolved commerce start page.
     */
    override fun resetCache() {
        val webView = get<WebView>(WebView::class.java)
        val webViewClient = get<LoaderWebViewClient>(LoaderWebViewClient::class.java, null) {
            parametersOf(false)
        }
        webViewClient.loadingIndicatorEnabled = false
        webView.setWebViewClient(webViewClient)

        val newCommerceUrl = resolveRegion(ApiConfig.commerceUrl + ApiConfig.commercePath)
        // resolveRegion returns null only for a null url, and this url is built by concatenation,
        // so it is never null.
        webView.loadUrl(newCommerceUrl!!.first)
    }

}
