/*
 * Holds a contractor organisation with its nested address; org_number and contact_person default
 * to empty strings only when the object is built from Kotlin.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class RheemWarrantyContractor(
    @SerializedName("address") val address: RheemWarrantyAddress,
    @SerializedName("org_name") val orgName: String,
    @SerializedName("org_number") val orgNumber: String = "",
    @SerializedName("contact_person") val contactPerson: String = ""
)
