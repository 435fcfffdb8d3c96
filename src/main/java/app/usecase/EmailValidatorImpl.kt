/*
 * Bridges an RxJava 1 email validation call into an RxJava 2 Single. It sends the address with the
 * "full" argument and turns the returned verdict into a boolean. It forwards success, error and
 * cancellation between the two libraries.
 */
package app.usecase

import app.api.response.SessionViewModel
import com.selveno.domain.models.authentication.EmailCheckRequest
import com.selveno.domain.models.authentication.EmailValidation
import rx.Observable
import java.util.Locale

class EmailValidatorImpl(
    private val userRepository: SessionViewModel
) : EmailValidator {
    override fun validateEmail(email: String): io.reactivex.Single<Boolean> {
        // The create block runs per subscriber, so the request starts only on subscription; any
        // verdict other than "invalid", ignoring case, counts as valid, and a null validation or
        // verdict becomes an error.
        return io.reactivex.Single.create { emitter ->
            val subscription = userRepository.validateEmail(EmailCheckRequest(email, "full"))
                .flatMap { validation: EmailValidation? ->
                    validation?.verdict
                        ?.lowercase(Locale.ROOT)
                        ?.let { verdict ->
                            Observable.just(verdict != "invalid")
                        }
                        ?: Observable.error(Throwable("Email Validation or verdict is null"))
                }
                .subscribe(
                    { isValid -> emitter.onSuccess(isValid) },
                    { error -> emitter.onError(error) }
                )
            // Disposing the Single unsubscribes the inner RxJava 1 subscription.
            emitter.setCancellable { subscription.unsubscribe() }
        }
    }

    companion object
}
