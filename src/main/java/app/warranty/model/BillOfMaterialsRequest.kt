/*
 * Request body for a bill-of-materials lookup, serialized by Gson under snake_case keys. Only
 * customerId may be null, and showOnlyEcomProducts is sent under the ecom key.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class BillOfMaterialsRequest(
    @SerializedName("branch_id")
    val branchId: String,
    @SerializedName("customer_id")
    val customerId: String?,
    @SerializedName("serial_number")
    val serialNumber: String,
    @SerializedName("vendor")
    val vendor: String,
    @SerializedName("ecom")
    val showOnlyEcomProducts: Boolean,
)
