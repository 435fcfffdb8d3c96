/*
 * Settings-side part of DalratroRepository: saves branch id, region code, notification settings,
 * vehicle type and company name, and reads branch information.
 */
package dalratro.domain

import android.content.Context
import com.selveno.domain.models.branchInformation.DataBranchInformation
import com.selveno.domain.models.notification.NotificationSettings

interface DalratroSettingsStore {

    fun saveBranchId(context: Context, branchId: String?)

    fun saveRegionCode(context: Context, regionCode: String?)

    /**
     * Nullable, so callers must handle the case of no branch.
     */
    fun getBranchInformation(): DataBranchInformation?

    fun saveNotificationSettings(notificationSettings: NotificationSettings)

    fun saveVehicleType(context: Context, vehicleType: String)

    fun saveCompanyName(context: Context, companyName: String)

}
