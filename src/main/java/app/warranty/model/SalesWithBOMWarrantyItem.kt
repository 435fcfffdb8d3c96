/*
 * Gson-mapped warranty line for a unit on a sales order. It carries the broken and replacement
 * part data, serial number checks, possible failed parts, warranty statuses, the failure reason
 * and date, and whether the line can be claimed.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * Several properties differ from their JSON keys: "warranty_statii" fills warrantyStatus,
 * "possible_failed_part" fills possibleFailedItems and "purchase_order_override" fills
 * purchaseOrderNumber. Properties can be renamed freely, but editing a SerializedName string
 * breaks the mapping. The two control numbers, salesOrderLineNumber and availableForClaim are
 * non-null. Gson fills this class without calling its constructor, so if the server omits those
 * keys they read as 0 or false instead of failing.
 */
data class SalesWithBOMWarrantyItem(
    @SerializedName("broken_part_number") val brokenPartNumber: String?,
    @SerializedName("broken_serial_number") val brokenSerialNumber: String?,
    @SerializedName("credit_memo_number") val creditMemoNumber: String?,
    @SerializedName("is_mismatched_serial") val isMismatchedSerial: Boolean?,
    @SerializedName("is_requires_serial") val isSerialNumberRequired: Boolean?,
    @SerializedName("max_labor") val maxLabor: Int?,
    @SerializedName("mismatched_serial") val mismatchedSerialNumber: String?,
    @SerializedName("mincron_credit_memo_line_control_number") val mincronCreditMemoLineControlNumber: Int,
    @SerializedName("mincron_item_guid") val micronItemGuid: String?,
    @SerializedName("mincron_unit_guid") val micronUnitGuid: String?,
    @SerializedName("mincron_sales_order_line_control_number") val mincronSalesOrderLineControlNumber: Int,
    @SerializedName("replacement_mincron_item_id") val replacementMincronItemId: String?,
    @SerializedName("replacement_part_number") val replacementPartNumber: String?,
    @SerializedName("replacement_part_number_translated") val replacementPartNumberTranslated: String?,
    @SerializedName("replacement_serial_number") val replacementSerialNumber: String?,
    @SerializedName("possible_failed_part") val possibleFailedItems: List<SalesOrderFailedPartResponse>?,
    @SerializedName("purchase_order_override") val purchaseOrderNumber: String?,
    @SerializedName("sales_order_number") val salesOrderNumber: String?,
    @SerializedName("sales_order_line_number") val salesOrderLineNumber: Int,
    @SerializedName("warranty_statii") val warrantyStatus: List<BomWarrantyStatusDto>?,
    @SerializedName("available_for_claim") val availableForClaim: Boolean,
    @SerializedName("reason_for_failure") val reasonForFailure: ReasonForFailure?,
    @SerializedName("failed_date") val failedDate: String?
)
