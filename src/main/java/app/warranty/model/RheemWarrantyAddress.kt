/*
 * Holds a postal address plus phone number, mapped to and from JSON by Gson.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * The defaults for address_3, country and region apply only to calls made from Kotlin; Gson builds
 * instances without this constructor, so absent keys yield null.
 */
data class RheemWarrantyAddress(
    @SerializedName("address_1") var address1: String,
    @SerializedName("address_2") var address2: String,
    @SerializedName("address_3") var address3: String = "",
    @SerializedName("city") var city: String,
    @SerializedName("country") var country: String = "",
    @SerializedName("phone") var phone: String,
    @SerializedName("postcode") var postcode: String,
    @SerializedName("state") var state: String,
    @SerializedName("region") var region: String? = null
)
