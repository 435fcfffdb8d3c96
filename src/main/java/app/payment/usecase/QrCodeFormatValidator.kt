package app.payment.usecase

import app.api.ApiConfig

class QrCodeFormatValidator : QrCodeValidator {

    override fun isValidQrCode(qrCode: String): Boolean =
            qrCode.matches(pattern)

    /**
     * Must stay equal to the literal at the start of the pattern.
     */
    override fun getQrCodePrefix(): String = "QR1"

    companion object {
        /**
         * Built once per class; matches() requires the whole string to fit, with an id of 1 to 7
         * digits and the sanity code after it.
         */
        private val pattern: Regex = Regex("QR1,${ApiConfig.platformCode},\\d{1,7},[^,]+")
    }
}
