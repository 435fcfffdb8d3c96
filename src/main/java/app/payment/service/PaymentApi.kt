/*
 * Declares the Retrofit calls that post a customer-profile request or a hosted-payment-page
 * request as the body. Each call returns an RxJava Single of the whole Retrofit Response, so
 * callers can read the HTTP status as well as the parsed body.
 */
package app.payment.service

import com.elvevo.data.remote.xom.request.CreateCustomerProfileRequest
import com.elvevo.data.remote.xom.request.GetHostedPaymentPageRequest
import com.elvevo.data.remote.xom.response.CreateCustomerProfileResponse
import com.elvevo.data.remote.xom.response.HostedPaymentPageResponse

import io.reactivex.rxjava3.core.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface PaymentApi {
    /**
     * Both calls post to this same path, so the request body alone tells them apart.
     */
    @POST("/xml/v1/request.api")
    fun createCustomerProfile(@Body createCustomerProfileRequest: CreateCustomerProfileRequest) : Single<Response<CreateCustomerProfileResponse>>

    @POST("/xml/v1/request.api")
    fun getHostedPaymentPage(@Body getHostedPaymentPageRequest: GetHostedPaymentPageRequest) : Single<Response<HostedPaymentPageResponse>>
}
