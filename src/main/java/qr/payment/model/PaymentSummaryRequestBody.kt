/*
 * Wraps one non-null QR pay id, serialized under the key qr_pay_id, as a request body; equality,
 * hashing and printing all use only that id.
 */
package qr.payment.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentSummaryRequestBody(
    @Expose @SerializedName("qr_pay_id") private val qrPayId: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PaymentSummaryRequestBody) return false
        other as PaymentSummaryRequestBody

        if (qrPayId != other.qrPayId) return false
        return true
    }

    override fun hashCode(): Int {
        return qrPayId.hashCode()
    }

    override fun toString(): String {
        return "PaymentSummaryRequestBody(qr_pay_id=$qrPayId)"
    }
}
