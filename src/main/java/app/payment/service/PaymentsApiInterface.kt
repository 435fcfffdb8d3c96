/*
 * Declares three POST endpoints that each take a JSON body. Each returns a Single of the raw
 * Retrofit Response, so callers can inspect status, body and error body themselves.
 */
package app.payment.service

import io.reactivex.rxjava3.core.Single
import qr.payment.model.CreateQrPaymentRequestBody
import qr.payment.model.CreateQrPaymentResponseBody
import qr.payment.model.DeleteQrPaymentRequestBody
import qr.payment.model.PaymentSummaryRequestBody
import qr.payment.model.PaymentSummaryResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface PaymentsApiInterface  {

    /**
     * The body type is Any because PaymentServiceImpl reads only the status and error details.
     */
    @POST("/api/v1/qr/delete")
    fun deleteQrPaymentRecord(
            @Body deleteQrPaymentRequestBody: DeleteQrPaymentRequestBody
    ): Single<Response<Any>>

    @POST("/api/v1/qr/create")
    fun createQrPayment(
            @Body createPaymentRequestBody: CreateQrPaymentRequestBody
    ): Single<Response<CreateQrPaymentResponseBody>>

    /**
     * This route lives under a different path prefix from the two api/v1 QR routes.
     */
    @POST("/apps/contractor_assist/v1/order/getpaymentqr")
    fun getPaymentSummary(
            @Body paymentSummaryRequestBody: PaymentSummaryRequestBody
    ): Single<Response<PaymentSummaryResponseBody>>
}
