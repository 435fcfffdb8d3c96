/*
 * Lowercases the email with the root locale, so the result does not vary with device language,
 * then stores it in the session.
 */
package app.usecase

import app.api.response.SessionViewModel
import java.util.Locale

class EmailSaverImpl(
    private val userRepository: SessionViewModel
) : EmailSaver {
    override fun saveEmail(email: String) {
        val emailResult = email.lowercase(Locale.ROOT)
        userRepository.setEmail(emailResult)
    }
}
