/*
 * Declares how session data is persisted and read: credentials, user, email, token with expiry,
 * and a biometric flag. Login state and refresh token arrive as Singles, while validity checks run
 * synchronously. Every formatting helper returns a nullable String, so callers must handle null.
 */
package app.auth.contract

import app.auth.model.CognitoPassword
import app.auth.model.GuestTokenData
import com.auth0.android.result.Credentials
import io.reactivex.rxjava3.core.Single

interface SessionStore {

    fun saveCredentials(credentials: Credentials)
    fun observeLoggedIn(): Single<Boolean>
    fun getRefreshToken(): Single<String>
    fun saveUser(user: GuestTokenData)
    fun clearSession()
    fun isSessionValid(): Boolean
    fun hasStoredCredentials(): Boolean
    fun saveEmail(email: String)
    fun setBiometricEnabled(enabled: Boolean)
    fun storeToken(token: String, expiresAt: Long)
    fun formatExpiry(expiresAtMillis: Long): String?
    fun makeAuthHeader(tokenType: String, accessToken: String): String?
    fun toJson3(form: CognitoPassword): String?
    fun formatTime(remainingMillis: Long): String?
}
