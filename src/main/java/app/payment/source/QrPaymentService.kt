package app.payment.source

import app.payment.model.PaymentRequest
import app.payment.model.CreateQrPaymentResponseModel as QrPaymentResponse
import app.payment2.CreateQrPaymentRequestModel as CreateQrPaymentRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * Specific Payment domain
 */

interface QrPaymentService {

    /**
     * Create Qr payment order
     *
     * @param createQrPaymentRequest, request body
     * @return Single qr id(orderId)
     */
    fun createQrPayment2(createQrPaymentRequest: CreateQrPaymentRequest): Single<QrPaymentResponse>

    /**
     * Get qr payment summary
     *
     * @param orderId
     * @return A [PaymentRequest] object containing the [PaymentSummary] and [MerchantCredentials] objects
     */
    fun getPaymentSummary2(orderId: String): Single<PaymentRequest>

    /**
     * Cancel qr payment order
     *
     * @param qrPaymentId id of the qr payment
     */
    fun cancelQrPayment(qrPaymentId: String): Completable
}
