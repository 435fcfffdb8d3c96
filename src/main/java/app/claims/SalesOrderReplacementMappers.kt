package app.claims

import app.parts.model.error.ErrorResponse
import app.warranty.model.BomWarrantyStatusDto
import app.repair.parts.FailedPart2
import app.repair.parts.QaCode
import app.repair.parts.SalesOrderReplacementPart
import app.repair.parts.SalesOrderReplacementParts
import app.warranty.model.Homeowner
import app.warranty.model.QaCodeResponse
import app.warranty.model.ReasonForFailure
import app.warranty.model.RheemWarrantyAddress
import app.warranty.model.SalesOrderFailedPartResponse
import app.warranty.model.SalesOrderWithBillOfMaterialResponse
import app.warranty.model.SalesWithBomWarrantyItem
import app.warranty.model.SalesWithBomWarrantyStatus
import com.google.gson.Gson
import com.selveno.domain.models.search.warrantyEntitlement.success.Address
import com.selveno.domain.models.search.warrantyEntitlement.success.Owner
import io.reactivex.Single
import okhttp3.ResponseBody
import java.io.IOException

/**
 * A null homeowner still gives an owner, with empty names, phone and address. The phone is read
 * from the homeowner's address.
 */
private fun toOwner(homeowner: Homeowner?) = Owner().apply {
    this.firstName = homeowner?.firstName.orEmpty()
    this.lastName = homeowner?.lastName.orEmpty()
    phoneNum = homeowner?.address?.phone.orEmpty()
    address = toAddress(homeowner?.address)
}

private fun toAddress(warrantyAddress: RheemWarrantyAddress?) = Address().apply {
    address1 = warrantyAddress?.address1.orEmpty()
    address2 = warrantyAddress?.address2.orEmpty()
    state = warrantyAddress?.state.orEmpty()
    city = warrantyAddress?.address3.orEmpty()
    postalCode = warrantyAddress?.postcode.orEmpty()
}

@Throws(IOException::class)
fun parseErrorMessage(errorBody: ResponseBody?): String {
    val gson = Gson()
    // string() reads and closes the body, so it can be parsed only once. A null or empty body
    // makes fromJson return null, and the result is "". Malformed JSON makes Gson throw instead.
    val listErrorMessages = gson.fromJson(errorBody?.string(),
        ErrorResponse::class.java)
    return listErrorMessages?.errors?.firstOrNull()?.message.orEmpty()
}

/**
 * Missing labor values default to 0.
 */
private fun toReplacementGroups(
    failedParts: List<SalesOrderFailedPartResponse>,
    mreason: ReasonForFailure?
) = failedParts.mapIndexed { index, failedPart ->
    FailedPart2(
        componentPartNumber = failedPart.componentItemNumber.orEmpty(),
        replacementParts =
            toReplacementParts(failedPart.qaCodeList.orEmpty(), mreason),
        // only the first failed part starts out selected
        isSelected = index == 0,
        daysAfterInstallForLabor = failedPart.daysAfterInstallForLabor ?: 0,
        maxLabor = failedPart.maxLabor ?: 0,
        warrantyStatii = failedPart.replacementPartNumberTranslated.orEmpty()
    )
}

private fun toReplacementParts(
    qaCodeResponseList: List<QaCodeResponse>,
    mreason: ReasonForFailure?
) = qaCodeResponseList.map {


    // A code is preselected when its id equals the override reason's id. Equality on nullable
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
    mReasons: List<SalesWithBomWarrantyItem>?
): List<SalesOrderReplacementPart> {

    val list: MutableList<SalesOrderReplacementPart> = mutableListOf()
    // Null reasons give an empty list. Each item maps the response-wide qaCodes again, with its
    // own purchaseOrderOverride deciding which code is selected.
    mReasons?.forEach { item ->
        list.add(
            SalesOrderReplacementPart(
                item.brokenSerialNumber.orEmpty(),
                item.creditMemoNumber.orEmpty(),
                toReplacementGroups(
                    item.possibleFailedParts.orEmpty(),
                    item.purchaseOrderOverride
                ),
                manufacturer = item.manufacturer,
                replacementParts = toReplacementParts(
                    model.data.qaCodes.orEmpty(),
                    item.purchaseOrderOverride
                ),
                availableForClaim = item.availableForClaim,
                isMismatchedSerial = item.isMismatchedSerial ?: false,
                isRequiresSerial = item.isRequiresSerial ?: false,
                maxLabor = item.maxLabor ?: 0,
                totalLabor = item.totalLabor,
                reasonForFailure = item.reasonForFailure.orEmpty(),
                partNumber = item.replacementPartNumber.orEmpty(),
                quantity = item.quantity,
                salesOrderNumber = item.salesOrderNumber.orEmpty(),
                warrantyStatii = item.warrantyStatus.orEmpty(),
                mincronItemGuid = item.mincronItemGuid.orEmpty(),
                mincronUnitGuid = item.mincronUnitGuid.orEmpty(),
                mismatchedSerialNumber = item.mismatchedSerialNumber.orEmpty(),
                possibleFailedParts = item.failedPartNumber.orEmpty(),
                status = item.status.orEmpty(),
                returnPaymentSalesLineNumber = item.salesOrderLineNumber,
                bomWarrantyStatusDto = when {
                    // This guard keeps first() in toBomWarrantyStatus from throwing on an empty
                    // list.
                    item.warrantyStatii.isNullOrEmpty() -> null
                    else -> toBomWarrantyStatus(item.warrantyStatii)
                }
            )
        )
    }
    return list
}

/**
 * Only the first status is mapped; an empty list makes first() throw NoSuchElementException.
 */
fun toBomWarrantyStatus(salesWithBOMWarrantyStatusList: List<SalesWithBomWarrantyStatus>) =
    salesWithBOMWarrantyStatusList.first().let {
        BomWarrantyStatusDto(
            claimId = it.claimId,
            itemGuid = it.itemGuid,
            status = it.status,
            unitSerialNumber = it.unitSerialNumber
        )
    }

/**
 * Always returns success. data is read without a null check, so it must be present.
 * unitModelNumber carries the mapped replacement items, while replacementParts passes through
 * unchanged.
 */
fun SalesOrderWithBillOfMaterialResponse.toSalesOrderReplacement()
        : Single<SalesOrderReplacementParts> {
    val total = data.total
    val owner = toOwner(data.homeOwner)
    val branchId = data.branchId.orEmpty()
    val errors = data.errors.orEmpty()
    val replacementItems =
        toReplacementItems(this, data.unitModelNumber)
    val replacementParts = data.replacementParts.orEmpty()

    return Single.just(
        SalesOrderReplacementParts(
            total = total,
            homeOwner = owner,
            branchId = branchId,
            errors = errors,
            unitModelNumber = replacementItems,
            replacementParts = replacementParts
        )
    )
}
