/*
 * Maps between the app's repair part models and the warranty credit memo API models.
 * buildCreditMemoItems turns the user's selected failed parts into request items. The two response
 * extensions turn prepare and validate responses into OrderConformation and OrderVerification
 * wrapped in RxJava Singles, reusing the submitted item mapper and toErrorItems for the nested
 * lists. Both response mappers use only the first non-null data entry, and a null list, an empty
 * list or one holding only nulls yields an error Single.
 */
package app.claims

import app.repair.parts.OrderConformation
import app.repair.parts.OrderVerification
import app.repair.parts.SalesOrderReplacementPart
import app.repair.parts.SubmittedItem
import app.warranty.model.CreditMemoPrepareResponseBody
import app.warranty.model.CreditMemoValidateResponseBody
import app.warranty.model.QaCodeResponse
import app.warranty.model.RheemWarrantyItem
import io.reactivex.Single

/**
 * Produces one SubmittedItem per input item, in input order; null part and sales order numbers
 * become empty strings, and a null or empty vendor claim number is shown as "Processing".
 */
fun toRheemSubmittedItems(rheemWarrantyItems: List<RheemWarrantyItem>): List<SubmittedItem> {
    val submittedItems: MutableList<SubmittedItem> = mutableListOf()
    rheemWarrantyItems.map { item ->
        val submittedItem = SubmittedItem(
            item.failedPartNumber ?: "",
            item.isRequiredCustomerReturn,
            item.salesOrderNumber ?: "",
            if (item.vendorClaimNumber.isNullOrEmpty()) "Processing" else item.vendorClaimNumber
        )
        submittedItems.add(submittedItem)
    }

    return submittedItems.toList()
}

fun buildCreditMemoItems(
    branchId: Int,
    selectedFailedParts: List<SalesOrderReplacementPart>,
    customerName: String?,
    customerEmail: String
): List<RheemWarrantyItem> {
    // Flattens sales orders into one item per selected failed part: a sales order with three
    // failed parts, two of them selected, yields two items, each repeating that order's serial,
    // labor, credit memo and replacement fields.
    val items = mutableListOf<RheemWarrantyItem>()
    for (salesOrder in selectedFailedParts) {
        for (failedPart in salesOrder.failParts) {
            // Unselected parts are skipped, so input with nothing selected produces an empty list.
            if (!failedPart.isSelected) continue
            // failedPartNumber and replacementPartNumberTranslated come from the part and the rest
            // from its sales order; fields with no source here are sent as empty strings, and
            // reasonForFailure copies the selected QA code's fields, each null when no code is
            // selected.
            items.add(
                RheemWarrantyItem(
                    branchId = branchId,
                    failedPartNumber = failedPart.componentItemNumber,
                    brokenSerialNumber = salesOrder.brokenPartSerialNumber,
                    creditMemoNumber = salesOrder.creditMemoNumber,
                    customerEmailAddress = customerEmail,
                    customerName = customerName ?: "",
                    dateInstalled = "",
                    replacementDate = salesOrder.failedDate ?: "",
                    isRequiresSerial = salesOrder.isSerialRequired,
                    laborAmount = salesOrder.labor,
                    maxLaborAmount = salesOrder.maxLabor,
                    daysAfterInstallForLabor = salesOrder.daysAfterInstallForLabor,
                    mincronCreditMemoLineControlNumber = salesOrder.mincronCreditMemoLineControlNumber,
                    micronItemGuid = salesOrder.micronItemGuid,
                    micronUnitGuid = salesOrder.micronUnitGuid,
                    mincronSalesOrderLineControlNumber = salesOrder.mincronSalesOrderLineControlNumber,
                    poNumber = salesOrder.poNumber ?: "",
                    reasonForFailure = QaCodeResponse(
                        salesOrder.selectedQaCode?.description,
                        salesOrder.selectedQaCode?.id,
                        salesOrder.selectedQaCode?.isActive,
                        salesOrder.selectedQaCode?.isPartOfGenericList
                    ),
                    failedDate = salesOrder.failedDate.orEmpty(),
                    replacementMincronItemId = salesOrder.replacementMincronItemId.toInt(),
                    replacementPartNumber = salesOrder.replacementPartNumber,
                    replacementPartNumberTranslated = failedPart.replacementPartNumberTranslated,
                    replacementSerialNumber = salesOrder.replacementSerialNumber,
                    salesOrderHeaderControlNumber = "",
                    salesOrderLineNumber = salesOrder.salesOrderLineNumber,
                    salesOrderNumber = salesOrder.salesOrderNumber,
                    sellingPricePerUnit = "",
                    customerClaimRefNumber = "",
                    replacedManufacturer = ""
                )
            )
        }
    }
    return items.toList()
}

/**
 * Returns on the first non-null entry, so later entries are ignored; the error flag is true
 * exactly when that entry's errors list is non-empty, and the entry is still mapped when it
 * carries errors.
 */
fun CreditMemoPrepareResponseBody.toOrderConformation(): Single<OrderConformation> {
    data?.let { creditMemoData ->
        for (item in creditMemoData) {
            if (item != null) {
                val successItemFound = OrderConformation(
                    item.contractor.orgName,
                    item.contractor.orgNumber,
                    !item.errors.isNullOrEmpty(),
                    toErrorItems(item.errors),
                    toRheemSubmittedItems(item.warrantyItems),
                    item.unitSerialNumber
                )

                return Single.just(successItemFound)
            }
        }
    }

    // Reached when data is null, empty or holds only null entries.
    return Single.error(Throwable("One of the lists in the credit memo prepare call was either null or empty"))
}

fun CreditMemoValidateResponseBody.toOrderVerification(): Single<OrderVerification> {
    data?.let { creditMemoData ->
        for (item in creditMemoData) {
            if (item != null) {
                // Follows the same first-entry rule as the prepare mapper, keeping only the error
                // flag and the mapped error items.
                return Single.just(OrderVerification(!item.errors.isNullOrEmpty(), toErrorItems(item.errors)))
            }
        }
    }

    return Single.error(Throwable("One of the lists in the credit memo validate call was either null or empty"))
}
