/*
 * Gson request body for a check-in: branch and customer key are required, while name, company,
 * region, vehicle details, chosen orders and notification types may be null.
 */
package app.dalratro

import com.google.gson.annotations.SerializedName
import com.selveno.domain.models.notification.NotificationType
import com.selveno.domain.models.orders.ExpressOrder

/**
 * customerEmail is written under the key customer_unique_id, and selectedExpressOrders sends whole
 * ExpressOrder objects as customer_orders.
 */
data class DalratroCheckInRequest(

        @SerializedName("branch_id")
        private val branchId: String,

        @SerializedName("customer_name")
        private val customerName: String?,

        @SerializedName("customer_unique_id")
        private val customerEmail: String,

        @SerializedName("company_name")
        private val companyName: String?,

        @SerializedName("region_code")
        private val regionCode: String?,

        @SerializedName("vehicle_type")
        private val vehicleType: String?,

        @SerializedName("vehicle_location")
        private val vehicleLocation: String?,

        @SerializedName("customer_orders")
        private val selectedExpressOrders: List<ExpressOrder>?,

        @SerializedName("notification_types")
        private val notifications: List<NotificationType>?
)
