package app.auth.local

import app.auth.model.GuestTokenData
import f.a.a0.b.x

interface AuthStorage {
    fun getCognitoToken(): x<String>

    fun isCognitoUserAuthenticated(): Boolean

    fun saveGuestToken(guestTokenData: GuestTokenData)

    /**
     * accessTokenExpiration is an absolute time in milliseconds, as computed by the caller.
     */
    fun saveAccessToken(accessToken: String, accessTokenExpiration: Long)

    fun setForceFreshToken(token: Boolean)

    fun clearAccessToken()

    fun getAccessToken(): String?

    fun getAccessTokenExpiration(): Long?

    fun clearAuthentication()

    fun setUserLoggedIn(loggedIn: Boolean)

    /**
     * Returns null when no guest token is stored.
     */
    fun getGuestToken(): GuestTokenData?

    fun isForceFreshToken(): Boolean
}
