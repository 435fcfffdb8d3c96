package app.auth.usecase

import app.api.response.SessionManager
import app.usecase.LogoutCompletableUseCase
import io.reactivex.rxjava3.core.Completable

class AuthCompletableUseCase (
    private val authenticationRepository: SessionManager
) : LogoutCompletableUseCase {

    /**
     * This is a getter, so every read calls clearCredentials again.
     */
    override val logoutCompletable: Completable
        get() = authenticationRepository.clearCredentials()
}
