/*
 * Runs the sign-in screen. It observes six LiveData streams from AuthenticationViewModel, then
 * starts either the passwordless lock or the view model's login flow. The lock is chosen when the
 * launching URI's query contains "type=employee". Each observer either finishes the activity or,
 * for login errors, shows a dialog. The lock is kept in a field so onDestroy can release it.
 */
package com.authentication.presentation.auth0

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.auth.resources.R
import com.auth0.android.lock.PasswordlessLock
import com.es.CEdev.utils.showFinishDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class AuthenticationActivity : AppCompatActivity() {

    private val viewModel: AuthenticationViewModel by viewModel()
    private var passwordlessLock: PasswordlessLock? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Important: Always remember to add the ViewModel as LifeCycleObserver
        lifecycle.addObserver(viewModel)
        viewModel.getUserAuthenticatedLiveData().observe(this, this::onUserAuthenticated)
        // Login failures that are not cancellations arrive here. The dialog ignores the error
        // value, so a null error also shows it.
        viewModel.getUserNotAuthenticatedLiveData().observe(this, this::onPasswordlessError)
        viewModel.getUserCanceledLiveData().observe(this, this::onUserCanceled)
        viewModel.getPasswordlessResponseLiveData().observe(this, this::onUserLoggedIn)
        // Errors from the passwordless lock's onError arrive here and close the screen without a
        // dialog. A null value is ignored.
        viewModel.getPasswordlessErrorLiveData().observe(this, this::onUserNotAuthenticated)
        viewModel.getPasswordlessCancelledLiveData().observe(this, this::onAuthenticationCompleted)

        val uri = intent.data
        // With no data URI or no query, connection is null and the customer branch runs. A query
        // such as "type=employee&x=1" picks the lock.
        val connection = uri?.query
        if (connection?.contains("type=employee") == true) {
            // Launches the passwordless lock for employees
            passwordlessLock = viewModel.createPasswordlessLock(this)
            // The lock is rebuilt on every creation so its callback is attached again, but its
            // screen is started only on the first creation, not after recreation.
            if (savedInstanceState == null) {
                startActivity(passwordlessLock?.newIntent(this))
            }
        } else if (savedInstanceState == null) {
            // Launches the customer one
            viewModel.authenticateUser(this)
        }
    }

    private fun onUserAuthenticated(isUserAuthenticated: Boolean) {
        if (isUserAuthenticated) {
            finish()
        }
    }

    private fun onPasswordlessError(error: Throwable?) {
        showFinishDialog(this, R.string.error_signin_title, R.string.error_signin_body)
    }

    private fun onUserCanceled(userCanceled: Boolean){
        if(userCanceled) {
            finish()
        }
    }
    private fun onUserLoggedIn(didUserLogIn: Boolean){
        if(didUserLogIn){
            finish()
        }
    }

    private fun onUserNotAuthenticated(error: Throwable?){
        if (error != null) {
            finish()
        }
    }

    private fun onAuthenticationCompleted(authenticated: Boolean){
        // User cancelled authentication
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hands this activity to the lock's onDestroy, then drops the reference so a destroyed
        // activity keeps no lock.
        passwordlessLock?.onDestroy(this)
        passwordlessLock = null
    }
}
