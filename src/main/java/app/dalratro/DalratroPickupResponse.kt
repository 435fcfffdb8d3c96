/*
 * Gson-parsed response holding nullable lists of notification types and express orders, compared
 * and hashed by list contents.
 */
package app.dalratro

import com.google.gson.annotations.SerializedName
import com.selveno.domain.models.notification.NotificationType
import com.selveno.domain.models.orders.ExpressOrder

class DalratroPickupResponse {

    @SerializedName("notification_types")
    var  notificationTypes : List<NotificationType>? = null

    @SerializedName("orders")
    var expressOrders : List<ExpressOrder>? = null

    /**
     * Two responses are equal when both lists match element by element or are both null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DalratroPickupResponse) return false

        if (notificationTypes != other.notificationTypes) return false
        if (expressOrders != other.expressOrders) return false

        return true
    }

    /**
     * Null lists count as 0, so a response with both lists null hashes to 31*0+0 = 0.
     */
    override fun hashCode(): Int {
        var result = notificationTypes?.hashCode() ?: 0
        result = 31 * result + (expressOrders?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DalratroPickupResponse(notificationType=$notificationTypes, expressOrders=$expressOrders)"
    }


}
