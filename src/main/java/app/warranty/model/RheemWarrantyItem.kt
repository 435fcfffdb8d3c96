/*
 * Describes one warranty claim line as a Gson-mapped value object. Each property carries a
 * @SerializedName key, so JSON is read and written under those snake_case keys rather than the
 * Kotlin names. The key string, not the property name, is the contract: renaming
 * brokenMicronItemId, failedPartNumber, poNumber or warrantyStatuses does not change the JSON, but
 * editing a key does. reasonForFailure nests a QaCodeResponse, and the status list holds
 * WarrantyStatus objects. As a data class, its equality, hashCode and copy cover every constructor
 * property, so copy(isSelected = true) returns a new item and leaves the original as it was.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers must pass every property that has no default: branchId, customerEmailAddress,
 * micronItemGuid, micronUnitGuid and reasonForFailure, plus failedPartNumber, brokenSerialNumber,
 * laborAmount, maxLaborAmount, daysAfterInstallForLabor and poNumber, which may be null but must
 * be written out. These required parameters leave no no-argument constructor, so unless Gson is
 * given an InstanceCreator it allocates the object without running the constructor. The defaults
 * then apply only when Kotlin code builds the object; a key missing from the JSON leaves a String
 * null, an Int 0 and a Boolean false. itemLevelErrors is untyped, so Gson fills it with maps,
 * strings, doubles or booleans.
 */
data class RheemWarrantyItem(
            @SerializedName("additional_notes")
                val additionalNotes: String = "",
            @SerializedName("branch_id") val branchId: Int,
            @SerializedName("broken_mincron_item_id") val brokenMicronItemId: Int = 0,
            @SerializedName("broken_part_number") val failedPartNumber: String?,
            @SerializedName("broken_serial_number") val brokenSerialNumber: String?,
            @SerializedName("cm_other_charge") val cmOtherCharge: Int = 0,
            @SerializedName("comments_for_vendor")
                val commentsForVendor: String = "",
            @SerializedName("credit_memo_number") val creditMemoNumber: String = "",
            @SerializedName("customer_email_address") val customerEmailAddress: String,
            @SerializedName("customer_name") val customerName: String = "",
            @SerializedName("edi_customer_confirmation_number")
                val ediCustomerConfirmationNumber: String = "",
            @SerializedName("failed_date") val failedDate: String = "",
            @SerializedName("is_mismatched_serial") val isMismatchedSerial: Boolean = false,
            @SerializedName("is_missing_from_bom") val isMissingFromBom: Boolean = false,
            @SerializedName("is_requires_customer_return")
                val isRequiredCustomerReturn: Boolean? = null,
            @SerializedName("is_requires_serial") val isRequiresSerial: Boolean = false,
            @SerializedName("item_level_errors")
                val itemLevelErrors: List<Any> = emptyList(),
            @SerializedName("labor_amount")
                val laborAmount: Int?,
            @SerializedName("max_labor_amount")
                val maxLaborAmount: Int?,
            @SerializedName("days_after_install_for_labor")
                val daysAfterInstallForLabor: Int?,
            @SerializedName("mincron_credit_memo_line_control_number")
                val mincronCreditMemoLineControlNumber: Int = 1,
            @SerializedName("mincron_item_guid") val micronItemGuid: String,
            @SerializedName("mincron_unit_guid") val micronUnitGuid: String,
            @SerializedName("mincron_sales_order_line_control_number")
                val mincronSalesOrderLineControlNumber: Int = 1,
            @SerializedName("mrf_number") val mrfNumber: String = "",
            @SerializedName("purchase_order_override")
                val poNumber: String?,
            @SerializedName("reason_for_failure")
                val reasonForFailure: app.warranty.model.QaCodeResponse,
            @SerializedName("replacement_date")
                val replacementDate: String = "",
            @SerializedName("replacement_mincron_item_id")
                val replacementMincronItemId: Int = 0,
            @SerializedName("replacement_part_number")
                val replacementPartNumber: String = "",
            @SerializedName("replacement_part_number_translated")
                val replacementPartNumberTranslated: String = "",
            @SerializedName("replacement_serial_number")
                val replacementSerialNumber: String = "",
            @SerializedName("sales_order_edi_number")
                val salesOrderEdiNumber: String = "",
            @SerializedName("sales_order_item_id") val salesOrderItemId: Int = 0,
            @SerializedName("sales_order_line_number") val salesOrderLineNumber: Int = 0,
            @SerializedName("sales_order_number") val salesOrderNumber: String? = null,
            @SerializedName("settlement_number") val settlementNumber: String = "",
            @SerializedName("updated_broken_part_number")
                val updatedBrokenPartNumber: String = "",
            @SerializedName("updated_broken_serial_number")
                val updatedBrokenSerialNumber: String = "",
            @SerializedName("updated_replacement_part_number")
                val updatedReplacementPartNumber: String = "",
            @SerializedName("updated_replacement_serial_number")
                val updatedReplacementSerialNumber: String = "",
            @SerializedName("vendor_return_number") val vendorReturnNumber: String = "",
            @SerializedName("vendor_claim_number") val vendorClaimNumber: String? = null,
            @SerializedName("warranty_statii")
                val warrantyStatuses: List<WarrantyStatus> = emptyList(),
            @SerializedName("preferred_branch") val preferredBranch: Int = 0,
            @SerializedName("job_name") val jobName: String = "",
            @SerializedName("contact_name") val contactName: String = "",
            @SerializedName("is_selected") val isSelected: Boolean = false,
            @SerializedName("item_description") val itemDescription: String = "",
            @SerializedName("sanitized_taxonomy") val sanitizedTaxonomy: String = "",
            @SerializedName("part_type") val partType: String = "",
            @SerializedName("serial_number_unit_item_id") val serialNumberUnitItemId: String = "",
            @SerializedName("quantity") val quantity: Int = 0,
            @SerializedName("model_number") val modelNumber: String = "",
            @SerializedName("replaced_manufacturer") val replacedManufacturer: String = "",
            @SerializedName("date_installed") val dateInstalled: String = "",
            @SerializedName("sales_order_header_control_number") val salesOrderHeaderControlNumber: String = "",
            @SerializedName("selling_price_per_unit") val sellingPricePerUnit: String = "",
            @SerializedName("customer_claim_ref_number") val customerClaimRefNumber: String = "",
            @SerializedName("wcn_code") val wcnCode: String = "",
        )
