/*
 * Forwards each cancellation by id straight to the repository, adding no checks of its own.
 */
package app.payment.usecase

import app.payment.source.PaymentRepository

class RepositoryQrPaymentCanceller(
        private val repository: PaymentRepository
) : QrPaymentCanceller {
    override fun cancelQrPayment(qrPaymentId: String) = repository.cancelQrPayment(qrPaymentId)
}
