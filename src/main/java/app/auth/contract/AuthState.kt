/*
 * Declares session state operations: activity login, credential storage, logout, refresh and a
 * remember-me flag. Completable calls report only completion or error, Singles deliver tokens, and
 * isLoggedIn and getUserId answer synchronously.
 */
package app.auth.contract

import androidx.appcompat.app.AppCompatActivity
import com.auth0.android.result.Credentials
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface AuthState {

    fun logIn(activity: AppCompatActivity): Completable
    fun storeCredentials(credentials: Credentials)

    fun logOut(): Completable
    fun isLoggedIn(): Boolean
    fun getIdToken2(): Single<String>
    fun getAccessTokenValue(): Single<String>
    fun getUserId(): String?
    fun refreshSession(): Completable
    fun setRememberMe(rememberMe: Boolean)
}
