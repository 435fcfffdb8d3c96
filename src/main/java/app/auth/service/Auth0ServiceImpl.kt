/*
 * Wraps two Auth0 login paths as RxJava Singles: an interactive browser login and a direct
 * username/password grant against the authentication API. The browser path builds extra request
 * parameters and adapts the SDK's AuthCallback onto the Single's emitter, so the Single settles
 * when the callback fires. The password path defers a blocking request until subscription. The
 * email helper is resolved through Koin rather than passed to the constructor.
 */
package app.auth.service

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.auth.R
import app.auth.contract.LoginProvider
import app.push.Logger as CustomLoggingHandler
import app.usecase.UserEmailUseCase
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.provider.AuthCallback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import io.reactivex.rxjava3.core.Single
import org.koin.java.KoinJavaComponent
import java.util.HashMap

/**
 * Tag for the warning logged when an interrupt arrives after the subscriber has gone.
 */
private val TAG: String = Auth0ServiceImpl::class.java.simpleName

class Auth0ServiceImpl(
        private val context: Context,
        private val account: Auth0,
        private val authenticationApiClient: AuthenticationAPIClient,
        private val logger: CustomLoggingHandler
) :
        LoginProvider {

    /**
     * Resolved lazily from Koin on first access, so the Koin graph must provide UserEmailUseCase
     * by the time getLoginParameters runs.
     */
    private val helper: UserEmailUseCase by KoinJavaComponent.inject(UserEmailUseCase::class.java)

    /**
     * Extra parameters sent with the web login; the stored email is added only when it is non-null
     * and not blank, so a value of "  " is left out.
     */
    private fun getLoginParameters(): HashMap<String, Any> {
        val parameters = HashMap<String, Any>()
        parameters["prompt"] = "login"
        // The base URL is the resource scheme followed by ":/", so a scheme "myapp" gives
        // "myapp:/".
        parameters["base_url"] = "${context.getString(R.string.login_base_url_scheme)}:/"

        helper.getLastStoredEmail()?.let { email ->
            if (email.isNotBlank()) parameters["email"] = email
        }
        return parameters
    }


    /**
     * Configures and executes the Auth0 Login given the provided constants and callbacks.
     */
    override fun login(activity: AppCompatActivity): Single<Credentials> {
        // Single.create runs this block once per subscription, so each subscribe starts a fresh
        // browser login.
        return Single.create { emitter ->
            try {
                WebAuthProvider.login(account)
                        .withScheme(context.getString(R.string.com_auth0_scheme))
                        .withScope("openid profile email offline_access")
                        .withAudience(context.getString(R.string.com_auth0_audience))
                        .withParameters(getLoginParameters())
                        .start(activity, object : AuthCallback {
                            override fun onFailure(dialog: Dialog) {
                                // No browser could open the login page: the SDK's dialog says so.
                                dialog.show()
                                emitter.onError(Throwable("a0.browser_not_available. No browser to log in with"))
                            }

                            override fun onFailure(exception: AuthenticationException) {
                                // Joins the SDK error code and message, so code "access_denied"
                                // gives "access_denied. " followed by the message.
                                emitter.onError(Throwable("${exception.code}. ${exception.message}"))
                            }

                            override fun onSuccess(payload: Credentials) {
                                emitter.onSuccess(payload)
                            }
                        })
            }

            catch (interruptException: InterruptedException) {
                // Calling onError after disposal would send the error to RxJava's global error
                // handler, so a disposed emitter only gets a warning log.
                if(!emitter.isDisposed)
                    emitter.onError(interruptException)
                else {
                    logger.logLevel(CustomLoggingHandler.WARN_LEVEL, TAG, "login/onException. Emitter is disposed. ${interruptException.message}")
                }
            }
        }
    }

    /**
     * Logs in with username and password against the Auth0 authentication API.
     */
    override fun loginWithPassword(username: String, password: String): Single<Credentials> {
        // fromCallable defers the blocking execute call until subscription and runs it on the
        // subscribing thread; anything execute throws becomes the Single's error.
        return Single.fromCallable {
            authenticationApiClient
                    .login(username, password)
                    .setRealm(context.getString(R.string.com_auth0_connection_cognito))
                    .setScope("openid profile email offline_access")
                    .setAudience(context.getString(R.string.com_auth0_audience))
                    .setGrantType("http://auth0.com/oauth/grant-type/password-realm")
                    .execute()
        }
    }

}
