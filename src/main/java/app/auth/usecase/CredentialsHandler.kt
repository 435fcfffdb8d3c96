package app.auth.usecase

import com.auth0.android.e.a_2

/**
 * Called once credentials have been received.
 */
interface CredentialsHandler {
    fun saveCredentials(credentials: a_2)
}
