/*
 * Builds the JSON body that asks the server to validate a warranty claim for a sales order. It
 * nests the contractor, homeowner and warranty items as their own model types under snake_case
 * keys.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * All properties are private, so values can only be supplied at construction, and Gson still
 * serializes them because it reads fields directly. Omitted optional arguments fall back to empty
 * strings, a shipping fee of 0 and a unit type of "0". These defaults are sent as written rather
 * than left out of the JSON.
 */
data class SalesOrderValidateRequest(
    @SerializedName("branch_id")
    private val branchId: Int,
    @SerializedName("cased_coil_replacement_serial_number")
    private val caseCoilReplacementSerialNumber: String = "",
    @SerializedName("contractor")
    private val rheemWarrantyContractor: RheemWarrantyContractor,
    @SerializedName("failed_date")
    private val failedDate: String = "",
    @SerializedName("homeowner")
    private val homeOwner: Homeowner,
    @SerializedName("installation_date")
    private val installationDate: String,
    @SerializedName("mincron_unit_guid")
    private val mincronUnitGuid: String,
    @SerializedName("purchase_order_number")
    private val purchaseOrderNumber: String = "",
    @SerializedName("replaced_date")
    private val replacedDate: String = "",
    @SerializedName("shipping_fee")
    private val shippingFee: Int = 0,
    @SerializedName("special_instructions")
    private val specialInstructions: String = "",
    @SerializedName("unit_branch")
    private val unitBranchId: String,
    @SerializedName("unit_model_number")
    private val unitModelNumber: String,
    @SerializedName("unit_serial_number")
    private val unitSerialNumber: String,
    @SerializedName("unit_type")
    private val unitType: String = "0",
    @SerializedName("warranty_items")
    private val rheemWarrantyItems: List<RheemWarrantyItem>,
)
