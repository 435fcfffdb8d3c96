/*
 * Implements AuthStorage with Android SharedPreferences. Tokens and the force-fresh-token flag
 * live in the private authentication file, while login details are read from a separate
 * lastAuthenticatedUser file. The logged-in flag and clearing of the last user go through the
 * PreferencesStore wrapper. Guest tokens are stored as Gson JSON. Each method opens the
 * preferences again and writes with apply, so a change is visible to later reads in the process
 * before it reaches disk.
 */
package app.auth.local

import android.content.Context
import app.auth.model.GuestTokenData
import com.es.CEdev.utils.PreferencesStore
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Single

class AuthStorageImpl(
    private val context: Context,
    private val sharedPreferencesWrapper: PreferencesStore,
) : AuthStorage {
    companion object {
        private val STORAGE_ACCESS_TOKEN: String = "access_token"
        private val STORAGE_ACCESS_TOKEN_EXPIRATION: String = "access_token_expiration"
        private val STORAGE_GUEST_TOKEN: String = "guest_token"
        private val STORAGE_FORCE_FRESH_TOKEN: String = "force_to_get_fresh_token"
        private val PREFERENCE_KEY_AUTH: String = "authentication"
    }

    override fun getGuestToken(): GuestTokenData? {
        val string = context.getSharedPreferences(PREFERENCE_KEY_AUTH, Context.MODE_PRIVATE)
            .getString(STORAGE_GUEST_TOKEN, null)
        // Gson gives null for a null string, so a missing guest token comes back as null.
        return Gson().fromJson(string, GuestTokenData::class.java)
    }

    override fun setForceFreshToken(token: Boolean) {
        val sharedPreferences = context.getSharedPreferences(PREFERENCE_KEY_AUTH, Context.MODE_PRIVATE)
        sharedPreferences
            .edit()
            .putBoolean(STORAGE_FORCE_FRESH_TOKEN, token)
            .apply()
    }

    override fun getCognitoToken(): Single<String> {
        val loginInfo =
            getLastAuthenticatedUser(context)
        // Succeeds only when the full login record exists and its token_id is a String. Otherwise
        // the Single fails with a Throwable explaining which case applied.
        return loginInfo
            ?.get("token_id")
            ?.let { token -> if (token is String) Single.just(token) else Single.error<String>(Throwable("Cognito token is not a String")) }
            ?: Single.error(Throwable("There is no cognito token stored in phone"))
    }

    override fun isCognitoUserAuthenticated(): Boolean =
        getLastAuthenticatedUser(context)?.let { loginInfo ->
            val token = loginInfo["token_id"] as? String
            val userName = loginInfo["user_name"] as? String
            // Requires the wrapper's authenticated flag plus a non-empty token_id and user_name. A
            // missing record, or values that are not Strings, give false.
            sharedPreferencesWrapper.isAuthenticated(context) &&
                !token.isNullOrEmpty() && !userName.isNullOrEmpty()
        } ?: false

    override fun saveGuestToken(guestTokenData: GuestTokenData) {
        val sharedPreferences = context.getSharedPreferences(PREFERENCE_KEY_AUTH, Context.MODE_PRIVATE)
        sharedPreferences
            .edit()
            .putString(STORAGE_GUEST_TOKEN, Gson().toJson(guestTokenData))
            .apply()
    }

    override fun saveAccessToken(accessToken: String, accessTokenExpiration: Long) {
        val sharedPreferences = context.getSharedPreferences(PREFERENCE_KEY_AUTH, Context.MODE_PRIVATE)
        // The token and its expiry are written in two separate edits, each applied on its own.
        sharedPreferences
            .edit()
            .putString(STORAGE_ACCESS_TOKEN, accessToken)
            .apply()
        sharedPreferences
            .edit()
            .putLong(
                STORAGE_ACCESS_TOKEN_EXPIRATION,
                accessTokenExpiration,
            ).apply()
    }

    override fun isForceFreshToken(): Boolean {
        val sharedPreferences = context.getSharedPreferences(PREFERENCE_KEY_AUTH, Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(STORAGE_FORCE_FRESH_TOKEN, false)
    }

    override fun clearAccessToken() {
        val sharedPreferences = context.getSharedPreferences(PREFERENCE_KEY_AUTH, Context.MODE_PRIVATE)
        sharedPreferences.edit().putString(STORAGE_ACCESS_TOKEN, null).apply()
        sharedPreferences.edit().putString(STORAGE_ACCESS_TOKEN_EXPIRATION, null).apply()
    }

    override fun getAccessToken(): String? {
        val sharedPreferences = context.getSharedPreferences(PREFERENCE_KEY_AUTH, Context.MODE_PRIVATE)
        return sharedPreferences.getString(STORAGE_ACCESS_TOKEN, null)
    }

    override fun setUserLoggedIn(loggedIn: Boolean) {
        sharedPreferencesWrapper.setAuthenticated(context, loggedIn)
    }

    override fun getAccessTokenExpiration(): Long? {
        val sharedPreferences = context.getSharedPreferences(PREFERENCE_KEY_AUTH, Context.MODE_PRIVATE)
        // The default 0 for a missing key maps to null, so a stored expiry of exactly 0 also reads
        // as absent.
        return sharedPreferences.getLong(STORAGE_ACCESS_TOKEN_EXPIRATION, 0)
            .let { if (it == 0L) null else it }
    }

    override fun clearAuthentication() {
        sharedPreferencesWrapper.clearLastAuthenticatedUser(context)
    }

    // Returns the stored login data only when all of its entries are present.
    private fun getLastAuthenticatedUser(context: Context): Map<String, *>? {
        // Every entry in this file is read. The record counts as present only if token_id,
        // access_token, refresh_token and user_name are all keys; their value types are not
        // checked here.
        val preferences = context.getSharedPreferences("lastAuthenticatedUser", Context.MODE_PRIVATE)
        val loginInfo: Map<String, *> = preferences.all
        return if (!loginInfo.containsKey(
                "token_id",
            ) ||
            !loginInfo.containsKey(
                "access_token",
            ) ||
            !loginInfo.containsKey("refresh_token") ||
            !loginInfo.containsKey(
                "user_name",
            )
        ) {
            null
        } else {
            loginInfo
        }
    }
}
