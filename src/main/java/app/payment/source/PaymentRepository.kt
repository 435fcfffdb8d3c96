package app.payment.source

import app.payment.model.PaymentSummary
import app.payment.model.CreateQrPaymentResponseModel as QrPaymentResponse
import app.payment2.CreateQrPaymentRequestModel as CreateQrPaymentRequest
import io.reactivex.rxjava3.core.Single

/**
 * Public interface for Payment domain
 */

interface PaymentRepository {
    /**
     * Create qr payment order
     *
     * @param createQrPaymentRequestModel, request body
     * @return Single qr id(orderId)
     */
    fun createQrPayment(createQrPaymentRequestModel: CreateQrPaymentRequest): Single<QrPaymentResponse>

    /**
     * Get qr payment summary
     *
     * @param orderId
     * @return A [PaymentSummary] object containing the [PaymentSummary]
     */
    fun getPaymentSummary(orderId: String): Single<PaymentSummary>

    /**
     * Get from local source pendingQrPaymentId(orderId)
     *
     * @return if it is present
     */
    fun getPendingQrPaymentId(): String

    /**
     * Get Payment Page Data from API
     *
     * @param paymentSummary the [PaymentSummary] to pay
     * @param userId - unique identifier of autheticated user
     * @param userEmail email address of user
     * @param userFirstName first name of user
     * @param userLastName last name of user
     * @return Single String with Payment Page Data
     */
    fun getPaymentPage(
        paymentSummary: PaymentSummary,
        userId: String,
        userEmail: String,
        userFirstName: String,
        userLastName: String?): Single<String>

    /**
     * Method to get the Authorize.Net Accept payment form token endpoint
     */
    fun getAcceptPaymentFormTokenEndpoint(): String

    /**
     * Get Payment Page Data from API for a guest checkout
     *
     * @param paymentSummary the [PaymentSummary] to pay
     * @param guestUserId unique identifier of the guest user
     * @param guestUserEmail email address of user
     * @return Single String with Payment Page Data
     */
    fun getGuestPaymentPage(paymentSummary: PaymentSummary, guestUserId: String, guestUserEmail: String?): Single<String>

    /**
     * Cancel qr payment order
     *
     * @param qrPaymentId
     */
    fun cancelQrPayment(qrPaymentId: String)
}
