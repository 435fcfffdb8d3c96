/*
 * Creates a QR payment through the repository and turns the response's id and sanity code into a
 * QR string with the injected QrPaymentUrlBuilder, emitted as a Single.
 */
package app.payment.usecase

import app.payment.model.CreateQrPaymentResponseModel
import app.payment.source.PaymentRepository
import app.payment2.CreateQrPaymentRequestModel as CreateQrPaymentRequest
import app.usecase.RequestStringUseCase
import io.reactivex.rxjava3.core.Single

class CreateQrPaymentUseCase(
        private val paymentsRepository: PaymentRepository,
        private val getValidQrCodeUseCase: QrPaymentUrlBuilder
) : RequestStringUseCase {
    override fun fetchString(createQrPaymentRequestModel: CreateQrPaymentRequest): Single<String> {
        // An error from createQrPayment skips the flatMap and reaches the subscriber unchanged.
        return paymentsRepository.createQrPayment(createQrPaymentRequestModel)
                .flatMap { qrPaymentResponse ->
                    toValidQrCode(qrPaymentResponse)
                }
    }

    private fun toValidQrCode(qrPaymentResponse: CreateQrPaymentResponseModel): Single<String> {
        // An exception thrown by the builder here is caught by flatMap and emitted as an error.
        return Single.just(getValidQrCodeUseCase.buildQrPaymentUrl(qrPaymentResponse.id, qrPaymentResponse.sanityCode))
    }
}
