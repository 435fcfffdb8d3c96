/*
 * Holds a customer's id, name and payment amount, all three required.
 */
package app.payment.model

data class CustomerInfo (
        val customerId: Float,
        val customerName: String,
        val paymentAmount: Float
)
