/*
 * Describes one failed component with the replacement parts and QA codes that can be chosen for
 * it, plus the stock, price and labor limits of its matching product. Fixed details are vals. The
 * fields failedDate, isSelected, labor, poNumber, selectedQaCode and serialNumber are vars that
 * start as null or false, so code reading them must handle the unset case.
 */
package app.repair.parts

data class FailedPart(
    val availableReplacementParts: List<ReplacementPart>,
    val qaCodes: List<QaCode>,
    val componentDescription: String,
    val componentItemNumber: String,
    val daysAfterInstallForLabor: Int,
    var failedDate: String? = null,
    val matchingProductDescription: String,
    val isMatchingProductEcom: Boolean,
    val isMatchingProductGemVendorDiscontinued: Boolean,
    var isSelected: Boolean = false,
    val isSerialRequired: Boolean,
    val matchingProductPimId: Float,
    val matchingProductPrice: Float,
    val matchingProductQty: Int,
    val matchingProductQtyAll: Int,
    val matchingProductQtyNearby: Int,
    val matchingProductUnitOfMeasure: String,
    val maxLabor: Int,
    var labor: Int? = null,
    val partType: String,
    var poNumber: String? = null,
    val primaryBranch: Int,
    val sanitizedTaxonomy: String,
    var selectedQaCode: QaCode? = null,
    var serialNumber: String? = null
)
