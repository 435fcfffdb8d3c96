/*
 * Reads the phone number from the session. value() returns an empty string when the number is
 * null, while the Single version fails with an error instead.
 */
package app.usecase

import app.api.response.SessionViewModel
import io.reactivex.rxjava3.core.Single

class PhoneNumberUseCaseImpl(
    private val userRepository: SessionViewModel
) : PhoneNumberUseCase {

    override fun value(): String {

        return (userRepository.phoneNumber ?: "")
    }

    override fun getPhoneNumberSingle() =

        userRepository.phoneNumber?.let { Single.just(it) }

            ?: Single.error(Throwable("The customer's phone number was null"))
}
