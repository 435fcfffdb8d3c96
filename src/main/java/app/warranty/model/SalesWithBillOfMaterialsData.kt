/*
 * Gson-mapped payload of a sale with its bill of materials. It holds the homeowner, branch,
 * installation date, unit identifiers, warranty lines, generic QA codes, and entitlement notices
 * reported as errors.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementNotice

/**
 * The key "error_messages" fills errors and "qa_codes_generic" fills genericQaCodeResponses. The
 * nullable lists can be absent, so callers must handle null. branchId arrives as an Int even
 * though the request sends it as a String.
 */
data class SalesWithBillOfMaterialsData(
    @SerializedName("homeowner") val owner: Homeowner?,
    @SerializedName("branch_id") val branchId: Int,
    @SerializedName("error_messages") val errors: List<EntitlementNotice>?,
    @SerializedName("installation_date") val installationDate: String,
    @SerializedName("mincron_unit_guid") val mincronUnitGuid: String,
    @SerializedName("purchase_order_number") val purchaseOrderNumber: String,
    @SerializedName("unit_model_number") val unitModelNumber: String?,
    @SerializedName("unit_serial_number") val unitSerialNumber: String?,
    @SerializedName("warranty_items") val warrantyItems: List<SalesWithBOMWarrantyItem>?,
    @SerializedName("qa_codes_generic") val genericQaCodeResponses: List<QaCodeResponse>?

)
