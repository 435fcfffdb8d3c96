/*
 * Keeps the app's local sign-in state and implements SessionStore on top of an AuthStorage and the
 * Auth0 SecureCredentialsManager. Access tokens are saved with an absolute expiry in milliseconds
 * taken from the TimeProvider, and formatTime reads them back. Guest tokens carry a UTC timestamp
 * string, which parseTimestamp turns into milliseconds for formatExpiry. makeAuthHeader encrypts
 * with the instance's encryptionKey, and toJson3 decrypts with that same key.
 */
package app.auth.local

import app.auth.contract.SessionStore
import app.auth.model.CognitoPassword
import app.auth.model.GuestTokenData
import app.auth.password.model.CognitoPasswordData
import app.auth.password.model.CognitoPasswordJsonObject
import app.push.Logger
import app.usecase.TimeProvider
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.result.Credentials
import com.es.CEdev.utils.AesCipherUtils
import com.es.CEdev.utils.AppUtils
import com.es.CEdev.utils.JwtTokenFactory
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Single
import java.security.GeneralSecurityException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class AuthLocalDataSourceImpl(
    private val sharedPreferences: AuthStorage,
    private val credentialsManager: SecureCredentialsManager,
    private val getCurrentTimeInMillisUseCase: TimeProvider,
    private val logger: Logger,
) : SessionStore {

    /**
     * Returns epoch milliseconds for text that has milliseconds and a literal Z. Text that fails
     * to parse is logged as a warning and gives null, so callers treat it like a missing expiry. A
     * new formatter is built on each call, so no SimpleDateFormat state is shared between threads.
     */
    private fun parseTimestamp(timestamp: String): Long? =
        try {
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            // Without this the Z is only a literal, and the time would be read in the device's
            // time zone.
            format.timeZone = TimeZone.getTimeZone("UTC")
            format.parse(timestamp)?.time
        } catch (parseEx: ParseException) {
            logger.logLevel(
                Logger.WARN_LEVEL,
                TAG,
                "Could not parse locally stored guest token expiration. ${parseEx.message}",
            )
            null
        }

    companion object {
        private val TAG: String = AuthLocalDataSourceImpl::class.java.simpleName
    }

    /**
     * Holds the first 16 hex characters from generateKeyHex, taken once when the instance is
     * built. makeAuthHeader and toJson3 both use this one value.
     */
    private val encryptionKey = AesCipherUtils.generateKeyHex().substring(0, 16)

    fun clearAccessToken() {
        sharedPreferences.clearAccessToken()
    }

    override fun setBiometricEnabled(enabled: Boolean) {
        sharedPreferences.setForceFreshToken(enabled)
    }

    override fun getRefreshToken() = sharedPreferences.getCognitoToken()

    override fun observeLoggedIn(): Single<Boolean> {
        // The storage check runs when the Single is subscribed, not when observeLoggedIn is
        // called.
        return Single.fromCallable { sharedPreferences.isCognitoUserAuthenticated() }
    }

    override fun saveCredentials(credentials: Credentials) {
        credentialsManager.saveCredentials(credentials)
        sharedPreferences.clearAuthentication()
    }

    override fun saveUser(guestToken: GuestTokenData) {
        sharedPreferences.saveGuestToken(guestToken)
    }

    /**
     * expiresIn is in seconds and is turned into an absolute time in milliseconds. For example, at
     * 1_000_000 with expiresIn 3600 the stored expiry is 1_000_000 + 3_600_000 = 4_600_000.
     */
    override fun storeToken(accessToken: String, expiresIn: Long) {
        sharedPreferences.saveAccessToken(
            accessToken,
            getCurrentTimeInMillisUseCase.getCurrentTimeMillis() + (expiresIn * 1000),
        )
    }

    override fun isSessionValid(): Boolean {
        // Returns the same force-fresh-token flag that setBiometricEnabled writes; storage gives
        // false if it was never set.
        return sharedPreferences.isForceFreshToken()
    }

    override fun hasStoredCredentials() = credentialsManager.hasValidCredentials()

    override fun saveEmail(publicRsaKey: String) {
        AppUtils.loadPublicKey(publicRsaKey)
    }

    override fun clearSession() {
        credentialsManager.clearCredentials()
        clearAccessToken()
        sharedPreferences.setUserLoggedIn(false)
        sharedPreferences.clearAuthentication()
    }

    /**
     * The email and app id are turned into JSON with Gson and wrapped in an encrypted JWT under
     * encryptionKey. If encryption fails, the error is logged through the crash path and the
     * method returns null instead of throwing.
     */
    override fun makeAuthHeader(userEmail: String, appId: String): String? {
        val jsonObject = CognitoPasswordJsonObject(userEmail, appId)
        return try {
            JwtTokenFactory.createEncryptedJwt(Gson().toJson(jsonObject), encryptionKey)
        } catch (e: GeneralSecurityException) {
            logger.logLevelWithCrash(
                Logger.ERROR_LEVEL,
                TAG,
                "Error encrypting cognito password. ${e.message}",
                true,
            )
            null
        }
    }

    // The guest token is only handed out while it stays valid for at least two more minutes.
    override fun formatExpiry(currentTime: Long): String? = sharedPreferences.getGuestToken()?.let { guestToken ->
            parseTimestamp(guestToken.expire)?.let { expire ->
                if (currentTime + 120_000 < expire) {
                    // With currentTime 0, an expiry of 120_001 returns the token, while 120_000
                    // takes the expired branch. A missing token gives null with no log, and an
                    // unparseable expiry gives null with only the parse warning.
                    guestToken.token
                } else {
                    logger.logLevel(Logger.INFO_LEVEL, TAG, "Locally stored guest token expired")
                    null
                }
            }
        }

    // The access token is only handed out while it stays valid for at least ten more seconds;
    // an expired one is removed from storage.
    override fun formatTime(currentTime: Long): String? = sharedPreferences.getAccessToken()?.let { accessToken ->
        sharedPreferences
            .getAccessTokenExpiration()
            ?.let { expire ->
                if (currentTime + 10_000 < expire) {
                    // With currentTime 0, an expiry of 10_001 passes and 10_000 does not. A
                    // missing expiry gives null and leaves the token in storage.
                    accessToken
                } else {
                    logger.logLevel(
                        Logger.INFO_LEVEL,
                        TAG,
                        "Locally stored access token expired",
                    )
                    // After this, later calls find no token until storeToken runs again.
                    clearAccessToken()
                    null
                }
            }
    }

    /**
     * If an encrypted response is present, it is decrypted with encryptionKey, parsed with Gson,
     * and its dw2 field is returned. Otherwise the unencrypted password is returned unchanged.
     */
    override fun toJson3(cognitoPassword: CognitoPassword): String? =
        if (!cognitoPassword.encryptedResponse.isNullOrBlank()) {
            val password =
                AesCipherUtils.decryptAes(
                    cognitoPassword.encryptedResponse,
                    encryptionKey,
                )
            val cognitoPasswordData = Gson().fromJson(
                password,
                CognitoPasswordData::class.java,
            )
            val dw2 = cognitoPasswordData?.dw2
            // A blank or missing dw2 is reported through the crash path but is still returned, so
            // callers may get null or a blank string.
            if (dw2.isNullOrBlank()) {
                logger.logLevelWithCrash(
                    Logger.ERROR_LEVEL,
                    TAG,
                    "Decrypting password was successful, but dw2 is null",
                    true,
                )
            }
            dw2
        } else {
            cognitoPassword.unencryptedPassword
        }
}
