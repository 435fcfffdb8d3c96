package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * The "" and null defaults apply only when built in Kotlin. Gson skips the constructor, so absent
 * keys stay null.
 */
data class RheemWarrantyAddress(
    @SerializedName("address_1") var addressOne: String,
    @SerializedName("address_2") var addressTwo: String,
    @SerializedName("address_3") var addressThree: String = "",
    @SerializedName("city") var city: String,
    @SerializedName("country") var country: String = "",
    @SerializedName("phone") var phone: String,
    @SerializedName("postcode") var postalCode: String,
    @SerializedName("state") var state: String,
    @SerializedName("region") var region: String? = null
)
