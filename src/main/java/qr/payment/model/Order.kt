/*
 * Holds one order of a QR payment summary, with ids, reference numbers, a Float total and an Int
 * customer id, all optional and compared and hashed field by field.
 */
package qr.payment.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Order(
    @Expose @SerializedName("order_id") val orderId: String? = null,
    @Expose @SerializedName("po_number") val poNumber: String? = null,
    @Expose @SerializedName("job_number") val jobNumber: String? = null,
    @Expose @SerializedName("total") val total: Float? = null,
    @Expose @SerializedName("customer_id") val customerId: Int? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Order) return false
        other as Order

        if (orderId != other.orderId) return false
        if (poNumber != other.poNumber) return false
        if (jobNumber != other.jobNumber) return false
        // total is compared as a float with no tolerance, so amounts that round to different Float
        // values never match.
        if (total != other.total) return false
        if (customerId != other.customerId) return false
        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0, so an order with every field null hashes to 0.
        var result = orderId?.hashCode() ?: 0
        result = 31 * result + (poNumber?.hashCode() ?: 0)
        result = 31 * result + (jobNumber?.hashCode() ?: 0)
        result = 31 * result + (total?.hashCode() ?: 0)
        result = 31 * result + (customerId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Order(order_id=$orderId, po_number=$poNumber, job_number=$jobNumber, total=$total, customerId=$customerId)"
    }
}
