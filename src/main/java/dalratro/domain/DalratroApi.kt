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
import f.a.a0.b.x
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Paths with a leading slash resolve against the host root and drop any path in the base URL.
 * Paths without one are appended to that base path.
 */
interface DalratroApi {

    @POST("apps/contractor_assist/v1/order/docksidecheckinstatus")
    fun fetchStatus(@Body dalratroStatusRequest: DalratroStatusRequest): x<DalratroStatus>

    /**
     * Wrapping in Response means a non-2xx status reaches the caller as a value to check.
     */
    @POST("apps/contractor_assist/v1/order/docksideproximity")
    fun sendProximity(@Body dalratroProximityRequest: DalratroProximityRequest): x<Response<Void>>

    @POST("/apps/contractor_assist/v1/order/getdocksideorders")
    fun getDalratroOrders(@Body dalratroPickUpGetRequest: DalratroPickUpGetRequest): x<DalratroOrdersResponse>

    @POST("/apps/contractor_assist/v1/order/docksideordercancel")
    fun cancelOrders(@Body cancelDalratroOrdersRequest: CancelDalratroOrdersRequest): x<Response<Void>>

    /**
     * Only this call returns a body along with the status, nested under data.
     */
    @POST("apps/contractor_assist/v1/order/docksidevehiclelocation")
    fun updateVehicleLocation(@Body dalratroVehicleUpdateRequest: DalratroVehicleUpdateRequest): x<Response<DalratroDataResponse>>

    @POST("/apps/contractor_assist/v1/order/docksidecheckin")
    fun checkIn(@Body dalratroCheckInRequest: DalratroCheckInRequest): x<DalratroOrdersResponse>

}
