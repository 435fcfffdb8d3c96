package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * The homeowner sent with and returned by the warranty sales order calls.
 */
data class Homeowner(
    @SerializedName("address") val address: RheemWarrantyAddress?,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?
)
