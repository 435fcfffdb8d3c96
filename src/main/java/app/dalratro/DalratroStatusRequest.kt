/*
 * Gson request body naming a branch, region, customer key and numeric customer ids; equals and
 * hashCode come from the data class.
 */
package app.dalratro

import com.google.gson.annotations.SerializedName

data class DalratroStatusRequest(
        @SerializedName("branch_id")
        private val branchId: String,
        @SerializedName("customers")
        private val customerIds: List<Int>,
        @SerializedName("region_code")
        private val regionCode: String,
        @SerializedName("customer_unique_id")
        private val customerUniqueId : String

) {


    /**
     * Prints all four fields, including the customer key.
     */
    override fun toString(): String {
        return "DalratroStatusRequest(branchId=$branchId, customerIds=$customerIds, regionCode=$regionCode, customerUniqueId=$customerUniqueId)"
    }


}
