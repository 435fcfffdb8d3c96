/*
 * Builds a display name from session data. It uses the first name plus userName when both are
 * present, and otherwise the stored email for authenticated users.
 */
package app.usecase

import app.api.response.SessionViewModel
import io.reactivex.rxjava3.core.Single

class FullNameUseCaseImpl(
    private val userRepository: SessionViewModel,
    private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase
) : FullNameUseCase {

    /**
     * Wraps value(), so a null name becomes an error Single.
     */
    override fun getFullNameSingle() = value()?.let { Single.just(it) }

        ?: Single.error(Throwable("User's First name or last name is either null or empty."))

    override fun value(): String? = when {

        // For example, "Ann" and "Lee" give "Ann Lee". If either part is null or empty, the email
        // branch is tried.
        userRepository.userFirstName.isNullOrEmpty().not()
                && userRepository.userName.isNullOrEmpty().not()
            -> "${userRepository.userFirstName} ${userRepository.userName}"

        // An unauthenticated user, or one without an email, gets null.
        isUserAuthenticatedUseCase.value() && userRepository.userEmail.isNullOrEmpty().not()
            -> userRepository.userEmail!!

        else -> null
    }

}
