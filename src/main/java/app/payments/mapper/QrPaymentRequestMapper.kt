/*
 * Copies the customer account, external branch id, external order ids and region code, in that
 * order, from the request model into a CreateQrPaymentRequestBody.
 */
package app.payments.mapper

import app.payment2.CreateQrPaymentRequestModel as CreateQrPaymentRequest
import qr.payment.model.CreateQrPaymentRequestBody

class QrPaymentRequestMapper {
    fun mapRequest(createQrPaymentRequestModel: CreateQrPaymentRequest) = CreateQrPaymentRequestBody(
        createQrPaymentRequestModel.customerAccount,
        createQrPaymentRequestModel.externalBranchId,
        createQrPaymentRequestModel.externalOrderIds,
        createQrPaymentRequestModel.regionCode
    )
}
