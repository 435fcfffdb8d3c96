package app.payment.usecase

// Builds the QR code string for a QR payment
interface QrPaymentUrlBuilder {
    /**
     * Called with the id and sanity code of a newly created QR payment.
     */
    fun buildQrPaymentUrl(qrPaymentId: String, sanityCode: String): String
}
