/*
 * Implements the payment repository on top of a remote service and a local store.
 * getPaymentSummary has to run first, because it saves the merchant credentials that both payment
 * page methods read back. Without those credentials, the payment page methods emit an error
 * instead of calling the server. The authenticated page reuses a stored customer profile id or
 * creates one, while the guest page creates a profile only when it has an email.
 */
package app.payment

import android.content.Context
import app.R
import app.payment.model.PaymentSummary
import app.payment.model.CreateQrPaymentResponseModel as QrPaymentResponse
import app.payment.source.LocalPaymentStore
import app.payment.source.PaymentRepository
import app.payment.source.RemotePaymentService
import app.payment2.CreateQrPaymentRequestModel as CreateQrPaymentRequest
import io.reactivex.rxjava3.core.Single

internal class PaymentRepositoryImpl(
    private val context: Context,
    private val remotely: RemotePaymentService,
    private val locally: LocalPaymentStore
) : PaymentRepository {

    override fun createQrPayment(createQrPaymentRequestModel: CreateQrPaymentRequest): Single<QrPaymentResponse> =
        remotely.createQrPayment(createQrPaymentRequestModel)

    /**
     * Saves the response's merchant credentials as a side effect and then drops them, so only the
     * summary reaches the caller.
     */
    override fun getPaymentSummary(orderId: String): Single<PaymentSummary> =
        remotely.getPaymentSummary(orderId)
            .doOnSuccess { locally.saveMerchantCredentials(it.merchantCredentials) }
            .map { it.paymentSummary }

    override fun getPendingQrPaymentId(): String =
        locally.getPendingQrPaymentId()

    override fun getPaymentPage(paymentSummary: PaymentSummary, userId: String, userEmail: String,
                                userFirstName: String, userLastName: String?): Single<String> {
        // Returns a failing Single rather than throwing, so a missing credential reaches the
        // subscriber's error handler.
        val merchantCredentials = locally.getMerchantCredentials() ?: return Single.error(
            Throwable("locally loaded merchant credentials is null")
        )

        val customerProfileId = locally.getCustomerProfile()

        // Reuse the stored customer profile, or create one and store it
        val customerProfileIdObservable =
            if (customerProfileId.isNullOrEmpty()) {
                remotely.createCustomerProfileForAuthenticatedUser(merchantCredentials, userId, userEmail)
                    .doOnSuccess { locally.saveCustomerProfile(it) }
            } else {
                Single.just(customerProfileId)
            }

        // The profile id, whether stored or newly created, feeds the page request, and a failed
        // profile creation means the page is never requested.
        return customerProfileIdObservable.flatMap { profileId ->
                remotely.getPaymentPage(
                    merchantCredentials,
                    paymentSummary,
                    profileId,
                    userEmail,
                    userFirstName,
                    userLastName
                )
            }
    }

    override fun getAcceptPaymentFormTokenEndpoint(): String =
        context.getString(R.string.authorize_net_accept_payment_form_token_endpoint)

    override fun getGuestPaymentPage(paymentSummary: PaymentSummary, userId: String, email: String?): Single<String> {
        val merchantCredentials = locally.getMerchantCredentials() ?: return Single.error(
            Throwable("locally loaded merchant credentials is null")
        )

        // A null or empty email skips profile creation and asks for the page with only the
        // credentials and summary, so userId goes unused in that branch.
        return if (!email.isNullOrEmpty()) {
            remotely.createCustomerProfileForGuestUser(merchantCredentials, userId, email)
                .flatMap { customerProfileId ->
                    remotely.getPaymentPage(
                        merchantCredentials,
                        paymentSummary,
                        customerProfileId,
                        email
                    )
                }
        } else {
            remotely.getPaymentPage(merchantCredentials, paymentSummary)
        }
    }

    override fun cancelQrPayment(qrPaymentId: String) {
        // Subscribes at once with empty handlers, so the cancel runs fire-and-forget and its
        // completion and any error are dropped.
        remotely.cancelQrPayment(qrPaymentId).subscribe({}, {})
    }
}
