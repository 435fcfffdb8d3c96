/*
 * Gson-mapped result of preparing a credit memo: the contractor, the unit serial number and the
 * warranty items, plus an optional error list.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class CreditMemoPrepareResponse(
    @SerializedName("contractor") val contractor: RheemWarrantyContractor,
    @SerializedName("errors") val errors: List<RheemWarrantyErrorResponse>?,
    @SerializedName("unit_serial_number") val unitSerialNumber: String,
    @SerializedName("warranty_items") val warrantyItems: List<RheemWarrantyItem>
)
