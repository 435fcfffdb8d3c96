/*
 * Declares the auth operations as RxJava Singles. They cover user and token lookup, password or
 * browser login giving Auth0 Credentials, and a client-id and secret token request returning a
 * CognitoPassword. Each call emits one value or fails.
 */
package app.auth.contract

import androidx.appcompat.app.AppCompatActivity
import app.auth.model.CognitoPassword
import app.auth.model.GuestTokenData
import com.auth0.android.result.Credentials
import io.reactivex.rxjava3.core.Single

interface AuthGateway {

    /**
     * A response without a complete guest token ends in an error.
     */
    fun observeUser(): Single<GuestTokenData>
    fun loginWithCredentials(username: String, password: String): Single<Credentials>
    fun loginWithBrowser(activity: AppCompatActivity): Single<Credentials>
    fun getAccessToken(): Single<String>
    fun requestToken(
        baseUrl: String,
        clientId: String,
        clientSecret: String,
        aud: String
    ): Single<CognitoPassword>
}
