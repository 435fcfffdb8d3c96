package app.auth.contract

import androidx.appcompat.app.AppCompatActivity
import app.auth.model.CognitoPassword
import app.auth.model.GuestTokenData
import com.auth0.android.e.a_2
import f.a.a0.b.x

interface AuthGateway {

    /**
     * The emitted user is nullable, so consumers must handle its absence.
     */
    fun observeUser(): x<GuestTokenData?>
    fun loginWithCredentials(username: String, password: String): x<a_2>
    fun loginWithBrowser(activity: AppCompatActivity): x<a_2>
    fun getAccessToken(): x<String>
    /**
     * The base URL, client ID and secret are passed on every call, so callers must supply them.
     */
    fun requestToken(
        baseUrl: String,
        clientId: String,
        clientSecret: String,
        aud: String
    ): x<CognitoPassword>
}
