/*
 * Builds the replacement-parts model from a sales order with bill of material response, and reads
 * a message out of server error bodies. toSalesOrderReplacement reads the response data and
 * converts the homeowner through toOwner and toAddress. It turns each warranty item into a
 * replacement part via toReplacementItems, which uses toReplacementGroups and toReplacementParts
 * for failed parts and QA codes. Each warranty item's reasonForFailure decides which QA codes come
 * out selected, both in its failed parts and in the shared generic code list. Missing strings
 * become empty, and missing flags and counts become false or zero.
 */
package app.claims

import app.parts.model.error.envelope.ErrorEnvelope
import app.warranty.model.BomWarrantyStatusDto
import app.repair.parts.SalesOrderFailedPart
import app.repair.parts.QaCode
import app.repair.parts.SalesOrderReplacementPart
import app.repair.parts.SalesOrderReplacementParts
import app.warranty.model.Homeowner
import app.warranty.model.QaCodeResponse
import app.warranty.model.ReasonForFailure
import app.warranty.model.RheemWarrantyAddress
import app.warranty.model.SalesOrderFailedPartResponse
import app.warranty.model.SalesOrderWithBillOfMaterialResponse
import app.warranty.model.SalesWithBOMWarrantyItem
import app.repair.parts.WarrantyStatus
import com.google.gson.Gson
import com.selveno.domain.models.search.warrantyEntitlement.success.Address
import com.selveno.domain.models.search.warrantyEntitlement.success.Owner
import io.reactivex.Single
import okhttp3.ResponseBody
import java.io.IOException

/**
 * A null homeowner yields an Owner with empty names and phone. The phone is taken from the
 * homeowner's address rather than from the homeowner itself.
 */
private fun toOwner(homeowner: Homeowner?) = Owner().apply {
    this.firstName = homeowner?.firstName.orEmpty()
    this.lastName = homeowner?.lastName.orEmpty()
    phoneNum = homeowner?.address?.phone.orEmpty()
    address = toAddress(homeowner?.address)
}

/**
 * Maps state to region and postcode to zipcode; a null address gives all empty fields.
 */
private fun toAddress(warrantyAddress: RheemWarrantyAddress?) = Address().apply {
    address1 = warrantyAddress?.address1.orEmpty()
    address2 = warrantyAddress?.address2.orEmpty()
    region = warrantyAddress?.state.orEmpty()
    city = warrantyAddress?.city.orEmpty()
    zipcode = warrantyAddress?.postcode.orEmpty()
}

/**
 * Reads the whole body as a string, which consumes it, so the body cannot be read again
 * afterwards. A null body makes Gson return null, and then the result is an empty string.
 * Malformed JSON makes Gson throw. Only the detail of the first error is returned.
 */
@Throws(IOException::class)
fun parseErrorMessage(errorBody: ResponseBody?): String {
    val gson = Gson()
    val listErrorMessages = gson.fromJson(errorBody?.string(),
        ErrorEnvelope::class.java)
    return listErrorMessages?.errors?.firstOrNull()?.detail.orEmpty()
}

/**
 * Every failed part gets the same reason, so its QA codes are selected against that one reason.
 * Null counts default to 0.
 */
private fun toReplacementGroups(
    failedParts: List<SalesOrderFailedPartResponse>,
    mreason: ReasonForFailure?
) = failedParts.mapIndexed { index, failedPart ->
    SalesOrderFailedPart(
        componentItemNumber = failedPart.componentItemNumber.orEmpty(),
        qaCodeList =
            toReplacementParts(failedPart.qaCodeList.orEmpty(), mreason),
        // only the first failed part starts out selected
        isSelected = index == 0,
        daysAfterInstallForLabor = failedPart.daysAfterInstallForLabor ?: 0,
        maxLabor = failedPart.maxLabor ?: 0,
        replacementPartNumberTranslated = failedPart.replacementPartNumberTranslated.orEmpty()
    )
}

private fun toReplacementParts(
    qaCodeResponseList: List<QaCodeResponse>,
    mreason: ReasonForFailure?
) = qaCodeResponseList.map {


    // A code is preselected when its id equals the failure reason's id. Equality on nullable
    // Strings treats two nulls as equal, so a null reason selects codes with a null id.
    QaCode(
        description = it.codeDescription.orEmpty(),
        id = it.codeId.orEmpty(),
        isActive = it.isActive ?: false,
        isPartOfGenericList = it.isGenericList ?: false,
        isSelected = mreason?.codeId.equals(it.codeId),
    )
}

private fun toReplacementItems(
    model: SalesOrderWithBillOfMaterialResponse,
    mReasons: List<SalesWithBOMWarrantyItem>?
): List<SalesOrderReplacementPart> {

    val list: MutableList<SalesOrderReplacementPart> = mutableListOf()
    // Null reasons give an empty list. Each item maps the response-wide qaCodes again, with its
    // own reasonForFailure deciding which code is selected.
    mReasons?.forEach { item ->
        list.add(
            SalesOrderReplacementPart(
                item.brokenSerialNumber.orEmpty(),
                item.creditMemoNumber.orEmpty(),
                toReplacementGroups(
                    item.possibleFailedItems.orEmpty(),
                    item.reasonForFailure
                ),
                failedDate = item.failedDate,
                genericQaCode = toReplacementParts(
                    model.data.genericQaCodeResponses.orEmpty(),
                    item.reasonForFailure
                ),
                isAvailableForClaim = item.availableForClaim,
                isMismatchedSerialNumber = item.isMismatchedSerial ?: false,
                isSerialRequired = item.isSerialNumberRequired ?: false,
                maxLabor = item.maxLabor ?: 0,
                mincronCreditMemoLineControlNumber = item.mincronCreditMemoLineControlNumber,
                replacementMincronItemId = item.replacementMincronItemId.orEmpty(),
                replacementPartNumber = item.replacementPartNumber.orEmpty(),
                replacementPartNumberTranslated = item.replacementPartNumberTranslated.orEmpty(),
                salesOrderNumber = item.salesOrderNumber.orEmpty(),
                replacementSerialNumber = item.replacementSerialNumber.orEmpty(),
                micronItemGuid = item.micronItemGuid.orEmpty(),
                micronUnitGuid = item.micronUnitGuid.orEmpty(),
                mismatchedSerialNumber = item.mismatchedSerialNumber.orEmpty(),
                poNumber = item.purchaseOrderNumber.orEmpty(),
                mincronSalesOrderLineControlNumber = item.mincronSalesOrderLineControlNumber,
                salesOrderLineNumber = item.salesOrderLineNumber,
                warrantyStatus = when {
                    // A null or empty status list gives no status; otherwise only its first entry
                    // is used.
                    item.warrantyStatus.isNullOrEmpty() -> null
                    else -> toBomWarrantyStatus(item.warrantyStatus)
                }
            )
        )
    }
    return list
}

/**
 * Reads only the first entry; first throws NoSuchElementException on an empty list, so callers
 * must pass a non-empty one.
 */
fun toBomWarrantyStatus(salesWithBOMWarrantyStatusList: List<BomWarrantyStatusDto>) =
    salesWithBOMWarrantyStatusList.first().let {
        WarrantyStatus(
            claimId = it.claimId,
            itemGuid = it.itemGuid,
            status = it.status,
            unitSerialNumber = it.unitSerialNumber
        )
    }

/**
 * Always returns success. data is read without a null check, so it must be present.
 * replacementParts carries the items mapped from warrantyItems.
 */
fun SalesOrderWithBillOfMaterialResponse.toSalesOrderReplacement()
        : Single<SalesOrderReplacementParts> {
    val unitSerialNumber = data.unitSerialNumber.orEmpty()
    val owner = toOwner(data.owner)
    val branchId = data.branchId
    // A null error list becomes empty so the result always has a list.
    val errors = data.errors.orEmpty()
    val replacementItems =
        toReplacementItems(this, data.warrantyItems)
    val unitModelNumber = data.unitModelNumber

    return Single.just(
        SalesOrderReplacementParts(
            unitSerialNumber = unitSerialNumber,
            homeOwner = owner,
            branchId = branchId,
            errors = errors,
            unitModelNumber = unitModelNumber,
            replacementParts = replacementItems
        )
    )
}
