/*
 * Two parameterless Boolean checks, on the amount and the account link.
 */
package app.payment2

interface PaymentChecks {
    fun isAmountValid(): Boolean
    fun isAccountLinked(): Boolean
}
