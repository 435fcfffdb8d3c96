/*
 * Gson request body with a branch, customer key, numeric customer ids, minimum create date and
 * optional region.
 */
package app.dalratro

import com.google.gson.annotations.SerializedName

/**
 * Only the first three properties are readable from outside.
 */
data class DalratroPickUpGetRequest(
        @SerializedName("branch_id")
        val branchId : String,
        @SerializedName("customer_unique_id")
        val customerEmail : String,
        @SerializedName("customers")
        val customerIds : List<Int>,
        @SerializedName("create_date_min")
        private val createDateMin : String,
        @SerializedName("region_code")
        private val regionCode: String?

)
