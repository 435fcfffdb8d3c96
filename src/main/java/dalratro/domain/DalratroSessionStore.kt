package dalratro.domain

import android.content.Context
import app.dalratro.DalratroCheckInRequest
import app.data.remote.model.DalratroOrdersResponse
import com.selveno.domain.models.notification.NotificationSettings
import io.reactivex.rxjava3.core.Single

/**
 * Session-side subset of DalratroRepository: check-in, plus saving the region, notification
 * settings and vehicle type.
 */
interface DalratroSessionStore {

    fun checkIn(dalratroCheckInRequest: DalratroCheckInRequest): Single<DalratroOrdersResponse>

    fun saveRegionCode(context: Context, regionCode: String?)

    fun saveNotificationSettings(notificationSettings: NotificationSettings)

    fun saveVehicleType(context: Context, vehicleType: String)

}
