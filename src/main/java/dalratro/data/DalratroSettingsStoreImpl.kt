/*
 * Implements DalratroSettingsStore by forwarding each save and the branch lookup to
 * DalratroRepository without checks. Its region code, notification settings and vehicle type saves
 * call the same repository methods as DalratroSessionStoreImpl. So data saved through either store
 * goes through one path.
 */
package dalratro.data

import android.content.Context
import com.selveno.domain.models.branchInformation.DataBranchInformation
import com.selveno.domain.models.notification.NotificationSettings
import dalratro.domain.DalratroRepository
import dalratro.domain.DalratroSettingsStore

class DalratroSettingsStoreImpl(
    private val dalratroPickupRepository: DalratroRepository,
) : DalratroSettingsStore {

    /**
     * A null branchId is passed on unchanged rather than rejected.
     */
    override fun saveBranchId(context: Context, branchId: String?) {
        dalratroPickupRepository.saveBranchId(context, branchId)
    }

    override fun saveRegionCode(context: Context, regionCode: String?) {
        dalratroPickupRepository.saveRegionCode(context, regionCode)
    }

    /**
     * Nullable; this is the same repository call that NearestBranchProviderImpl returns as the
     * nearest branch.
     */
    override fun getBranchInformation(): DataBranchInformation? {
        return dalratroPickupRepository.getBranchInformation()
    }

    override fun saveNotificationSettings(notificationSettings: NotificationSettings) {
        dalratroPickupRepository.saveNotificationSettings(notificationSettings)
    }

    override fun saveVehicleType(context: Context, vehicleType: String) {
        dalratroPickupRepository.saveVehicleType(context, vehicleType)
    }

    /**
     * companyName is non-null here, unlike branchId and regionCode.
     */
    override fun saveCompanyName(context: Context, companyName: String) {
        dalratroPickupRepository.saveCompanyName(context, companyName)
    }
}
