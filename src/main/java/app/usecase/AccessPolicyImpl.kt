/*
 * Grants access only when payment checks report a linked account or a valid amount, and sandbox
 * mode is on; null checks deny.
 */
package app.usecase

import app.config2.AppConfig
import app.payment2.PaymentChecks

class AccessPolicyImpl : AccessPolicy {

    override fun isAllowed(paymentChecks: PaymentChecks?): Boolean {
        if (paymentChecks?.isAccountLinked() == true || paymentChecks?.isAmountValid() == true)
            return AppConfig.sandboxMode
        return false
    }
}
