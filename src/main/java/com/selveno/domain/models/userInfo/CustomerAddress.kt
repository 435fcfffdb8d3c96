/*
 * Carries a customer's postal address and phone as eight nullable strings, filled by Gson from the
 * serialized JSON names and passed between Android components as a Parcelable. writeToParcel and
 * the creator must handle the fields in one shared order, because a parcel stores bare values with
 * no keys.
 */
package com.selveno.domain.models.userInfo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CustomerAddress(
    @SerializedName("address_1")
        val address1: String?,
    @SerializedName("address_2")
        val address2: String?,
    @SerializedName("address_3")
        val address3: String?,
    @SerializedName("city")
        val city: String?,
    @SerializedName("region")
        val region: String?,
    @SerializedName("country")
        val country: String?,
    @SerializedName("postcode")
        val postcode: String?,
    @SerializedName("phone")
        val phone: String?,
) : Parcelable {
    /**
     * No file descriptors or other special objects are written, so the contents bitmask is 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        // Fields are written in declared order, address1 through phone. A field added or moved
        // here needs the same change in createFromParcel, or values land in the wrong properties.
        out.writeString(address1)
        out.writeString(address2)
        out.writeString(address3)
        out.writeString(city)
        out.writeString(region)
        out.writeString(country)
        out.writeString(postcode)
        out.writeString(phone)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomerAddress) return false

        if (address1 != other.address1) return false
        if (address2 != other.address2) return false
        if (address3 != other.address3) return false
        if (city != other.city) return false
        if (region != other.region) return false
        if (country != other.country) return false
        if (postcode != other.postcode) return false
        if (phone != other.phone) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields add 0, so an address with every field null hashes to 0.
        var result = address1?.hashCode() ?: 0
        result = 31 * result + (address2?.hashCode() ?: 0)
        result = 31 * result + (address3?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (region?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (postcode?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The text labels region as state and phone as phoneNumber, so logs show those names
        // instead of the property names.
        return "CustomerAddress(address1=$address1, address2=$address2, address3=$address3, city=$city," +
            " state=$region, country=$country, postcode=$postcode, phoneNumber=$phone)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomerAddress> = AddressCreator()
    }

    private class AddressCreator : Parcelable.Creator<CustomerAddress> {
        override fun createFromParcel(`in`: Parcel): CustomerAddress {
            // Reads the strings back in write order; a null written by writeString is read back as
            // null.
            return CustomerAddress(
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
            )
        }

        override fun newArray(size: Int): Array<CustomerAddress?> {
            return arrayOfNulls(size)
        }
    }
}
