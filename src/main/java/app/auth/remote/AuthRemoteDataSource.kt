/*
 * Puts the browser login, password login and token services behind AuthGateway, logging each
 * outcome at info level. Every public method returns the service's Single with doOnSuccess and
 * doOnError attached, so the value or error reaching the subscriber is passed through unchanged.
 * loginWithCredentials, observeUser and requestToken go through executeIfNetworkAvailable.
 * Connectivity is checked when these methods are called, not when the Single is subscribed. With
 * no network they log, ask the controller to sign out and return a failed Single. loginWithBrowser
 * and getAccessToken call their services without this check.
 */
package app.auth.remote

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.auth.contract.AuthGateway
import app.auth.contract.LoginProvider
import app.auth.contract.UserRepository
import app.auth.model.CognitoPassword
import app.auth.model.GuestTokenData
import app.controller.ContractorAssistController
import app.common.core.network.ConnectivityRepository
import app.push.Logger
import com.auth0.android.result.Credentials
import io.reactivex.rxjava3.core.Single
import java.net.ConnectException

class AuthRemoteDataSource(
    private val context: Context,
    private val auth0Service: LoginProvider,
    private val authenticationService: UserRepository,
    private val connectivity: ConnectivityRepository,
    private val contractorAssistController: ContractorAssistController,
    private val logger: Logger,
) : AuthGateway {

    companion object {
        private val TAG = AuthRemoteDataSource::class.java.simpleName
    }

    /**
     * No connectivity guard here, so an offline browser login fails only through whatever error
     * auth0Service emits, which is logged and then passed on.
     */
    override fun loginWithBrowser(activity: AppCompatActivity): Single<Credentials> {
        return auth0Service.login(activity)
            .doOnSuccess(::onLoginSuccess)
            .doOnError(::onLoginError)
    }

    override fun loginWithCredentials(
        username: String,
        password: String
    ): Single<Credentials> = executeIfNetworkAvailable {
        auth0Service.loginWithPassword(username, password)
            .doOnSuccess(::onPasswordLoginSuccess)
            .doOnError(::onPasswordLoginError)
    }

    /**
     * A failed check skips getUser entirely, so onGuestTokenError never sees the ConnectException;
     * only the "No network available" line is logged.
     */
    override fun observeUser(): Single<GuestTokenData> = executeIfNetworkAvailable {
        authenticationService.getUser()
            .doOnSuccess(::onGuestTokenSuccess)
            .doOnError(::onGuestTokenError)
    }

    /**
     * Unguarded like loginWithBrowser; its log lines carry the getPublicRsaKey label although the
     * value comes from getToken.
     */
    override fun getAccessToken(): Single<String> = authenticationService.getToken()
        .doOnSuccess(::onPublicRsaKeySuccess)
        .doOnError(::onPublicRsaKeyError)

    override fun requestToken(
        username: String,
        encryptedPassword: String,
        publicRsaKey: String,
        accessToken: String
    ): Single<CognitoPassword> = executeIfNetworkAvailable {
        // All four arguments are passed through untouched; encryption of the password is expected
        // to have happened before this call.
        authenticationService.fetchToken(
            username,
            encryptedPassword,
            publicRsaKey,
            accessToken
        )
            .map { response -> CognitoPassword(response.encryptedResponse, response.unencryptedPassword) }
            .doOnSuccess(::onEncryptedPasswordSuccess)
            .doOnError(::onEncryptedPasswordError)
    }

    // Runs the request only when connected; otherwise notifies the controller and fails.
    private fun <T : Any> executeIfNetworkAvailable(request: () -> Single<T>): Single<T> {
        // Evaluated eagerly, so a Single built while online but subscribed after the connection
        // drops still runs the request.
        return if (isNetworkAvailable()) {
            request.invoke()
        } else {
            logger.logLevel(Logger.INFO_LEVEL, TAG, "No network available")
            // Fires at call time, even if the returned Single is never subscribed.
            contractorAssistController.notifySignOut()
            // A ConnectException lets subscribers tell a missing connection apart from errors the
            // services emit.
            Single.error(ConnectException("No Internet Connection"))
        }
    }

    /**
     * Success handlers ignore their argument and log a fixed message, so no credential or token
     * value is written to the log.
     */
    private fun onLoginSuccess(credential: Credentials) {
        logger.logLevel(Logger.INFO_LEVEL, TAG, "login/onSuccess")
    }

    /**
     * error.message can be null, in which case the template writes the text "null".
     */
    private fun onLoginError(error: Throwable) {
        logger.logLevel(Logger.INFO_LEVEL, TAG, "login/onError exception. ${error.message}")
    }

    private fun onPasswordLoginSuccess(credential: Credentials) {
        logger.logLevel(Logger.INFO_LEVEL, TAG, "loginUsingUserNameAndPassword/onSuccess")
    }

    private fun onPasswordLoginError(error: Throwable) {
        logger.logLevel(
            Logger.INFO_LEVEL, TAG, "loginUsingUserNameAndPassword/onError. ${error.message}"
        )
    }

    private fun onGuestTokenSuccess(guestToken: GuestTokenData) {
        logger.logLevel(Logger.INFO_LEVEL, TAG, "getGuestToken/onSuccess")
    }

    private fun onGuestTokenError(error: Throwable) {
        logger.logLevel(Logger.INFO_LEVEL, TAG, "getGuestToken/onError. ${error.message}")
    }

    private fun onPublicRsaKeySuccess(publicKey: String) {
        logger.logLevel(Logger.INFO_LEVEL, TAG, "getPublicRsaKey/onSuccess")
    }

    private fun onPublicRsaKeyError(error: Throwable) {
        logger.logLevel(Logger.INFO_LEVEL, TAG, "getPublicRsaKey/onError. ${error.message}")
    }

    private fun onEncryptedPasswordSuccess(data: CognitoPassword) {
        logger.logLevel(Logger.INFO_LEVEL, TAG, "getEncryptedCognitoPassword/onSuccess")
    }

    private fun onEncryptedPasswordError(error: Throwable) {
        logger.logLevel(
            Logger.INFO_LEVEL, TAG, "getEncryptedCognitoPassword/onError. ${error.message}"
        )
    }

    /**
     * Uses the Context held since construction.
     */
    private fun isNetworkAvailable(): Boolean {
        return connectivity.isConnected(context)
    }
}
