/*
 * Reads the id and sanity code from the data of a QR payment response body into the response
 * model.
 */
package app.payments.mapper

import app.payment.model.CreateQrPaymentResponseModel as QrPaymentResponse
import qr.payment.model.CreateQrPaymentResponseBody

class QrPaymentResponseMapper {
    fun mapResponse(createQrPaymentResponseBody: CreateQrPaymentResponseBody) = QrPaymentResponse(
        createQrPaymentResponseBody.data.id,
        createQrPaymentResponseBody.data.sanityCode
    )
}
