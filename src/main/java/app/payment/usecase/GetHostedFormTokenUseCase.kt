/*
 * Gets a hosted payment form token by first checking whether the user is authenticated. Signed-in
 * users get a token built from their customer profile, and guests get one built from their user id
 * and optional email. The email, when given, is passed to saveEmail during the call, before the
 * returned Single is subscribed.
 */
package app.payment.usecase

import app.payment.model.PaymentSummary
import app.payment.source.PaymentRepository
import app.usecase.CustomerProfileUseCase
import app.usecase.EmailSaver
import app.usecase.IsUserAuthenticatedUseCase
import app.usecase.UserIdUseCase
import com.selveno.domain.models.userInfo.CustomerProfile2
import io.reactivex.rxjava3.core.Single

class GetHostedFormTokenUseCase(
        private val paymentsRepository: PaymentRepository,
        private val getCustomerProfileUseCase: CustomerProfileUseCase,
        private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase,
        private val getUserIdUseCase: UserIdUseCase,
        private val saveUserEmailUseCase: EmailSaver
) : HostedFormTokenProvider {

    override fun getHostedFormToken(paymentSummary: PaymentSummary, maybeEmail: String?): Single<String> {
        // The flatMap step runs only once the caller subscribes, so the authentication check
        // decides the path at that point.
        val result = isUserAuthenticatedUseCase.observeAuthenticated().flatMap {
            onAuthenticationChecked(paymentSummary, maybeEmail, it)
        }

        // A null email skips the save, but the guest path still receives the null.
        maybeEmail?.run {
            saveUserEmailUseCase.saveEmail(this)
        }

        return result
    }

    private fun onAuthenticationChecked(paymentSummary: PaymentSummary, maybeEmail: String?, isUserAuthenticated: Boolean):
            Single<String> {

        return when (isUserAuthenticated) {

            // Signed-in users: the profile supplies the user id, email and names, and maybeEmail
            // is not used on this path.
            true -> getCustomerProfileUseCase.getCustomerProfile().flatMap { profile ->
                createTokenForAuthenticatedUser(paymentSummary, profile)
            }

            // Guests: the stored user id and maybeEmail, which may be null, go to the guest
            // payment page.
            false -> getUserIdUseCase.getUserIdSingle().flatMap { userId ->
                createTokenForGuestUser(paymentSummary, maybeEmail, userId)
            }

        }
    }

    private fun createTokenForAuthenticatedUser(paymentSummary: PaymentSummary, profile: CustomerProfile2) = paymentsRepository.getPaymentPage(
            paymentSummary, profile.userId, profile.email, profile.firstName, profile.lastName
    )

    private fun createTokenForGuestUser(paymentSummary: PaymentSummary, email: String?, userId: String) =
            paymentsRepository.getGuestPaymentPage(paymentSummary, userId, email)
}
