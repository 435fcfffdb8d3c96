package app.warranty.model

import com.es.CEdev.utils.WarrantyUtils
import com.google.gson.annotations.SerializedName

/**
 * Sends a single GUID string. delete_from_vendor defaults to WarrantyUtils.brandName.
 */
data class CancelClaimRequest(
    @SerializedName("war_item_guids")
    val claimGUID: String,
    @SerializedName("delete_from_vendor")
    val deleteFromVendor: String = WarrantyUtils.brandName,
)
