/*
 * Cancels a QR payment by id and returns nothing to wait on.
 */
package app.payment.usecase

interface QrPaymentCanceller {
    fun cancelQrPayment(qrPaymentId: String)
}
