/*
 * Joins the validator's prefix, the platform code, the payment id and the sanity code with commas;
 * id 42 and code abc give prefix,platform code,42,abc.
 */
package app.payment.usecase

import app.api.ApiConfig

class DefaultQrPaymentUrlBuilder(
        private val isQrCodeValidForPaymentsUseCase: QrCodeValidator
) : QrPaymentUrlBuilder {
    override fun buildQrPaymentUrl(qrPaymentId: String, sanityCode: String): String =
            isQrCodeValidForPaymentsUseCase.getQrCodePrefix() +
                    "," + ApiConfig.platformCode +
                    "," + qrPaymentId +
                    "," + sanityCode
}
