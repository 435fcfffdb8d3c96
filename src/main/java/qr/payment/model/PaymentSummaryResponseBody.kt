/*
 * Unwraps the top-level data object of a payment-summary response into QrPayData, which stays null
 * when the key is absent; equality and hashing defer to QrPayData.
 */
package qr.payment.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentSummaryResponseBody(
    @Expose @SerializedName("data") val data: QrPayData? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PaymentSummaryResponseBody) return false
        other as PaymentSummaryResponseBody

        if (data != other.data) return false
        return true
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "PaymentSummaryResponseBody(data=$data)"
    }
}
