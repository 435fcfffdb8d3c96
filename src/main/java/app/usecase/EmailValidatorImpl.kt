package app.usecase

import app.api.response.SessionViewModel
import com.selveno.domain.models.authentication.EmailCheckRequest
import com.selveno.domain.models.authentication.EmailValidation
import j.d_2
import java.util.Locale

class EmailValidatorImpl(
    private val userRepository: SessionViewModel
) : EmailValidator {
    override fun validateEmail(email: String): f.a.q<Boolean> {
        // Any verdict other than "invalid" counts as valid after lowercasing, so "Unknown" gives
        // true and "INVALID" gives false. A null response or verdict becomes a Throwable with this
        // message, and errors are passed on through emitter.onError.
        return f.a.q.b { emitter ->
            userRepository.validateEmail(EmailCheckRequest(email, "full"))
                .r { validation: EmailValidation? ->
                    validation?.verdict
                        ?.lowercase(Locale.getDefault())
                        ?.let { verdict ->
                            d_2.t(verdict != "invalid")
                        }
                        ?: d_2.p(Throwable("Email Validation or verdict is null"))
                }
                .H(
                    { isValid -> emitter.a(isValid) },
                    { error -> emitter.onError(error) }
                )
        }
    }

    companion object
}
