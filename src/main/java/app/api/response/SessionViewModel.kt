package app.api.response

import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

abstract class SessionViewModel : SessionManager {
    val accountSubject = PublishSubject.create<Any>()
    val branchSubject = PublishSubject.create<Any>()
    val rememberMeSubject = PublishSubject.create<Boolean>()
    val cartSubject = PublishSubject.create<Any>()
    val orderSubject = PublishSubject.create<Any>()
    /**
     * loadingSubject and enabledSubject start with false; the others start empty.
     */
    val loadingSubject = BehaviorSubject.create(false)
    val regionListSubject = PublishSubject.create<Any>()
    /**
     * A var, so holders of an earlier reference keep the old instance after reassignment.
     */
    var refreshSubject = PublishSubject.create<Any>()
    val logoutSubject = PublishSubject.create<Any>()
    val resultSubject = PublishSubject.create<Any>()
    val searchSubject = PublishSubject.create<Any>()
    val selectionSubject = PublishSubject.create<Any>()
    val updateSubject = PublishSubject.create<Any>()
    val submitSubject = PublishSubject.create<Any>()
    val cancelSubject = PublishSubject.create<Any>()
    val retrySubject = PublishSubject.create<Any>()
    val messageSubject = PublishSubject.create<String>()
    val dismissSubject = PublishSubject.create<Any>()
    val completeSubject = PublishSubject.create<Any>()
    val navigationSubject = BehaviorSubject.create<Any>()
    val eventSubject = BehaviorSubject.create<Any>()
    val enabledSubject = BehaviorSubject.create(false)
    val titleSubject = BehaviorSubject.create<String>()
    /**
     * True once a refresh token is found invalid; it is only ever set, never reset.
     */
    val invalidSessionSubject = BehaviorSubject.create(false)
    val loginEventSubject = PublishSubject.create<Boolean>()
    /**
     * Holds text initialised to "false", not a Boolean; compare it as a string.
     */
    var lastState: String = "false"

    /** The signed-in customer as the stock screens read it; a guest reads as a customer with no flags set. */
    fun getUser(): com.selveno.domain.models.userInfo.CustomerInfoData = customerInfo ?: com.selveno.domain.models.userInfo.CustomerInfoData()

    /**
     * The path that signs an e-commerce user in on the way to a commerce page (the web view adds the
     * page, Base64-encoded, after it); null for pages of other sites.
     */
    fun getRedirectPath(url: String?): String? =
        if (url != null && hasAccount(url)) app.api.ApiConfig.REFERER_REDIRECT_PATH + "?referer=" else null

    /**
     * The signed-in user's sign-in options (the claim-service remember switch); none until saved.
     */
    var userProfile: UserProfile? = null

    fun saveUserProfile(profile: UserProfile?) {
        userProfile = profile
    }

    /**
     * What is kept for biometric sign-in (the file PreferencesStore.clearBiometricTokenData
     * empties); "" when nothing is kept.
     */
    fun getSavedCredentials(): String =
        org.koin.java.KoinJavaComponent.get(android.content.Context::class.java)
            .getSharedPreferences("biometricTokenData", android.content.Context.MODE_PRIVATE)
            .getString("biometricTokenData", "") ?: ""
}
