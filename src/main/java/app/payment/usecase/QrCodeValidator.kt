/*
 * Checks a QR string and supplies the prefix that QR strings are built with.
 */
package app.payment.usecase

interface QrCodeValidator {
    fun isValidQrCode(qrCode: String): Boolean

    fun getQrCodePrefix(): String
}
