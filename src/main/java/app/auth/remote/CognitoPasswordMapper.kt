/*
 * Converts an API guest-token response into the app's GuestTokenData; a null response or any null
 * field yields null.
 */
package app.auth.remote

import app.auth.model.GuestTokenData
import app.auth.password.model.GuestTokenData as ApiGuestTokenResponse

fun toCognitoPassword(guestToken: ApiGuestTokenResponse?): GuestTokenData? {
    return guestToken?.let {
        val token = guestToken.token
        val expire = guestToken.expire
        val authToken = guestToken.authToken
        val authExpire = guestToken.authExpire

        if (token == null || expire == null || authToken == null
            || authExpire == null) {
            null
        } else {
            // Order differs from the reads above: authToken and authExpire come first, then token
            // and expire.
            GuestTokenData(authToken, authExpire, token, expire)
        }
    }
}
