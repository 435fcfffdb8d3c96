/*
 * Decides from optional payment checks whether access is allowed.
 */
package app.usecase

import app.payment2.PaymentChecks

interface AccessPolicy {

    fun isAllowed(paymentChecks: PaymentChecks?): Boolean
}
