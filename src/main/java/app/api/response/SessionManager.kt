/*
 * Declares the contract for the signed-in session: read-only properties expose stored identity,
 * tokens, region and settings, while the setters and storeAccountDetails write them. Remote work
 * returns RxJava 3 Single or Completable, except validateEmail, which returns an RxJava 1
 * Observable. Sign-out, reset, clearSession, clearCredentials and resetCache are declared as
 * separate operations, so a caller picks which state to discard.
 */
package app.api.response

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Pair
import app.model.enums.UserRole
import com.selveno.domain.models.authentication.EmailCheckRequest
import com.selveno.domain.models.authentication.EmailValidation
import com.selveno.domain.models.notification.NotificationSettings
import com.selveno.domain.models.userInfo.AccountRegion
import com.selveno.domain.models.userInfo.CustomerInfoData
import com.selveno.domain.models.userInfo.CustomerProfile2
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import rx.Observable

interface SessionManager {
    val appVersion: String
    val regionCode: String
    fun setEmail(email: String?)
    val userEmail: String?
    val isLoggedIn: Boolean
    fun setPushToken(token: String)
    /**
     * Takes an AppCompatActivity, so a caller must have an activity at hand; completion or failure
     * arrives through the returned Completable.
     */
    fun signOut(activity: AppCompatActivity): Completable
    fun setRememberMe(rememberMe: Boolean)
    val accountNumber: String?
    val customerNumber: String?
    val phoneNumber: String?
    val userRole: UserRole
    fun fetchAccountInfo(): Single<CustomerProfile2>
    val customerInfo: CustomerInfoData?
    fun observeLoginState(): Single<Boolean>
    fun requestPasswordReset(email: String): Completable
    /**
     * Every argument except military and country is nullable; those two Boolean flags have no null
     * case and must be passed explicitly.
     */
    fun storeAccountDetails(
        refreshToken: String?,
        deviceToken: String?,
        customerNumber: String?,
        accountNumber: String?,
        email: String?,
        military: Boolean,
        country: Boolean,
        region: String?,
        last: String?
    )
    /**
     * Returns an androidx.core.util.Pair, not kotlin.Pair, read through its first and second
     * fields; the whole result may be null.
     */
    fun resolveRegion(selectedRegion: String?): Pair<String, Boolean>?
    fun formatStatus(formatStatus: Boolean): String?
    fun isNetworkAvailable(context: Context?): Boolean
    fun reset()
    fun clearSession()
    val isFirstLaunch: Boolean
    fun observeToken(): Single<String>
    /**
     * The Completable itself is nullable, so a caller must check for null before subscribing.
     */
    fun clearCredentials(): Completable?

    fun sessionLabel(): String
    fun hasAccount(email: String): Boolean
    val isAuthenticatedUser: Boolean
    val isBiometricEnabled: Boolean
    val deviceId: String?
    val refreshToken: String
    val authToken: String?
    val userName: String?
    val isEnabled: Boolean
    val cartCount: Int
    val countryCode: String?
    fun selectRegion(biometric: Boolean, keyGuid: String?)
    fun clearNotifications()
    fun encryptPassword(plainText: String?): String?
    fun decryptPassword(encryptedText: String?): String?
    fun secretKey(): String?

    fun resetCache()
    val languageCode: String?
    val isGuest: Boolean
    val notificationSettings: NotificationSettings?
    val regionName: String
    fun setAccountType(accountType: Int)
    fun getStoreCode(): String?
    fun validateEmail(
        validateEmailRequest: EmailCheckRequest?
    ): Observable<EmailValidation>

    /**
     * As with clearCredentials, the returned Single may itself be null.
     */
    fun observeBiometricState(): Single<Boolean>?
    fun getRegionNames(regionList: List<AccountRegion>): List<String>
    /**
     * A null first line gives null; the second line is required.
     */
    fun combineAddress(
        addressLine: String?,
        secondAddressLine: String
    ): String?

    fun isExpressAllowed(): Boolean

    val userFullName: String?
    val userFirstName: String?
    fun setUserPhoneNumber(phoneNumber: String?)
    fun setCustomerInfo(customerInfo: CustomerInfoData?)
    fun setDeviceId(deviceId: String?)
    fun setLoggedIn2(loggedIn: Boolean)
    fun isEcommerceAccountWithoutAccounts(): Boolean
    val pushToken: String?
    fun setPreferredBranch(preferredBranch: String)
    fun getPartnerSession(): AccountRegion
    /**
     * Of the nine arguments only gpsEnabled and pushEnabled are non-nullable; the rest may be
     * null.
     */
    fun sendDeviceInfo(
        appId: String?, language: String?, appVersion: String?, deviceType: String?, deviceOs: String?,
        gpsEnabled: Boolean, pushEnabled: Boolean, username: String?, userId: String?
    )
}
