package app.auth.contract

import app.auth.model.CognitoPassword
import app.auth.model.GuestTokenData
import com.auth0.android.e.a_2
import f.a.a0.b.x

/**
 * Persistence sits beside formatting helpers; isSessionValid and hasStoredCredentials answer with
 * a plain Boolean, unlike observeLoggedIn.
 */
interface SessionStore {

    fun saveCredentials(credentials: a_2)
    fun observeLoggedIn(): x<Boolean>
    fun getRefreshToken(): x<String>
    fun saveUser(user: GuestTokenData)
    fun clearSession()
    fun isSessionValid(): Boolean
    fun hasStoredCredentials(): Boolean
    fun saveEmail(email: String)
    fun setBiometricEnabled(enabled: Boolean)
    fun storeToken(token: String, expiresAt: Long)
    fun formatExpiry(expiresAtMillis: Long): String
    fun makeAuthHeader(tokenType: String, accessToken: String): String
    fun toJson3(form: CognitoPassword): String
    fun formatTime(remainingMillis: Long): String
}
