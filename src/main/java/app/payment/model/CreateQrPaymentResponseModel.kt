/*
 * Pairs a QR payment id with its sanity code for the QR string.
 */
package app.payment.model

data class CreateQrPaymentResponseModel (
    val id: String,
    val sanityCode: String
)
