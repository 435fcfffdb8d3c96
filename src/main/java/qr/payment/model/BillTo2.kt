/*
 * Holds a billing address as five optional strings mapped to snake_case JSON keys, with equality
 * and hashing over all five, so two addresses match only when every field matches, nulls included.
 */
package qr.payment.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BillTo2(
    @Expose @SerializedName("address_1") val address1: String? = null,
    @Expose @SerializedName("address_2") val address2: String? = null,
    @Expose @SerializedName("city") val city: String? = null,
    @Expose @SerializedName("region") val region: String? = null,
    @Expose @SerializedName("postcode") val postcode: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is BillTo2) return false
        other as BillTo2

        if (address1 != other.address1) return false
        if (address2 != other.address2) return false
        if (city != other.city) return false
        if (region != other.region) return false
        if (postcode != other.postcode) return false
        return true
    }

    override fun hashCode(): Int {
        // Fields are folded in declaration order with the multiplier 31, and a null counts as 0;
        // with only postcode = "a" set, every earlier step yields 0 and the result is 97.
        var result = address1?.hashCode() ?: 0
        result = 31 * result + (address2?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (region?.hashCode() ?: 0)
        result = 31 * result + (postcode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BillToClass(address_1=$address1, address_2=$address2, city=$city, region=$region, postcode=$postcode)"
    }
}
