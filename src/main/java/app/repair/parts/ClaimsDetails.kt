/*
 * Holds one warranty claim's full detail as plain strings: claim, order and customer references,
 * home owner address, failed and replacement parts, and a status history list, plus a derived
 * display name.
 */
package app.repair.parts

/**
 * Every field except the history list is a non-null String, so callers must pass empty strings for
 * absent values.
 */
data class ClaimsDetails(
    val itemGuid: String,
    val unitSerial: String,
    val salesOrderNumber: String,
    val customerClaimReferenceNumber: String,
    val customerAccountNumber: String,
    val purchaseOrder: String,
    val customer: String,
    val homeOwnerFirstName: String,
    val homeOwnerLastName: String,
    val homeOwnerAddressOne: String,
    val homeOwnerAddressTwo: String,
    val homeOwnerCity: String,
    val homeOwnerState: String,
    val homeOwnerPostalCode: String,
    val homeOwnerRegion: String,
    val homeOwnerCountry: String,
    val claimId: String,
    val claimSummariesPONumber: String,
    val status: String,
    val state: String,
    val partReturnStatus: String,
    val branchId: String,
    val createdDateTime: String,
    val creditMemo: String,
    val unitModelNumber: String,
    val manufacturer: String,
    val dateInstalled: String,
    val failedPartModelNumber: String,
    val failedPartSerialNumber: String,
    val dateReplaced: String,
    val failedPartToReturn: String,
    val replacementModel: String,
    val replacementSerial: String,
    val warrantyHistoryStatusList: List<WarrantyHistoryStatus>,
    val descriptionOfFailure: String,
    val descriptionOfFailureValue: String
){
    /**
     * Joins first and last name with one space, so "Ann" and "Lee" gives "Ann Lee"; an empty first
     * name yields only the last name, avoiding a leading space.
     */
    val fullHomeOwnerName: String
    get() = if (homeOwnerFirstName.isNotEmpty()) "$homeOwnerFirstName $homeOwnerLastName" else homeOwnerLastName
}
