package app.auth.usecase

import app.api.response.SessionManager
import app.auth.contract.AuthState
import com.auth0.android.result.Credentials

class CredentialsHandlerImpl(
    private val authenticationRepository: AuthState,
    private val userRepository : SessionManager
) : CredentialsHandler {

    /**
     * Credentials are stored first. If storing throws, the session is not reset for the new user.
     */
    override fun saveCredentials(credentials: Credentials) {
        authenticationRepository.storeCredentials(credentials)
        userRepository.reset()
    }

}
