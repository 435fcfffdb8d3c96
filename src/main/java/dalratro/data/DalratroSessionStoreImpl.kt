/*
 * Exposes the session-side part of DalratroRepository (check-in, region code, notification
 * settings and vehicle type) through DalratroSessionStore, so a caller can hold the narrower
 * interface. Its three saves call the same repository methods as DalratroSettingsStoreImpl, so
 * both stores reach the same repository calls.
 */
package dalratro.data

import android.content.Context
import app.dalratro.DalratroCheckInRequest
import app.data.remote.model.DalratroOrdersResponse
import com.selveno.domain.models.notification.NotificationSettings
import dalratro.domain.DalratroRepository
import dalratro.domain.DalratroSessionStore
import io.reactivex.rxjava3.core.Single

/**
 * Forwards every call unchanged to DalratroRepository. Nothing is checked or defaulted here.
 */
class DalratroSessionStoreImpl(
    private val dalratroPickupRepository: DalratroRepository,
) : DalratroSessionStore {

    override fun checkIn(dalratroCheckInRequest: DalratroCheckInRequest): Single<DalratroOrdersResponse> {
        return dalratroPickupRepository.checkIn(dalratroCheckInRequest)
    }

    /**
     * A null regionCode reaches the repository as it is.
     */
    override fun saveRegionCode(context: Context, regionCode: String?) {
        dalratroPickupRepository.saveRegionCode(context, regionCode)
    }

    /**
     * Takes no Context, unlike the other saves here.
     */
    override fun saveNotificationSettings(notificationSettings: NotificationSettings) {
        dalratroPickupRepository.saveNotificationSettings(notificationSettings)
    }

    /**
     * The Context is only passed on; this class keeps no reference to it.
     */
    override fun saveVehicleType(context: Context, vehicleType: String) {
        dalratroPickupRepository.saveVehicleType(context, vehicleType)
    }

}
