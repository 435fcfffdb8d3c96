/*
 * Supplies the logout Completable directly from the session manager's clearCredentials; the !!
 * turns a null return into a NullPointerException at call time.
 */
package app.auth.usecase

import app.api.response.SessionManager
import app.usecase.LogoutCompletableUseCase
import io.reactivex.rxjava3.core.Completable

class AuthCompletableUseCase (
    private val authenticationRepository: SessionManager
) : LogoutCompletableUseCase {

    /**
     * Every call calls clearCredentials again.
     */
    override fun getLogoutCompletable(): Completable =
        authenticationRepository.clearCredentials()!!
}
