/*
 * Delegates to the session. logout passes the area string to setPushToken, and the Completable
 * comes from requestPasswordReset with a fixed message.
 */
package app.usecase

import app.api.response.SessionViewModel
import io.reactivex.rxjava3.core.Completable

class LogoutUseCaseImpl(
    private val userRepository: SessionViewModel
) : LogoutUseCase {

    override fun logout(logoutArea: String) = userRepository.setPushToken(logoutArea)

    override fun getLogoutCompletable(): Completable = userRepository.requestPasswordReset("USER LOG OUT.")

}
