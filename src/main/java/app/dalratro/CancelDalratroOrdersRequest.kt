/*
 * Gson request body carrying a branch, region, customer key and customer/order id pairs.
 */
package app.dalratro

import com.google.gson.annotations.SerializedName

/**
 * Data class, so equality covers all four private fields.
 */
data class CancelDalratroOrdersRequest(

        @SerializedName("branch_id")
        private val branchId: String,

        @SerializedName("customer_unique_id")
        private val customerUniqueId: String,

        @SerializedName("customer_orders")
        private val customerOrders: List<CustomerOrder>,

        @SerializedName("region_code")
        private val regionCode: String
)
