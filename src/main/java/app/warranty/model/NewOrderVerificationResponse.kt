/*
 * Models one order verification entry parsed by Gson. Snake_case JSON keys bind to properties
 * through @SerializedName, and the nested contractor, homeowner, error and warranty item objects
 * map to their own model classes.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * Only errors is declared nullable, but Gson fills the other properties reflectively, so a missing
 * key can still leave them null.
 */
data class NewOrderVerificationResponse(
    @SerializedName("branch_id") var branchId: Int,
    @SerializedName("cased_coil_replacement_serial_number") var caseCoilReplacementSerialNumber: String,
    @SerializedName("contractor") var rheemWarrantyContractor: RheemWarrantyContractor,
    @SerializedName("errors") var errors: List<RheemWarrantyErrorResponse>?,
    @SerializedName("homeowner") var homeOwner: Homeowner,
    @SerializedName("installation_date") var installationDate: String,
    @SerializedName("mincron_unit_guid") var mincronUnitGuid: String,
    @SerializedName("unit_branch") var unitBranchId: String,
    @SerializedName("unit_model_number") var unitModelNumber: String,
    @SerializedName("unit_serial_number") var unitSerialNumber: String,
    @SerializedName("warranty_items") var rheemWarrantyItems: List<RheemWarrantyItem>
)
