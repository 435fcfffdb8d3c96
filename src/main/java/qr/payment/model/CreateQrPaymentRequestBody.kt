/*
 * Carries the four required values of a create-QR-payment request, all non-null and private, so
 * outside code can only build the body, compare it, print it or hand it to Gson, which reads
 * private fields reflectively when serializing.
 */
package qr.payment.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateQrPaymentRequestBody(
    @Expose @SerializedName("customer_account") private val customerAccount: String,
    @Expose @SerializedName("external_branch_id") private val externalBranchId: String,
    @Expose @SerializedName("external_order_ids") private val externalOrderIds: List<String>,
    @Expose @SerializedName("region_code") private val regionCode: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CreateQrPaymentRequestBody) return false
        other as CreateQrPaymentRequestBody

        if (customerAccount != other.customerAccount) return false
        if (externalBranchId != other.externalBranchId) return false
        // List equality goes element by element in order, so ["1", "2"] and ["2", "1"] make
        // different requests.
        if (externalOrderIds != other.externalOrderIds) return false
        if (regionCode != other.regionCode) return false
        return true
    }

    override fun hashCode(): Int {
        // No null handling is needed because every field is non-null.
        var result = customerAccount.hashCode()
        result = 31 * result + externalBranchId.hashCode()
        result = 31 * result + externalOrderIds.hashCode()
        result = 31 * result + regionCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "CreateQrPaymentRequestBody(customerAccount=$customerAccount, externalBranchId=$externalBranchId, externalOrderIds=$externalOrderIds, regionCode=$regionCode)"
    }
}
