/*
 * Gets a hosted form token for a payment, given an optional email.
 */
package app.payment.usecase

import app.payment.model.PaymentSummary
import io.reactivex.rxjava3.core.Single

interface HostedFormTokenProvider {
    fun getHostedFormToken(paymentSummary: PaymentSummary, maybeEmail: String?): Single<String>
}
