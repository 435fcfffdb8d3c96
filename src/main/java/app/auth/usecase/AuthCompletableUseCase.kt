package app.auth.usecase

import app.api.response.SessionManager
import app.usecase.LogoutCompletableUseCase
import f.a.a0.b.e_2

class AuthCompletableUseCase (
    private val authenticationRepository: SessionManager
) : LogoutCompletableUseCase {

    /**
     * This is a getter, so every read calls clearCredentials again.
     */
    override val logoutCompletable: e_2
        get() = authenticationRepository.clearCredentials()
}
