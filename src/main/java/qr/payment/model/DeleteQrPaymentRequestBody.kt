/*
 * Wraps one non-null QR payment id for a request body, serialized under the key qrPaymentId;
 * equality, hashing and the printed form all reduce to that single string.
 */
package qr.payment.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeleteQrPaymentRequestBody(
    @Expose @SerializedName("qrPaymentId") private val qrPaymentId: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DeleteQrPaymentRequestBody) return false
        other as DeleteQrPaymentRequestBody

        if (qrPaymentId != other.qrPaymentId) return false
        return true
    }

    override fun hashCode(): Int {
        return qrPaymentId.hashCode()
    }

    override fun toString(): String {
        return "DeleteQrPaymentRequestBody(qrPaymentId=$qrPaymentId)"
    }
}
