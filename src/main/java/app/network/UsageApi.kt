package app.network

import app.analytics.UsageEvent
import app.analytics.UsageRequest
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Usage tracking: screen and section events, and the events of a support case (for example its
 * video call).
 */
interface UsageApi {

    @POST("apps/contractor_assist/v1/usage/event")
    fun sendEvent(@Body usageEvent: UsageEvent): Single<Response<ResponseBody>>

    @POST("apps/contractor_assist/v1/usage")
    fun sendRequest(@Body usageRequest: UsageRequest): Single<Response<ResponseBody>>
}
