/*
 * Finds the replacement parts for one failed part on a claim. It queries unit entitlement and the
 * order's eligible parts together, stores the unit information, then keeps only the parts for the
 * given item and unit and flags the chosen failed part and failure code. The result keeps the
 * original order's branch, model, owner, serial and errors; when nothing matches, the Single
 * fails.
 */
package app.warranty.claim.usecase

import app.model.enums.SearchMode
import app.repair.parts.SalesOrderItem
import app.repair.parts.SalesOrderReplacementPart
import app.repair.parts.SalesOrderReplacementParts
import app.repair.parts.UnitInformation as UnitInformationModel
import app.usecase.BranchInformationUseCase
import com.es.CEdev.utils.WarrantyUtils
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles

internal class ClaimReplacementPartsUseCaseImpl(
    private val getEligiblePartsUseCase: SalesOrderItemPartsSource,
    private val searchEntitlementUseCase: UnitInformationSource,
    private val getPreferredBranchDetailsUseCase: BranchInformationUseCase,
    private val saveUnitInformationModelUseCase: UnitInformationSink
) : ReplacementPartsLookup {

    /**
     * The California flag and last name keys are added only when set, so a non-California branch
     * or an empty last name leaves them out.
     */
    private fun buildEntitlementParams(
        serialNumber: String,
        isCalifornia: Boolean,
        lastName: String
    ): MutableMap<String, String> = mutableMapOf<String, String>().apply {
        this["manufacturer_id"] = WarrantyUtils.brandName
        this["serial_num"] = serialNumber
        this["include"] = "claim_history"
        this["search_type"] = SearchMode.STANDARD.toString()
        if (isCalifornia) this["is_california_flag"] = isCalifornia.toString()
        if (lastName.isNotEmpty()) this["last_name"] = lastName
    }

    /**
     * Keeps only the parts that belong to the given item and unit and have failed parts,
     * marking the matching failed part (and failure description) as selected.
     */
    private fun getReplacementPart(
        failedPartModelNumber: String,
        salesOrderReplacementParts: SalesOrderReplacementParts,
        itemGuid: String,
        unitSerialNumber: String,
        descriptionOfFailure: String?
    ): List<SalesOrderReplacementPart> = salesOrderReplacementParts.replacementParts.mapNotNull { part ->
        if (part.warrantyStatus?.itemGuid == itemGuid &&
            part.warrantyStatus?.unitSerialNumber == unitSerialNumber &&
            part.failParts.isNotEmpty()
        ) {
            // The part is changed in place, so the returned object carries the selection flags.
            markSelectedPart(part, failedPartModelNumber, descriptionOfFailure)
            part
        } else null
    }

    /**
     * Selects at most one failed part, the first whose componentItemNumber matches, and clears all
     * others. With no match, every failed part ends up unselected.
     */
    private fun markSelectedPart(
        part: SalesOrderReplacementPart,
        failedPartModelNumber: String,
        descriptionOfFailure: String?
    ) {
        val selectedFailedPart = part.failParts.find {
            it.componentItemNumber == failedPartModelNumber
        }
        selectedFailedPart?.isSelected = true
        part.failParts.filterNot { it == selectedFailedPart }
            .forEach { it.isSelected = false }
        // A failure code is marked only when a description is given and a failed part matched.
        // Codes selected earlier are not cleared here.
        if (descriptionOfFailure.isNullOrEmpty().not()) {
            selectedFailedPart?.let {
                it.qaCodeList?.find { qaCodeItem ->
                    qaCodeItem.id == descriptionOfFailure
                }?.isSelected = true
            }
        }
    }

    override fun lookupReplacementParts(
        failedPartModelNumber: String,
        salesOrderItem: SalesOrderItem,
        itemGuid: String,
        unitSerialNumber: String,
        descriptionOfFailure: String?,
        claimSummaryPoNumber: String,
        homeownerLastName: String
    ): Single<SalesOrderReplacementParts> {
        // Comparison ignores case. A missing branch, address or state counts as not California.
        val isCalifornia = "CA".equals(
            getPreferredBranchDetailsUseCase.value()?.address?.state, ignoreCase = true
        )
        val parameters = buildEntitlementParams(unitSerialNumber, isCalifornia, homeownerLastName)
        // Both lookups are zipped, so an error from either one fails the result before any saving
        // or filtering happens.
        return Singles.zip(
            searchEntitlementUseCase.fetchUnitInformation(parameters = parameters),
            getEligiblePartsUseCase.fetchReplacementParts(salesOrderItem)
        ).flatMap { (unitModelInfo: UnitInformationModel, salesOrderReplacementParts: SalesOrderReplacementParts) ->
            saveUnitInformationModelUseCase.saveUnitInformation(unitModelInfo)
            // Unit information is saved before filtering, so it is stored even when no part
            // matches and the Single then errors.
            val matchingReplacementPartFromClaim = getReplacementPart(
                failedPartModelNumber,
                salesOrderReplacementParts,
                itemGuid,
                unitSerialNumber,
                descriptionOfFailure
            )
            // For example, of three parts, only one with the matching item GUID and unit serial
            // and a non-empty failed part list is kept, giving a one-part result.
            if (matchingReplacementPartFromClaim.isNotEmpty()) {
                Single.just(
                    SalesOrderReplacementParts(
                        branchId = salesOrderReplacementParts.branchId,
                        unitModelNumber = salesOrderReplacementParts.unitModelNumber,
                        homeOwner = salesOrderReplacementParts.homeOwner,
                        unitSerialNumber = salesOrderReplacementParts.unitSerialNumber,
                        replacementParts = matchingReplacementPartFromClaim,
                        errors = salesOrderReplacementParts.errors
                    )
                )
            } else Single.error(Throwable("Unable to update claim at this time. Please try again later."))
        }
    }
}
