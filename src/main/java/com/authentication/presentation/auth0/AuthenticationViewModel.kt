/*
 * Drives two sign-in paths and reports their outcomes through LiveData that the activity observes.
 * createPasswordlessLock builds a lock whose callbacks log, save credentials on success and post
 * to three streams. authenticateUser subscribes to the login use case and routes success or error
 * to three other streams. Lock callbacks use postValue, while the login path switches to the main
 * thread and sets values directly. The login subscription is kept in disposables and released in
 * onCleared.
 */
package com.authentication.presentation.auth0

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.usecase.ActivityLoginUseCase
import app.auth.usecase.CredentialsHandler
import app.auth.resources.R
import app.push.Logger
import com.auth0.android.Auth0
import com.auth0.android.lock.AuthenticationCallback
import com.auth0.android.lock.PasswordlessLock
import com.auth0.android.lock.utils.LockException
import com.auth0.android.result.Credentials
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

internal class AuthenticationViewModel(
    private val context: Context,
    private val account: Auth0,
    private val authenticateUserUseCase: ActivityLoginUseCase,
    private val saveCredentialsUseCase: CredentialsHandler,
    private val logger: Logger,
) : ViewModel(), LifecycleObserver {

    /**
     * Holds the login subscription so onCleared can dispose it. It is internal so tests can
     * inspect it.
     */
    @VisibleForTesting
    internal val disposables = CompositeDisposable()
    /**
     * Extra parameters sent with passwordless requests. It is filled once in init: the audience
     * comes from resources, and the scope list is fixed, where offline_access asks for a refresh
     * token.
     */
    internal val passwordlessParameters = HashMap<String, Any>()
    private val userAuthenticatedLiveData = MutableLiveData<Boolean>()
    /**
     * Set only by handleAuthError, for failures that are not cancellations, and exposed through
     * getUserNotAuthenticatedLiveData.
     */
    private val passwordlessErrorLiveData = MutableLiveData<Throwable>()
    private val userCanceledLiveData = MutableLiveData<Boolean>()
    private val passwordlessResponseLiveData = MutableLiveData<Boolean>()
    private val passwordlessCancelledLiveData = MutableLiveData<Boolean>()
    /**
     * Set only by the lock's onError and exposed through getPasswordlessErrorLiveData.
     */
    private val authErrorLiveData = MutableLiveData<Throwable>()

    companion object {
        private val TAG = AuthenticationViewModel::class.java.simpleName
    }

    init {
        passwordlessParameters["audience"] = context.getString(R.string.auth0_audience)
        passwordlessParameters["scope"] = "openid profile email offline_access"
    }

    fun getPasswordlessCancelledLiveData(): MutableLiveData<Boolean> {
        return passwordlessCancelledLiveData
    }

    /**
     * Returns authErrorLiveData, not passwordlessErrorLiveData, so this stream carries lock
     * errors.
     */
    fun getPasswordlessErrorLiveData(): MutableLiveData<Throwable> {
        return authErrorLiveData
    }

    fun getPasswordlessResponseLiveData(): MutableLiveData<Boolean>{
        return passwordlessResponseLiveData
    }
    fun getUserAuthenticatedLiveData(): MutableLiveData<Boolean> {
        return userAuthenticatedLiveData
    }
    fun getUserCanceledLiveData(): MutableLiveData<Boolean>{
        return userCanceledLiveData
    }
    /**
     * Returns passwordlessErrorLiveData, which carries errors from the login use case path.
     */
    fun getUserNotAuthenticatedLiveData(): MutableLiveData<Throwable> {
        return passwordlessErrorLiveData
    }

    @VisibleForTesting
    internal fun createPasswordlessLock(activity: AppCompatActivity): PasswordlessLock {
        // The callbacks write to this view model's streams, so results reach whichever activity is
        // observing them when they fire.
        val passwordlessLock = PasswordlessLock
            .newBuilder(account, object : AuthenticationCallback() {
                /**
                 * Callback to be notified when there's a Lock error
                 *
                 * @param error exception that describes the error occurred
                 */
                override fun onError(error: LockException) {
                    logger.logLevel(
                        Logger.ERROR_LEVEL,
                        TAG,
                        "getPasswordlessLock/onError. There was an error launching PasswordlessLock. ${error.message}"
                    )
                    //There was an error launching PasswordlessLock.
                    authErrorLiveData.postValue(error)
                }

                /**
                 * Callback to be notified when user obtains the Credentials.
                 *
                 * @param credentials containing the successfully obtained Auth0 Credentials
                 */
                override fun onAuthentication(credentials: Credentials) {
                    // User authenticated successfully with passwordless, save these credentials
                    logger.logLevel(Logger.DEBUG_LEVEL, TAG, "getPasswordlessLock/onAuthentication.")
                    // Credentials are saved before the success value is posted, so the save call
                    // has returned before the activity can react and finish.
                    saveCredentialsUseCase.saveCredentials(credentials)
                    passwordlessResponseLiveData.postValue(true)
                }

                /**
                 * Callback to be notified when there's a passwordless request attempt but no user was authenticated
                 */
                override fun onCanceled() {
                    logger.logLevel(Logger.DEBUG_LEVEL, TAG, "getPasswordlessLock/onCanceled.")
                    // Posts true, though the activity finishes on any value from this stream.
                    passwordlessCancelledLiveData.postValue(true)
                }
            })
            .withAuthenticationParameters(passwordlessParameters)
            .hideMainScreenTitle(true)
            .build(activity)

        //Let the user close the passwordless screen
        passwordlessLock.options.isClosable = true
        return passwordlessLock
    }

    @VisibleForTesting
    internal fun authenticateUser(activity: AppCompatActivity) {
        // observeOn moves both handlers onto the main thread. The .value assignments in
        // notifyAuthenticated and handleAuthError need this, because LiveData.setValue must be
        // called on the main thread.
        val result = authenticateUserUseCase.login(activity)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { notifyAuthenticated() },
                {
                    handleAuthError(it)
                }
            )

        result.addTo(disposables)
    }

    private fun notifyAuthenticated() {
        userAuthenticatedLiveData.value = true
    }

    private fun handleAuthError(e: Throwable?) {
        // Cancellation is recognized only by message text. A message containing
        // "a0.authentication_canceled" sets userCanceledLiveData; anything else, including a null
        // error or null message, goes to passwordlessErrorLiveData.
        val isUserCanceledAuth = e?.message?.contains("a0.authentication_canceled") == true

        if(isUserCanceledAuth){
            userCanceledLiveData.value = true
        }
        else{
            passwordlessErrorLiveData.value = e
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing ends the login subscription so its handlers do not fire after the view model
        // is cleared.
        disposables.dispose()
    }
}
