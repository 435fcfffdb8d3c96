/*
 * Converts bill-of-materials data in both directions between the repair-parts domain types and the
 * warranty response types. The forward path (convertToBillOfMaterialsResponse and the
 * to...Responses mappers) converts each failed part's nested replacement parts and QA codes before
 * building the item. The reverse path (getBillOfMaterials and toBillOfMaterialsSingle) runs
 * through getFailPartsWithReplacements, toPartReplacements and getQaCodes, which turn every null
 * into an empty string, false or zero. A round trip does not return identical data: items without
 * replacement parts are dropped, taxonomy is upper-cased, and the first replacement part is
 * selected again.
 */
package app.claims

import app.repair.parts.BillOfMaterials
import app.repair.parts.FailedPart
import app.repair.parts.QaCode
import app.repair.parts.ReplacementPart
import app.warranty.model.BillOfMaterialItem
import app.warranty.model.BillOfMaterialsResponse
import app.warranty.model.BillOfMaterialsResponseBody
import app.warranty.model.QaCodeResponse
import app.warranty.model.ReplacementPartResponse
import io.reactivex.Single
import java.util.Locale

/**
 * Fields are passed positionally, so their order must match ReplacementPartResponse's constructor.
 * isSelected is not passed, and toPartReplacements marks the first part selected again when
 * reading back.
 */
fun toPartReplacementResponses(responseList: List<ReplacementPart>): List<ReplacementPartResponse> {
    return responseList.map {
        ReplacementPartResponse(
            it.branchId,
            it.brand,
            it.description,
            it.isEcom,
            it.isGemItem,
            it.isGemVendorDiscontinued,
            it.itemDescription,
            it.itemId,
            it.manufacturer,
            it.manufacturerProductNumber,
            it.mincronProductNumber,
            it.netPrice,
            it.isPartOnline,
            it.pimId,
            it.pmfItem,
            it.qtyAllBranches,
            it.qtyAvailableAtBranch,
            it.qtyNearby,
            it.sanitizedTaxonomy,
            it.sendToVendorAsProductNumber,
            it.isSerialRequired,
            it.unitOfMeasure
        )
    }
}

/**
 * getQaCodes performs the reverse conversion of these four values.
 */
fun toQaCodeResponses(qaCodeList: List<QaCode>): List<QaCodeResponse> {
    return qaCodeList.map {
        QaCodeResponse(it.description, it.id, it.isActive, it.isPartOfGenericList)
    }
}

fun toFailedPartResponses(failedParts: List<FailedPart>): List<BillOfMaterialItem> {
    return failedParts.map {
        // The nested lists are converted first so the finished lists can be handed to the item
        // constructor.
        val partReplacements: List<ReplacementPartResponse> = toPartReplacementResponses(it.availableReplacementParts)
        val ebmQaResponseCodes: List<QaCodeResponse> = toQaCodeResponses(it.qaCodes)

        // All arguments are positional: the converted replacement list goes first and the
        // converted QA codes sit between primaryBranch and sanitizedTaxonomy. Reordering the
        // constructor could misplace fields whose types match.
        BillOfMaterialItem(
            partReplacements,
            it.componentDescription,
            it.componentItemNumber,
            it.daysAfterInstallForLabor,
            it.matchingProductDescription,
            it.isMatchingProductEcom,
            it.isMatchingProductGemVendorDiscontinued,
            it.matchingProductPimId,
            it.matchingProductPrice,
            it.matchingProductQty,
            it.matchingProductQtyAll,
            it.matchingProductQtyNearby,
            it.matchingProductUnitOfMeasure,
            it.maxLabor,
            it.partType,
            it.primaryBranch,
            ebmQaResponseCodes,
            it.sanitizedTaxonomy,
            it.isSerialRequired
        )
    }
}

/**
 * Converts bill of materials model to response for  offline scenario
 * data storage
 */
fun BillOfMaterials.convertToBillOfMaterialsResponse() : BillOfMaterialsResponse{
    val ebmFailedPartResponses = toFailedPartResponses(failedParts)
    val ebmQaResponses = toQaCodeResponses(genericQaCodes)

    // SharedPrefsDataStore serializes this result to JSON. The middle argument is always an empty
    // string here.
    return BillOfMaterialsResponse(ebmFailedPartResponses,"", ebmQaResponses)
}


/**
 * Accepts a null response. Both lookups then yield null lists, the helpers return empty lists, and
 * the result is a BillOfMaterials with no failed parts and no generic QA codes rather than an
 * error.
 */
fun getBillOfMaterials(billOfMaterialsResponse: BillOfMaterialsResponse?) : BillOfMaterials {
    val failedParts = getFailPartsWithReplacements(billOfMaterialsResponse?.billOfMaterialItems)
    val qaCodes = getQaCodes(billOfMaterialsResponse?.genericQaCodeResponses)
    return BillOfMaterials(failedParts, qaCodes)
}


/**
 * Converts a BillOfMaterialsResponseBody object to a BillOfMaterials object built from the first
 * response in data whose item list and generic QA code list are both non-empty.
 *
 * @return An Single wrapping a BillOfMaterials object, or an error if no such response exists.
 */
fun BillOfMaterialsResponseBody.toBillOfMaterialsSingle(): Single<BillOfMaterials> {
    // forEach is inline, so the return inside the lambda exits the whole function at the first
    // qualifying response. For data [null, response with empty items, A, B], only A is converted.
    data?.forEach { billOfMaterialsResponse ->
        if (billOfMaterialsResponse != null
            && !billOfMaterialsResponse.billOfMaterialItems.isNullOrEmpty()
            && !billOfMaterialsResponse.genericQaCodeResponses.isNullOrEmpty()
        ) {
            // Passing the non-empty check does not guarantee failed parts. Items without
            // replacement parts are filtered out here, so the Single can still emit an empty
            // failed-part list.
            val failedParts = getFailPartsWithReplacements(billOfMaterialsResponse.billOfMaterialItems)
            val genericQaCodes = getQaCodes(billOfMaterialsResponse.genericQaCodeResponses)

            return Single.just(BillOfMaterials(failedParts, genericQaCodes))
        }
    }
    // Reached when data is null or empty, or when no response has both lists non-empty.
    return Single.error(Throwable("One of the lists in the bill of materials call was either null or empty"))
}


fun toPartReplacements(sanitizedTaxonomy: String?, list: List<ReplacementPartResponse>?) : List<ReplacementPart>{
    val replacementParts = mutableListOf<ReplacementPart>()
    list?.forEach {
        // Every nullable field falls back to an empty string, false or zero. The taxonomy comes
        // from the parent item, so all parts of one item share the same value, upper-cased with
        // the device's default locale.
        replacementParts.add(ReplacementPart(it.branchId ?: "", it.brand ?: ""
            , it.description ?: "", it.isEcom ?: false, it.isGemItem ?: false, it.isGemVendorDiscontinued ?: false,
            it.itemDescription ?: "", it.itemId ?: "", it.manufacturer ?: "",
            it.manufacturerProductNumber ?: "", mincronProductNumber = it.mincronProductNumber ?: "",
            netPrice = it.net_price ?: 0f,
            isPartOnline = it.isPartOnline ?: false, pimId = it.pimId ?: "", pmfItem = it.pmfItem ?: "",
            qtyAllBranches = it.qtyAllBranches ?: 0,
            qtyAvailableAtBranch = it.qtyAvailableAtBranch ?: 0, qtyNearby = it.qtyNearby ?: 0,
            sanitizedTaxonomy = sanitizedTaxonomy?.uppercase(Locale.getDefault()) ?: "",
            sendToVendorAsProductNumber = it.sendToVendorAsProductNumber ?: "",
            isSerialRequired = it.isSerialRequired ?: false, unitOfMeasure = it.unitOfMeasure ?: ""))

    }
    // Only the first part is preselected. A null or empty input returns an empty list with nothing
    // selected.
    if (replacementParts.size > 0) replacementParts.first().isSelected = true

    return replacementParts
}

fun getFailPartsWithReplacements(list: List<BillOfMaterialItem?>?) : List<FailedPart>{
    val failedParts = mutableListOf<FailedPart>()
    // The filter also drops null items, because a null item's replacementParts evaluates to null.
    // For example, [item with 2 parts, null, item with no parts] yields one FailedPart. The later
    // safe calls exist only because the element type stays nullable after filtering.
    list?.filter { it?.replacementParts.isNullOrEmpty().not() }
        ?.forEach { billOfMaterialItem ->
            val replacementParts  = toPartReplacements(billOfMaterialItem?.sanitizedTaxonomy, billOfMaterialItem?.replacementParts)
            val qaCodes = getQaCodes(billOfMaterialItem?.qaCodes)

            // The first five arguments are positional and must follow FailedPart's constructor
            // order; the rest are named.
            val failedPart = FailedPart(replacementParts, qaCodes,
                billOfMaterialItem?.componentDescription ?: "",
                billOfMaterialItem?.componentItemNumber ?: "",
                billOfMaterialItem?.daysAfterInstallForLabor ?: 0,
                matchingProductDescription = billOfMaterialItem?.matchingProductDescription ?: "",
                isMatchingProductEcom = billOfMaterialItem?.isMatchingProductEcom ?: false,
                isMatchingProductGemVendorDiscontinued = billOfMaterialItem?.isMatchingProductGemVendorDiscontinued ?: false,
                isSerialRequired = billOfMaterialItem?.isSerialRequired ?: false,
                matchingProductPimId = billOfMaterialItem?.matchingProductPimId ?: 0f,
                matchingProductPrice = billOfMaterialItem?.matchingProductPrice ?: 0f,
                matchingProductQty = billOfMaterialItem?.matchingProductQty ?: 0,
                matchingProductQtyAll = billOfMaterialItem?.matchingProductQtyAll ?: 0,
                matchingProductQtyNearby = billOfMaterialItem?.matchingProductQtyNearby ?: 0,
                matchingProductUnitOfMeasure = billOfMaterialItem?.matchingProductUnitOfMeasure ?: "",
                maxLabor = billOfMaterialItem?.maxLabor ?: 0,
                partType = billOfMaterialItem?.partType ?: "",
                primaryBranch = billOfMaterialItem?.primaryBranch ?: 0,
                sanitizedTaxonomy = billOfMaterialItem?.sanitizedTaxonomy?.uppercase(Locale.getDefault()) ?: "")

            failedParts.add(failedPart)
        }

    return failedParts
}

fun getQaCodes(list: List<QaCodeResponse?>?) : List<QaCode>{
    val qaCodes = mutableListOf<QaCode>()
    // Null entries are not skipped; each becomes a QaCode with empty strings and false flags. The
    // output size therefore equals the input size, and a null list gives an empty list.
    list?.forEach {
        qaCodes.add(QaCode(it?.codeDescription ?: "", it?.codeId ?: "",
            it?.isActive ?: false, it?.isGenericList ?: false))
    }

    return qaCodes
}
