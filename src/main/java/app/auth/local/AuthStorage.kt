/*
 * Declares the storage operations AuthLocalDataSourceImpl relies on: access and guest tokens, the
 * force-fresh-token flag, the logged-in flag and the last authenticated user's login record.
 */
package app.auth.local

import app.auth.model.GuestTokenData
import io.reactivex.rxjava3.core.Single

interface AuthStorage {
    fun getCognitoToken(): Single<String>

    fun isCognitoUserAuthenticated(): Boolean

    fun saveGuestToken(guestTokenData: GuestTokenData)

    fun saveAccessToken(accessToken: String, accessTokenExpiration: Long)

    fun setForceFreshToken(token: Boolean)

    fun clearAccessToken()

    fun getAccessToken(): String?

    fun getAccessTokenExpiration(): Long?

    fun clearAuthentication()

    fun setUserLoggedIn(loggedIn: Boolean)

    fun getGuestToken(): GuestTokenData?

    fun isForceFreshToken(): Boolean
}
