/*
 * Implements RemotePaymentService by forwarding each call to one of two services, without mapping,
 * retrying or catching errors. Results and errors therefore reach the caller exactly as the
 * underlying Single or Completable emits them. The two customer-profile methods differ only in the
 * isUserAuthenticated flag they pass.
 */
package app.payment.service

import app.payment.model.MerchantCredentials
import app.payment.model.PaymentRequest
import app.payment.model.PaymentSummary
import app.payment.model.CreateQrPaymentResponseModel as QrPaymentResponse
import app.payment.source.AuthorizeNetService
import app.payment.source.QrPaymentService
import app.payment.source.RemotePaymentService
import app.payment2.CreateQrPaymentRequestModel as CreateQrPaymentRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * The remote side of the Payment domain: QR payments on the app's server, customer profiles and
 * hosted payment pages at Authorize.Net.
 */
class RemotePaymentServiceImpl(
    private val qrPaymentService: QrPaymentService,
    private val authorizeNetService: AuthorizeNetService
) : RemotePaymentService {

    /**
     * The import aliases rename the model types: CreateQrPaymentRequest here is
     * app.payment2.CreateQrPaymentRequestModel, and QrPaymentResponse is
     * app.payment.model.CreateQrPaymentResponseModel.
     */
    override fun createQrPayment(createQrPaymentRequest: CreateQrPaymentRequest): Single<QrPaymentResponse> =
        qrPaymentService.createQrPayment2(createQrPaymentRequest)

    override fun getPaymentSummary(orderId: String): Single<PaymentRequest> =
        qrPaymentService.getPaymentSummary2(orderId)

    override fun cancelQrPayment(qrPaymentId: String): Completable =
        qrPaymentService.cancelQrPayment(qrPaymentId)

    override fun createCustomerProfileForAuthenticatedUser(merchantCredentials: MerchantCredentials, userId: String,
                                                           userEmail: String): Single<String> =
        authorizeNetService.createCustomerProfile(merchantCredentials, userId, userEmail, true)

    override fun createCustomerProfileForGuestUser(merchantCredentials: MerchantCredentials, userId: String,
                                                   userEmail: String): Single<String> =
        authorizeNetService.createCustomerProfile(merchantCredentials, userId, userEmail, false)

    /**
     * Line items are always shown and no colour is sent, because showLineItems is fixed at true
     * and hexadecimalBuColor at null. The customer profile and user fields pass through unchanged,
     * even when they are null.
     */
    override fun getPaymentPage(
        merchantCredentials: MerchantCredentials,
        paymentSummary: PaymentSummary,
        customerProfileId: String?,
        userEmail: String?,
        userFirstName: String?,
        userLastName: String?): Single<String> =
        authorizeNetService.getPaymentPage(
            merchantCredentials,
            paymentSummary,
            true,
            customerProfileId,
            userEmail,
            userFirstName,
            userLastName,
            null
        )
}
