/*
 * Implements AuthState by combining a remote gateway, a local session store and the Auth0
 * SecureCredentialsManager, and exposing the results as RxJava Singles and Completables. Every
 * token request first checks locally.hasStoredCredentials(). If credentials are stored, the token
 * comes from Auth0. If not, observeLoggedIn() chooses between converting the user to Auth0 through
 * an encrypted request chain and using a guest token, either cached or fetched. SessionStore holds
 * all shared state. Most failure paths clear it, except ConnectException and
 * SocketTimeoutException, so a temporary network loss keeps the session.
 */
package app.auth.repository

import androidx.appcompat.app.AppCompatActivity
import app.auth.contract.AuthGateway
import app.auth.contract.AuthState
import app.auth.contract.SessionStore
import app.auth.usecase.EmailFromIdTokenExtractor
import app.controller.ContractorAssistController
import app.model.enums.LogLevel
import app.push.Logger
import app.usecase.ContractorAssistSource
import app.usecase.EmailSaver
import app.usecase.TimeProvider
import app.usecase.UserEmailUseCase
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.authentication.storage.CredentialsManagerException
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.callback.BaseCallback
import com.auth0.android.result.Credentials
import com.es.CEdev.utils.toSingle3
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.Singles
import java.net.ConnectException
import java.net.SocketTimeoutException

class AuthenticationRepositoryImpl(
    private val remotely: AuthGateway,
    private val locally: SessionStore,
    private val auth0CredentialsManager: SecureCredentialsManager,
    private val logger: Logger,
    private val conduitLogger: ContractorAssistController,
    private val getCurrentTimeInMillisUseCase: TimeProvider,
    private val getEmailFromJwtUseCase: EmailFromIdTokenExtractor,
) : AuthState {

    /**
     * These three are resolved lazily from Koin on first use, not at construction. Koin must have
     * their definitions registered before convertUserToAuth0 or getIdToken2 runs.
     */
    private val userEmailUseCase: UserEmailUseCase by org.koin.java.KoinJavaComponent.inject(UserEmailUseCase::class.java)
    private val appIdUseCase: ContractorAssistSource by org.koin.java.KoinJavaComponent.inject(ContractorAssistSource::class.java)
    private val saveUserEmailUseCase: EmailSaver by org.koin.java.KoinJavaComponent.inject(EmailSaver::class.java)

    companion object {
        private val TAG = AuthenticationRepositoryImpl::class.java.simpleName
    }

    /**
     * Synchronous and never touches the network. With stored credentials it returns whatever
     * locally.formatTime gives for the current time, or null when that is null or blank. Otherwise
     * it falls back to the cached guest token.
     */
    override fun getUserId(): String? {
        return if (locally.hasStoredCredentials()) {
            val accessToken = locally.formatTime(getCurrentTimeInMillisUseCase.getCurrentTimeMillis())
            if (!accessToken.isNullOrBlank()) {
                logger.logLevel(Logger.DEBUG_LEVEL, TAG, "getAccessToken/onSuccess. Retrieved cached access token.")
                accessToken
            } else {
                logger.logLevel(Logger.DEBUG_LEVEL, TAG, "getAccessToken. Could not retrieve cached access token.")
                null
            }
        } else {
            getCachedGuestToken()
        }
    }

    /**
     * The Completable finishes when the chosen credentials Single succeeds. With stored
     * credentials it reuses Auth0's. Otherwise it opens the browser login and saves the returned
     * credentials before completing.
     */
    override fun logIn(activity: AppCompatActivity): Completable {
        return Completable.fromSingle<Credentials> { observer ->
            val loginMethod = if (locally.hasStoredCredentials()) {
                getAuth0Credentials()
            } else {
                remotely
                    .loginWithBrowser(activity)
                    .doOnSuccess { locally.saveCredentials(it) }
            }
            loginMethod
                .doOnError { throwable ->
                    if (throwable !is ConnectException && throwable !is SocketTimeoutException) {
                        locally.clearSession()
                    }
                    logger.logLevel(Logger.ERROR_LEVEL, TAG, "login/onError. There was an error with authentication. ${throwable.message}")
                }.subscribe(observer)
        }
    }

    override fun setRememberMe(rememberMe: Boolean) = locally.setBiometricEnabled(rememberMe)

    override fun isLoggedIn(): Boolean = locally.hasStoredCredentials()

    /**
     * Completes once getAccessTokenValue emits a non-blank token. Any failure propagates, after
     * getAccessTokenValue's own logging and session clearing.
     */
    override fun logOut(): Completable {
        return Completable.fromSingle(getAccessTokenValue())
    }

    /**
     * The chain runs in this order: remote value saved via saveEmail, then email, app id and
     * refresh token gathered, then locally.makeAuthHeader, then remotely.requestToken, then
     * locally.toJson3, then loginWithCredentials. A null from makeAuthHeader or toJson3 becomes an
     * error Single. The caller stores the resulting Credentials.
     */
    private fun convertUserToAuth0(): Single<Credentials> {
        return remotely.getAccessToken().flatMap { publicRsaKey ->
            locally.saveEmail(publicRsaKey)

            // zip emits only after all three sources succeed; an error from any one fails the
            // whole conversion.
            Singles.zip(
                userEmailUseCase.getEmailSingle().toSingle3(),
                appIdUseCase.observeContractorAssist(),
                getCognitoIdToken()
            ).flatMap { (userEmail, appId, cognitoIdToken) ->

                locally.makeAuthHeader(userEmail, appId)?.let { encryptedJwt ->
                    remotely.requestToken(userEmail, appId, encryptedJwt, cognitoIdToken).flatMap { encryptedPassword ->
                        locally.toJson3(encryptedPassword)?.let { password ->
                            remotely.loginWithCredentials(userEmail, password)
                        } ?: Single.error(Throwable("There was an error decrypting the password"))
                    }
                } ?: Single.error(Throwable("There was an error encrypting the cognito password request"))
            }
        }.doOnError { error ->
            logger.logLevel(Logger.WARN_LEVEL, TAG, "convertUserToAuth0/onError Could not convert user to Auth0. ${error.message}")
        }
    }

    /**
     * The value passed to requestToken as the cognito id token is whatever the store returns as
     * its refresh token.
     */
    private fun getCognitoIdToken(): Single<String> {
        return locally.getRefreshToken()
    }

    /**
     * The token comes from one of three sources: stored Auth0 credentials, a conversion when
     * observeLoggedIn() emits true, or a guest token when it emits false. Only the Auth0 path logs
     * the nested cause messages.
     */
    override fun getAccessTokenValue(): Single<String> {
        val accessTokenSingle = if (locally.hasStoredCredentials()) {
            getAccessTokenFromCredentials()
                .doOnError { error ->
                    val errorMessage = getFullRootErrorMessage(error)
                    logger.logLevelWithCrash(Logger.ERROR_LEVEL, TAG, "getAccessToken/onError. $errorMessage", true)
                    conduitLogger.sendLogToServer(LogLevel.error.toString(), TAG, "Unable to retrieve token - Type: Auth0. ${error.message}. $errorMessage")
                }
        } else {
            locally.observeLoggedIn().flatMap { isAuthenticated ->
                if (isAuthenticated) {
                    // Saving the converted credentials makes hasStoredCredentials() true, so the
                    // next call takes the Auth0 branch. A null accessToken makes the map below
                    // throw, which RxJava turns into onError.
                    convertUserToAuth0()
                        .doOnSuccess { locally.saveCredentials(it) }
                        .doOnError { throwable ->
                            logger.logLevelWithCrash(Logger.ERROR_LEVEL, TAG, "Unable to convert Cognito user to Auth0. ${throwable.message}", true)
                            conduitLogger.sendLogToServer(LogLevel.error.toString(), TAG, "Unable to convert Cognito user to Auth0. ${throwable.message}")
                        }.map { it.accessToken!! }
                } else {
                    getOrFetchGuestToken()
                        .doOnError { throwable ->
                            logger.logLevelWithCrash(Logger.ERROR_LEVEL, TAG, "getGuestToken/onError. There was an error getting guest token. ${throwable.message}", true)
                            conduitLogger.sendLogToServer(LogLevel.error.toString(), TAG, "Unable to retrieve token - Type: Guest. ${throwable.message}")
                        }
                }
            }
        }

        // This check applies to every branch. For example, a token of "" becomes the error "Token
        // is null or blank", and the handler below then clears the session.
        return accessTokenSingle.flatMap { token ->
            if (!token.isNullOrBlank()) {
                Single.just(token)
            } else {
                Single.error(Throwable("Token is null or blank"))
            }
        }.doOnError { throwable ->
            if (throwable !is ConnectException && throwable !is SocketTimeoutException) {
                // A network failure leaves the session intact so that a later retry can reuse it.
                locally.clearSession()
            }
            logger.logLevel(Logger.DEBUG_LEVEL, TAG, "getToken/onError. There was an error getting token. ${throwable.message}")
        }
    }

    /**
     * A null idToken throws inside map, and RxJava delivers that as onError instead of crashing.
     */
    private fun getIdToken(): Single<String> = getAuth0Credentials().map { it.idToken!! }

    /**
     * Works only with stored credentials; without them it fails at once. The email taken from the
     * Auth0 id token is saved through EmailSaver on success.
     */
    override fun getIdToken2(): Single<String> {
        val idTokenSingle = if (locally.hasStoredCredentials()) {
            getIdToken().flatMap { idToken -> getEmailFromJwtUseCase.extractEmail(idToken) }
        } else {
            Single.error(Throwable("User is not authenticated, therefore id token to get email from"))
        }

        return idTokenSingle
            .doOnSuccess { email -> saveUserEmailUseCase.saveEmail(email) }
            .doOnError { throwable ->
                logger.logLevel(Logger.DEBUG_LEVEL, TAG, "getEmailFromIdToken/onError. There was an error getting email from id token. ${throwable.message}")
            }
    }

    override fun refreshSession(): Completable {
        val refresh = Completable.fromAction {
            locally.clearSession()
        }
        // Single.defer matters because getOrFetchGuestToken reads the cache when it is called.
        // Without defer it would run while this Completable is being assembled, before
        // clearSession, and could return the old guest token.
        return Completable.concatArray(refresh, Completable.fromSingle(Single.defer { getOrFetchGuestToken() }))
    }

    override fun storeCredentials(credentials: Credentials) = locally.saveCredentials(credentials)

    private fun getAccessTokenFromCredentials(): Single<String> = getAuth0Credentials().map { it.accessToken!! }

    /**
     * The cache and isSessionValid() are read when this is called, not on subscription. It fetches
     * remotely when the cached token is null or blank, or when isSessionValid() returns true; that
     * second case also sets biometric to false. The fetched user is saved, and then its token is
     * emitted.
     */
    private fun getOrFetchGuestToken(): Single<String> {
        val cachedGuestToken = locally.formatExpiry(getCurrentTimeInMillisUseCase.getCurrentTimeMillis())
        val sessionExpired = locally.isSessionValid()
        return if (cachedGuestToken.isNullOrBlank() || sessionExpired) {
            if (sessionExpired) {
                locally.setBiometricEnabled(false)
            }
            logger.logLevel(Logger.DEBUG_LEVEL, TAG, "getGuestToken. Trying to get guest token remotely.")
            remotely.observeUser()
                .doOnSuccess { locally.saveUser(it) }
                .map { it.token }
        } else {
            logger.logLevel(Logger.DEBUG_LEVEL, TAG, "getGuestToken/onSuccess. Retrieved cached guest token.")
            Single.just(cachedGuestToken)
        }
    }

    /**
     * Synchronous counterpart of getOrFetchGuestToken's cache read. A null or blank cached value
     * yields null, and no remote request is made.
     */
    private fun getCachedGuestToken(): String? {
        val cachedGuestToken = locally.formatExpiry(getCurrentTimeInMillisUseCase.getCurrentTimeMillis())
        return cachedGuestToken?.let {
            if (cachedGuestToken.isNotBlank()) {
                logger.logLevel(Logger.DEBUG_LEVEL, TAG, "getGuestToken/onSuccess. Retrieved cached guest token.")
                cachedGuestToken
            } else {
                logger.logLevel(Logger.DEBUG_LEVEL, TAG, "getGuestToken. Could not retrieve cached guest token.")
                null
            }
        }
    }

    /**
     * Adapts the callback-based getCredentials to a Single. Each callback emits exactly once, and
     * a null payload becomes an error.
     */
    private fun getAuth0Credentials(): Single<Credentials> {
        return Single.create { emitter ->
            try {
                auth0CredentialsManager.getCredentials(object : BaseCallback<Credentials, CredentialsManagerException> {

                    override fun onSuccess(payload: Credentials?) {
                        payload?.let {
                            // Update the stored access token
                            if (!payload.accessToken.isNullOrBlank() && payload.expiresIn != null) {
                                // The token is cached only when both it and expiresIn are present.
                                // Otherwise the cached copy is left unchanged.
                                locally.storeToken(payload.accessToken!!, payload.expiresIn!!.toLong())
                            }

                            emitter.onSuccess(payload)
                        } ?: emitter.onError(Throwable("Payload is null"))
                    }

                    // Only an AuthenticationException cause marked isNetworkError is mapped. Every
                    // other failure is passed on as the original CredentialsManagerException, so
                    // callers treat it as non-network and clear the session.
                    override fun onFailure(error: CredentialsManagerException) {
                        // A network error from the SDK is reported as a ConnectException
                        val cause = error.cause
                        if (cause is AuthenticationException && cause.isNetworkError) {
                            emitter.onError(ConnectException("Auth0 SDK network error. ${error.message}"))
                        } else {
                            emitter.onError(error)
                        }
                    }
                })
            } catch (e: InterruptedException) {
                // After disposal, onError would be handed to RxJava's global error handler instead
                // of a subscriber, so the exception is only logged.
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                } else {
                    logger.logLevel(Logger.WARN_LEVEL, TAG, "getAuth0Credentials/onException. ${e.message}")
                }
            }
        }
    }

    /**
     * Example: an error with message "A" whose cause has message "B" and no deeper cause gives "B.
     * A". An error with no cause gives "A. A".
     */
    private fun getFullRootErrorMessage(error: Throwable): String {
        return "${getCauseMessage(error)}. ${getRootCauseMessage(error)}"
    }

    private fun getCauseMessage(error: Throwable): String? {
        return error.cause?.message ?: error.message
    }

    /**
     * Looks exactly two levels down and does not walk the full cause chain. When either level is
     * missing, it falls back to the top-level message.
     */
    private fun getRootCauseMessage(error: Throwable): String? {
        return error.cause?.cause?.message ?: error.message
    }
}
