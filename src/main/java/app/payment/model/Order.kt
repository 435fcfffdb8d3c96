/*
 * Describes one order; only orderId and total are required, the rest may be null.
 */
package app.payment.model

data class Order (
        val orderId: String,
        val poNumber: String?,
        val jobNumber: String?,
        val total: Float,
        val customerId: Int?
)
