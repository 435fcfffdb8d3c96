package app.usecase

import app.api.response.SessionViewModel
import io.reactivex.rxjava3.core.Single

class FullNameUseCaseImpl(
    private val userRepository: SessionViewModel,
    private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase
) : FullNameUseCase {

    override fun getFullNameSingle() = value()?.let { Single.just(it) }

        ?: Single.error(Throwable("User's First name or last name is either null or empty."))

    override fun value(): String? = when {

        // Both names must be non-empty, e.g. "Ann" and "Lee" give "Ann Lee". One name alone gives
        // no partial result.
        userRepository.getFirstName().isNullOrEmpty().not()
                && userRepository.getLastName().isNullOrEmpty().not()
            -> "${userRepository.getFirstName()} ${userRepository.getLastName()}"

        // Signed-in users without names fall back to their email.
        isUserAuthenticatedUseCase.value() && userRepository.getEmail().isNullOrEmpty().not()
            -> userRepository.getEmail()!!

        else -> null
    }

}
