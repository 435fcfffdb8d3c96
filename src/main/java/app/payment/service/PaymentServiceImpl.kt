/*
 * Wraps a Retrofit client for the QR payment endpoints behind QrPaymentService and turns each HTTP
 * response into an Rx result. Each call sends a request body and fails the stream on a non-2xx
 * status. A call also fails when the body cannot be mapped. Good bodies pass through mapper
 * classes, and success or failure is logged through the injected logger. Unless a service is
 * passed in, one is built once at construction from ApiConfig.BASE_URL, an OkHttpClient fetched
 * from Koin and the Gson below.
 */
package app.payment.service

import app.payment.model.PaymentRequest
import app.payment.model.CreateQrPaymentResponseModel as QrPaymentResponse
import app.payment.source.QrPaymentService
import app.payments.mapper.PaymentSummaryMapper
import app.payments.mapper.QrPaymentRequestMapper
import app.payments.mapper.QrPaymentResponseMapper
import app.push.Logger
import app.api.ApiConfig
import app.payment2.CreateQrPaymentRequestModel as CreateQrPaymentRequest
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.OkHttpClient
import org.koin.java.KoinJavaComponent
import qr.payment.model.DeleteQrPaymentRequestBody
import qr.payment.model.PaymentSummaryRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class PaymentServiceImpl(
    private val logger: Logger,
    client: OkHttpClient = KoinJavaComponent.get(OkHttpClient::class.java),
    gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create(),
    private val service: PaymentsApiInterface = Retrofit.Builder()
        .baseUrl(ApiConfig.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .client(client)
        .build()
        .create(PaymentsApiInterface::class.java)
) : QrPaymentService {

    override fun getPaymentSummary2(
            paymentSummaryId: String
    ): Single<PaymentRequest> = service.getPaymentSummary(
            PaymentSummaryRequestBody(paymentSummaryId)
        )
        .flatMap {
            if (it.isSuccessful) {
                // A 2xx response can still fail here: if the mapper returns null for the body
                // (which may itself be null), the Single errors.
                PaymentSummaryMapper().toPaymentSummary(paymentSummaryId, it.body())?.let {
                    Single.just(it)
                } ?: Single.error(Throwable("There was an error in the response"))
            } else {
                Single.error(Throwable("Result was unsuccessful"))
            }
        }.doOnSuccess {
            logger.sendLogToHandler(TAG, 'v', "onSuccess/getPaymentSummary")
        }.doOnError {
            // doOnError only logs; the error still reaches the subscriber.
            logger.sendLogToHandler(TAG, 'e', it.message, true)
        }

    override fun createQrPayment2(
            createQrPaymentRequestModel: CreateQrPaymentRequest
    ): Single<QrPaymentResponse> = QrPaymentRequestMapper().mapRequest(createQrPaymentRequestModel).let { createQrPaymentRequestBody ->
        service.createQrPayment(createQrPaymentRequestBody)
    }.flatMap {
        if (it.isSuccessful) {
            // A 2xx response with an empty body becomes an error, so the mapper only ever sees a
            // non-null body.
            it.body()?.let {
                Single.just(QrPaymentResponseMapper().mapResponse(it))
            } ?: Single.error(Throwable("There was an error in the response"))
        } else {
            Single.error(Throwable("Result was unsuccessful"))
        }
    }.doOnSuccess {
        logger.sendLogToHandler(TAG, 'v', "onSuccess/createQrPayment")
    }.doOnError {
        logger.sendLogToHandler(TAG, 'e', it.message, true)
    }

    override fun cancelQrPayment(qrPaymentId: String): Completable {
        return service.deleteQrPaymentRecord(
             DeleteQrPaymentRequestBody(qrPaymentId)
        ).flatMapCompletable {
            if (it.isSuccessful) {
                Completable.complete()
            } else {
                // The message carries the HTTP status message and the error body's toString, not
                // its decoded text.
                Completable.error(Throwable("Response was unsuccessful. ${it.message()}. ${it.errorBody()}"))
            }
        }.doOnComplete {
            logger.logLevel(Logger.VERBOSE_LEVEL, TAG, "onSuccess/createQrPayment")
        }.doOnError {
            logger.logLevelWithCrash(Logger.ERROR_LEVEL, TAG, it.message, true)
        }
    }

    companion object {
        /**
         * The simple class name tags every log line from this service.
         */
        private val TAG = PaymentServiceImpl::class.java.simpleName
    }
}
