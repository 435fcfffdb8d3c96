/*
 * Contract for persisting a set of Auth0 Credentials.
 */
package app.auth.usecase

import com.auth0.android.result.Credentials

interface CredentialsHandler {
    fun saveCredentials(credentials: Credentials)
}
