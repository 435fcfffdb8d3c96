/*
 * Describes one replacement part on a sales order, carrying its failed parts, QA codes, labor
 * limits, claim and serial flags, and warranty status. The var fields, such as failed date, labor
 * values, PO number and selected QA code, can be changed after construction.
 */
package app.repair.parts

/**
 * As a data class, two parts holding identical values compare equal.
 */
data class SalesOrderReplacementPart(
    var brokenPartSerialNumber: String?,
    val creditMemoNumber: String,
    val failParts: List<SalesOrderFailedPart>,
    var failedDate: String? = null,
    val genericQaCode: List<QaCode>,
    val isAvailableForClaim: Boolean,
    val isMismatchedSerialNumber: Boolean,
    val isSerialRequired: Boolean = false,
    var maxLabor: Int = 0,
    var labor: Int = 0,
    var daysAfterInstallForLabor: Int = 0,
    val mincronCreditMemoLineControlNumber: Int,
    val micronItemGuid: String,
    val micronUnitGuid: String,
    val mincronSalesOrderLineControlNumber: Int,
    val mismatchedSerialNumber: String,
    var poNumber: String,
    val replacementMincronItemId: String,
    val replacementPartNumber: String,
    val replacementPartNumberTranslated: String,
    val replacementSerialNumber: String,
    val salesOrderNumber: String,
    val salesOrderLineNumber: Int,
    var selectedQaCode: QaCode? = null,
    val warrantyStatus: WarrantyStatus?
) {
    /**
     * True only when the flag is set and the serial is non-empty; a true flag with "" gives false.
     */
    fun hasMismatchedSerialNumber() = isMismatchedSerialNumber && mismatchedSerialNumber.isNotEmpty()
}
