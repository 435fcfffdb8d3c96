/*
 * Gathers a payment's data; only id is var and can be reassigned.
 */
package app.payment.model

data class PaymentSummary (
        var id: String,
        val qrPayVersion: String,
        val qrToken: String?,
        val customerInfo: CustomerInfo,
        val billTo: Address?,
        val orders: ArrayList<Order>
)
