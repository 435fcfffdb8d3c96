/*
 * Answers each call with the repository's pending QR payment id.
 */
package app.payment.usecase

import app.payment.source.PaymentRepository

class RepositoryPaymentIdProvider(private val paymentsRepository: PaymentRepository) : PaymentIdProvider {
    override fun getPaymentId(): String = paymentsRepository.getPendingQrPaymentId()
}
