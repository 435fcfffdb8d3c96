package qr.payment.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer to creating a QR payment: the new payment's id and sanity code, under "data".
 */
class CreateQrPaymentResponseBody(
    @Expose @SerializedName("data") val data: QrPayment
) {
    class QrPayment(
        @Expose @SerializedName("id") val id: String,
        @Expose @SerializedName("sanity_code") val sanityCode: String
    )
}
