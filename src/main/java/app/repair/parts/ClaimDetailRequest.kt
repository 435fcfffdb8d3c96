/*
 * Request body for the claim details call, serialized by Gson under the vendor and item_guid keys,
 * with value equality over both fields.
 */
package app.repair.parts

import com.es.CEdev.utils.WarrantyUtils
import com.google.gson.annotations.SerializedName

class ClaimDetailRequest(
    @SerializedName("vendor")
    private var vendor: String = WarrantyUtils.brandName,

    @SerializedName("item_guid")
    private var itemGUID: String = "c36a546b-4c88-ea78-926d-7b99b1677d2d"

) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClaimDetailRequest) return false

        if (vendor != other.vendor) return false
        if (itemGUID != other.itemGUID) return false

        return true
    }

    override fun hashCode(): Int {
        var result = vendor.hashCode()
        result = 31 * result + itemGUID.hashCode()
        return result
    }

    override fun toString(): String {
        return "ClaimDetailRequest(vendor=$vendor, itemGUID=$itemGUID)"
    }
}
