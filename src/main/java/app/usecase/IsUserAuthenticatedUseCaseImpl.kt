/*
 * Reads authentication from the session. The reactive answer comes from observeBiometricState,
 * which must be non-null, and the immediate one comes from isAuthenticatedUser.
 */
package app.usecase

import app.api.response.SessionViewModel
import io.reactivex.rxjava3.core.Single

class IsUserAuthenticatedUseCaseImpl(
    private val userRepository: SessionViewModel
) : IsUserAuthenticatedUseCase {

    override fun observeAuthenticated(): Single<Boolean> =
        userRepository.observeBiometricState()!!

    override fun value(): Boolean = userRepository.isAuthenticatedUser
}
