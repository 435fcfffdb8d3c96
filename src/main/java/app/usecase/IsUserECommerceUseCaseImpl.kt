/*
 * Answers from session state: the stream comes from observeLoginState and the immediate value
 * comes from isFirstLaunch.
 */
package app.usecase

import app.api.response.SessionViewModel
import io.reactivex.rxjava3.core.Single

class IsUserECommerceUseCaseImpl(

    private val userRepository: SessionViewModel

): IsUserECommerceUseCase {

    override fun observeECommerce(): Single<Boolean> = userRepository.observeLoginState()

    override fun value(): Boolean = userRepository.isFirstLaunch
}
