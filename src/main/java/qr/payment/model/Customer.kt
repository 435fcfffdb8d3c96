/*
 * Holds the customer part of a QR payment summary, with a numeric id, a name and a payment amount,
 * all optional, and equality and hashing over the three fields.
 */
package qr.payment.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Customer(
    @Expose @SerializedName("customer_id") val customerId: Float? = null,
    @Expose @SerializedName("customer_name") val customerName: String? = null,
    @Expose @SerializedName("payment_amount") val paymentAmount: Float? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Customer) return false
        other as Customer

        // Both numeric fields are Float?, so they are compared as floats with no tolerance, and a
        // null matches only another null.
        if (customerId != other.customerId) return false
        if (customerName != other.customerName) return false
        if (paymentAmount != other.paymentAmount) return false
        return true
    }

    override fun hashCode(): Int {
        var result = customerId?.hashCode() ?: 0
        result = 31 * result + (customerName?.hashCode() ?: 0)
        result = 31 * result + (paymentAmount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Customer(customer_id=$customerId, customer_name=$customerName, payment_amount=$paymentAmount)"
    }
}
