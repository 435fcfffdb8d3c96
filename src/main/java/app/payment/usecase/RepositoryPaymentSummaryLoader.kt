/*
 * Passes the order id straight to the repository and returns its Single unchanged, so errors and
 * timing are the repository's.
 */
package app.payment.usecase

import app.payment.model.PaymentSummary
import app.payment.source.PaymentRepository
import io.reactivex.rxjava3.core.Single

class RepositoryPaymentSummaryLoader(
        private val repository: PaymentRepository
) : PaymentSummaryLoader {
    override fun loadPaymentSummary(orderId: String): Single<PaymentSummary> =
            repository.getPaymentSummary(orderId)
}
