/*
 * Retrofit declaration of six POST endpoints, each taking its request model as the body and
 * returning an RxJava3 Single. Three paths start with a slash and three do not. Retrofit resolves
 * slash paths from the host root and the others under the base URL's path, and these differ when
 * the base URL has a path segment.
 */
package dalratro.domain

import app.dalratro.CancelDalratroOrdersRequest
import app.dalratro.DalratroCheckInRequest
import app.dalratro.DalratroDataResponse
import app.dalratro.DalratroPickUpGetRequest
import app.dalratro.DalratroProximityRequest
import app.dalratro.DalratroStatus
import app.dalratro.DalratroStatusRequest
import app.dalratro.DalratroVehicleUpdateRequest
import app.data.remote.model.DalratroOrdersResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface DalratroApi {

    @POST("apps/contractor_assist/v1/order/docksidecheckinstatus")
    fun fetchStatus(@Body dalratroStatusRequest: DalratroStatusRequest): Single<DalratroStatus>

    /**
     * With the Response wrapper the Single emits non-2xx responses instead of erroring, so callers
     * must check the status; Void drops the body.
     */
    @POST("apps/contractor_assist/v1/order/docksideproximity")
    fun sendProximity(@Body dalratroProximityRequest: DalratroProximityRequest): Single<Response<Void>>

    @POST("/apps/contractor_assist/v1/order/getdocksideorders")
    fun getDalratroOrders(@Body dalratroPickUpGetRequest: DalratroPickUpGetRequest): Single<DalratroOrdersResponse>

    @POST("/apps/contractor_assist/v1/order/docksideordercancel")
    fun cancelOrders(@Body cancelDalratroOrdersRequest: CancelDalratroOrdersRequest): Single<Response<Void>>

    @POST("apps/contractor_assist/v1/order/docksidevehiclelocation")
    fun updateVehicleLocation(@Body dalratroVehicleUpdateRequest: DalratroVehicleUpdateRequest): Single<Response<DalratroDataResponse>>

    @POST("/apps/contractor_assist/v1/order/docksidecheckin")
    fun checkIn(@Body dalratroCheckInRequest: DalratroCheckInRequest): Single<DalratroOrdersResponse>

}
