/*
 * Resolves the user's email from three sources in order: the customer info email, the stored
 * userEmail, and then the session's languageCode. The result is lowercased with the root locale.
 */
package app.usecase

import app.api.response.SessionViewModel
import io.reactivex.Single
import java.util.Locale

class UserEmailUseCaseImpl(
    private val userRepository: SessionViewModel
) : UserEmailUseCase {

    override fun getEmailSingle(): Single<String> {

        val customerInfo = userRepository.customerInfo

        // Only null falls through to the next source, so an empty customer info email is used as
        // it is.
        val emailSingle = customerInfo?.email?.let { Single.just(it) }
            ?: getLastStoredEmail()?.let { Single.just(it) }
            ?: getUserEmailStringFromIdToken()?.let { Single.just(it) }
            ?: Single.error<String>(Throwable("The email was null"))

        // The root locale keeps lowercasing independent of the device language.
        return emailSingle.map { it.lowercase(Locale.ROOT) }
    }


    override fun value(): String {

        // Follows the same order as getEmailSingle but ends with an empty string instead of an
        // error.
        return (userRepository.customerInfo?.email
            ?: getLastStoredEmail()
            ?: getUserEmailStringFromIdToken()
            ?: ""
                ).lowercase(Locale.ROOT)

    }

    override fun getLastStoredEmail(): String? = userRepository.userEmail

        .let {
            // Blank values such as "  " become null, so the next source is tried.
            if (it.isNullOrBlank()) null else it.lowercase(Locale.ROOT)
        }

    private fun getUserEmailStringFromIdToken() = userRepository.languageCode

}
