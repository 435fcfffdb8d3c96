/*
 * Mixes remote calls, returned as Single or Completable, with local reads and saves that return
 * directly; most of the saves take a Context.
 */
package dalratro.domain

import android.content.Context
import app.dalratro.CustomerOrder
import app.dalratro.DalratroCheckInRequest
import app.dalratro.DalratroProximityRequest
import app.dalratro.DalratroPickUpGetRequest
import app.dalratro.DalratroStatusRequest
import app.dalratro.DalratroStatus
import app.dalratro.DalratroVehicleUpdateRequest
import app.data.remote.model.DalratroOrdersResponse
import com.selveno.domain.models.branchInformation.DataBranchInformation
import com.selveno.domain.models.notification.NotificationSettings
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * Every dalratro use case and store here delegates to this, for both remote calls and local saves.
 */
interface DalratroRepository {

    /**
     * Completable here, although DalratroApi.sendProximity returns Single<Response<Void>>.
     */
    fun sendProximity(request: DalratroProximityRequest): Completable

    fun fetchStatus(dalratroStatusRequest: DalratroStatusRequest): Single<DalratroStatus>

    fun getDalratroOrders(request: DalratroPickUpGetRequest): Single<DalratroOrdersResponse>

    /**
     * Synchronous and nullable; NearestBranchProviderImpl and DalratroSettingsStoreImpl both
     * return this value unchanged.
     */
    fun getBranchInformation(): DataBranchInformation?

    fun createOrder(
        orderName: String?,
        email: String?,
        total: Int?,
        customerOrder: List<CustomerOrder>,
        deliveryDate: String?
    ): Completable

    /**
     * Completable, so the DalratroDataResponse the API returns for this call does not reach
     * callers through here.
     */
    fun updateVehicleLocation(request: DalratroVehicleUpdateRequest): Completable

    /**
     * Reached through both DalratroCheckInRepositoryImpl and DalratroSessionStoreImpl.
     */
    fun checkIn(dalratroCheckInRequest: DalratroCheckInRequest): Single<DalratroOrdersResponse>

    /**
     * Nullable; both store implementations pass their regionCode here unchanged.
     */
    fun saveRegionCode(context: Context, regionCode: String?)

    /**
     * The only save here without a Context parameter.
     */
    fun saveNotificationSettings(notificationSettings: NotificationSettings)

    fun saveVehicleType(context: Context, vehicleType: String)

    /**
     * bookingState is nullable and arrives unchanged from DalratroStatusSource.
     */
    fun clearVehicleInfo(context: Context, bookingState: String?)

    fun saveCompanyName(context: Context, companyName: String)

    /**
     * Nullable, like regionCode; companyName and vehicleType are not.
     */
    fun saveBranchId(context: Context, branchId: String?)

}
