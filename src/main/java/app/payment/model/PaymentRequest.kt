/*
 * Pairs a payment summary with merchant credentials; as a plain class, equality is by reference.
 */
package app.payment.model

class PaymentRequest (
        val paymentSummary: PaymentSummary,
        val merchantCredentials: MerchantCredentials
)
