/*
 * One row model, tagged by DalratroRowType with a string-resource header and optionally holding an
 * order, a notification type or vehicle details; equality and hashing are hand-written over all
 * six properties.
 */
package app.dalratro

import androidx.annotation.StringRes
import com.selveno.domain.models.notification.NotificationType
import com.selveno.domain.models.orders.ExpressOrder

/**
 * vehicleType and vehicleLocation are mutable yet feed equals and hashCode, so changing them while
 * the model sits in a hash set or serves as a map key changes its hash.
 */
class DalratroPickupModel(@StringRes val headerTitle : Int, val rowType : DalratroRowType, val expressOrder: ExpressOrder? = null, val notificationType: NotificationType? = null, var vehicleType : String? = null, var vehicleLocation : String? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DalratroPickupModel) return false

        if (headerTitle != other.headerTitle) return false
        if (rowType != other.rowType) return false
        if (expressOrder != other.expressOrder) return false
        if (notificationType != other.notificationType) return false
        if (vehicleType != other.vehicleType) return false
        if (vehicleLocation != other.vehicleLocation) return false

        return true
    }

    /**
     * Seeds with the resource id; a null order, notification type or vehicle field each
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = headerTitle
        result = 31 * result + rowType.hashCode()
        result = 31 * result + (expressOrder?.hashCode() ?: 0)
        result = 31 * result + (notificationType?.hashCode() ?: 0)
        result = 31 * result + (vehicleType?.hashCode() ?: 0)
        result = 31 * result + (vehicleLocation?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DalratroPickupModel(headerTitle=$headerTitle, rowType=$rowType, expressOrder=$expressOrder, notificationType=$notificationType, vehicleType=$vehicleType, vehicleLocation=$vehicleLocation)"
    }



}
