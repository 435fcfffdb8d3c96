package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * One component of a unit's bill of materials with the parts that may replace it. Every field is
 * nullable, since the reply may omit any of them.
 */
data class BillOfMaterialItem(
    @SerializedName("replacement_parts") val replacementParts: List<ReplacementPartResponse>?,
    @SerializedName("component_description") val componentDescription: String?,
    @SerializedName("component_item_number") val componentItemNumber: String?,
    @SerializedName("days_after_install_for_labor") val daysAfterInstallForLabor: Int?,
    @SerializedName("matching_product_description") val matchingProductDescription: String?,
    @SerializedName("matching_product_ecom") val isMatchingProductEcom: Boolean?,
    @SerializedName("matching_product_gem_vendor_discontinued") val isMatchingProductGemVendorDiscontinued: Boolean?,
    @SerializedName("matching_product_pim_id") val matchingProductPimId: Float?,
    @SerializedName("matching_product_price") val matchingProductPrice: Float?,
    @SerializedName("matching_product_qty") val matchingProductQty: Int?,
    @SerializedName("matching_product_qty_all") val matchingProductQtyAll: Int?,
    @SerializedName("matching_product_qty_nearby") val matchingProductQtyNearby: Int?,
    @SerializedName("matching_product_unit_of_measure") val matchingProductUnitOfMeasure: String?,
    @SerializedName("max_labor") val maxLabor: Int?,
    @SerializedName("part_type") val partType: String?,
    @SerializedName("primary_branch") val primaryBranch: Int?,
    @SerializedName("qa_codes") val qaCodes: List<QaCodeResponse>?,
    @SerializedName("sanitized_taxonomy") val sanitizedTaxonomy: String?,
    @SerializedName("serial_required") val isSerialRequired: Boolean?
)
