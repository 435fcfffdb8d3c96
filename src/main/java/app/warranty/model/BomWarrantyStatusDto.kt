package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * A warranty status of a sales order item, as the sales order with bill of material call returns it.
 */
data class BomWarrantyStatusDto(
    @SerializedName("claim_id") val claimId: String,
    @SerializedName("item_guid") val itemGuid: String,
    @SerializedName("status") val status: String,
    @SerializedName("unit_serial_number") val unitSerialNumber: String
)
