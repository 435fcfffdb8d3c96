/*
 * Holds a branch identifier and a region code read from JSON; externalId has no accessor outside
 * the class and regionCode only a public getter, so neither can be changed from outside after Gson
 * fills them.
 */
package qr.payment.model

import com.google.gson.annotations.SerializedName

class Branch {
    @SerializedName("external_id")
    private var externalId: String? = null

    @SerializedName("region_code")
    var regionCode: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Branch) return false
        other as Branch

        if (externalId != other.externalId) return false
        if (regionCode != other.regionCode) return false
        return true
    }

    override fun hashCode(): Int {
        // With externalId = "a" and no region code, the hash is 31 * 97 + 0 = 3007.
        var result = externalId?.hashCode() ?: 0
        result = 31 * result + (regionCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Branch(branchId=$externalId, regionCode=$regionCode)"
    }
}
