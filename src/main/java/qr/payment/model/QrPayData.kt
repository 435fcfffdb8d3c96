/*
 * Collects what a payment summary returns: version, token, customer, billing address, branch,
 * orders and gateway credentials, each optional and parsed by Gson into the nested model classes.
 */
package qr.payment.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class QrPayData(
    @Expose @SerializedName("qr_pay_version") val qrPayVersion: String? = null,
    @Expose @SerializedName("qr_token") val qrToken: String? = null,
    @Expose @SerializedName("customer") val customer: Customer? = null,
    @Expose @SerializedName("billto") val billTo: BillTo2? = null,
    @Expose @SerializedName("branch") val branch: Branch? = null,
    @Expose @SerializedName("orders") val orders: ArrayList<Order>? = null,
    @Expose @SerializedName("an") val credentials: GatewayCredentials? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is QrPayData) return false
        other as QrPayData

        // Nested fields compare through their own equals, so customer, billTo, branch and each
        // order compare by value, while credentials match only when both sides hold the same
        // object or both are null.
        if (qrPayVersion != other.qrPayVersion) return false
        if (qrToken != other.qrToken) return false
        if (customer != other.customer) return false
        if (billTo != other.billTo) return false
        if (branch != other.branch) return false
        // Orders must match in count and sequence, element by element.
        if (orders != other.orders) return false
        if (credentials != other.credentials) return false
        return true
    }

    override fun hashCode(): Int {
        var result = qrPayVersion?.hashCode() ?: 0
        result = 31 * result + (qrToken?.hashCode() ?: 0)
        result = 31 * result + (customer?.hashCode() ?: 0)
        result = 31 * result + (billTo?.hashCode() ?: 0)
        result = 31 * result + (branch?.hashCode() ?: 0)
        result = 31 * result + (orders?.hashCode() ?: 0)
        result = 31 * result + (credentials?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Credentials print in the default Object form, so username and transactionKey never
        // appear here.
        return "Data(qr_pay_version=$qrPayVersion, qr_token=$qrToken, customer=$customer, billto=$billTo, branch=$branch, orders=$orders, an=$credentials)"
    }
}
