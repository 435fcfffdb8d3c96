/*
 * Converts a claim detail response into the ClaimsDetails model and wraps it in an RxJava Single.
 * Only the first entry of the response data is read, and from it only the first warranty item.
 * Header fields such as unit serial, customer and model come straight from the entry, while
 * item-level fields fall back to empty strings when the entry has no warranty items. Address
 * fields come from an optional nested address object, so each one is an empty string when that
 * object or the field is null.
 */
package app.claims

import app.repair.parts.ClaimsDetails
import app.repair.parts.WarrantyHistoryStatus
import app.warranty.model.ClaimDetailResponse
import app.warranty.model.WarrantyStatus
import io.reactivex.Single

/**
 * Maps each status entry one to one, keeping order and duplicates, so the result is the same size
 * as the input; an empty input gives an empty list.
 */
fun toWarrantyHistoryStatusList(warrantyStatusList: List<WarrantyStatus>): List<WarrantyHistoryStatus> =
    warrantyStatusList.map { WarrantyHistoryStatus(it.status, it.updateDateTime) }

/**
 * Builds the details eagerly, so any exception raised while reading the response is thrown from
 * this call itself rather than emitted by the returned Single.
 */
fun ClaimDetailResponse.toClaimsDetails(): Single<ClaimsDetails> {
    // Expects data to hold at least one entry; any further entries are ignored.
    val claimsDetailData = data[0]

    // Decides once whether every item-level field below is read from warrantyItems[0] or set to an
    // empty string.
    val hasWarrantyItems = claimsDetailData.warrantyItems.isNotEmpty()

    // status takes the last entry of the first item's status list as the current one, while
    // warrantyHistoryStatusList keeps the whole list in order; purchaseOrder is always empty, and
    // failedPartToReturn repeats partReturnStatus.
    val claimsDetailsData = ClaimsDetails(
        itemGuid = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].itemGuid else "",
        unitSerial = claimsDetailData.unitSerialNumber,
        salesOrderNumber = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].salesOrderNumber else "",
        customer = claimsDetailData.customerName,
        customerAccountNumber = claimsDetailData.customerAccountNumber,
        purchaseOrder = "",
        customerClaimReferenceNumber = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].customerClaimRefNumber else "",

        homeOwnerFirstName = claimsDetailData.homeOwnerFirstName ?: "",
        homeOwnerLastName = claimsDetailData.homeOwnerLastName ?: "",
        homeOwnerAddressOne = claimsDetailData.rheemWarrantyAddress?.address1 ?: "",
        homeOwnerAddressTwo = claimsDetailData.rheemWarrantyAddress?.address2 ?: "",
        homeOwnerCity = claimsDetailData.rheemWarrantyAddress?.city ?: "",
        homeOwnerState = claimsDetailData.rheemWarrantyAddress?.state ?: "",
        homeOwnerPostalCode = claimsDetailData.rheemWarrantyAddress?.postcode ?: "",
        homeOwnerRegion = claimsDetailData.rheemWarrantyAddress?.region ?: "",
        homeOwnerCountry = claimsDetailData.rheemWarrantyAddress?.country ?: "",

        claimId = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].claimId else "",
        claimSummariesPONumber = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].claimSummariesPONumber else "",
        status = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].warrantyStatusList.last().status else "",
        state = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].state else "",
        partReturnStatus = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].partReturnStatus else "",
        branchId = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].branchId else "",
        createdDateTime = claimsDetailData.createdDateTime,
        creditMemo = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].creditMemoNumber else "",

        unitModelNumber = claimsDetailData.unitModelNumber,
        manufacturer = claimsDetailData.manufacturer,
        dateInstalled = claimsDetailData.dateInstalled,

        failedPartModelNumber = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].brokenPartNumber else "",
        failedPartSerialNumber = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].brokenSerialNumber else "",
        descriptionOfFailure = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].descriptionOfFailure ?: "" else "",
        descriptionOfFailureValue = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].descriptionOfFailureValue ?: "" else "",

        dateReplaced = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].dateReplaced else "",
        failedPartToReturn =  if (hasWarrantyItems) claimsDetailData.warrantyItems[0].partReturnStatus else "",
        replacementModel = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].replacementPartNumber else "",
        replacementSerial = if (hasWarrantyItems) claimsDetailData.warrantyItems[0].replacementSerialNumber else "",
        warrantyHistoryStatusList = if (hasWarrantyItems) toWarrantyHistoryStatusList(claimsDetailData.warrantyItems[0].warrantyStatusList) else emptyList(),
    )

    // The details are always wrapped with Single.h. This function has no Single.e path.
    return Single.just(claimsDetailsData)
}
