/*
 * Loads a payment summary for an order id as an RxJava Single.
 */
package app.payment.usecase

import app.payment.model.PaymentSummary
import io.reactivex.rxjava3.core.Single

interface PaymentSummaryLoader {
    fun loadPaymentSummary(orderId: String): Single<PaymentSummary>
}
