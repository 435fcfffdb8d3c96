package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * One warranty item of a claim's details, as the claim details call returns it.
 */
data class WarrantyItem(
    @SerializedName("item_guid") val itemGuid: String,
    @SerializedName("sales_order_number") val salesOrderNumber: String,
    @SerializedName("customer_claim_ref_number") val customerClaimRefNumber: String,
    @SerializedName("claim_id") val claimId: String,
    @SerializedName("claim_summaries_po_number") val claimSummariesPONumber: String,
    @SerializedName("warranty_statii") val warrantyStatusList: List<WarrantyStatus>,
    @SerializedName("state") val state: String,
    @SerializedName("part_return_status") val partReturnStatus: String,
    @SerializedName("branch_id") val branchId: String,
    @SerializedName("credit_memo_number") val creditMemoNumber: String,
    @SerializedName("broken_part_number") val brokenPartNumber: String,
    @SerializedName("broken_serial_number") val brokenSerialNumber: String,
    @SerializedName("description_of_failure") val descriptionOfFailure: String?,
    @SerializedName("description_of_failure_value") val descriptionOfFailureValue: String?,
    @SerializedName("date_replaced") val dateReplaced: String,
    @SerializedName("replacement_part_number") val replacementPartNumber: String,
    @SerializedName("replacement_serial_number") val replacementSerialNumber: String
)
