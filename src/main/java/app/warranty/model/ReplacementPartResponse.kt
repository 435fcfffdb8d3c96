/*
 * Describes one replacement part returned as JSON: its catalog identity (item, vendor and
 * manufacturer numbers, descriptions, taxonomy), pricing, stock quantities and flags such as
 * whether a serial number is required. Gson fills these read-only properties reflectively from the
 * keys named in @SerializedName.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so callers must handle any key the response omits. Stock is split
 * into the branch count (qty_available), a nearby count and an all-branches count, and net_price
 * is parsed as a Float.
 */
data class ReplacementPartResponse(
    @SerializedName("branch_id") val branchId: String?,
    @SerializedName("brand") val brand: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("ecom") val isEcom: Boolean?,
    @SerializedName("gem_item") val isGemItem: Boolean?,
    @SerializedName("gem_vendor_discontinued") val isGemVendorDiscontinued: Boolean?,
    @SerializedName("item_description") val itemDescription: String?,
    @SerializedName("item_id") val itemId: String?,
    @SerializedName("manufacturer") val manufacturer: String?,
    @SerializedName("manufacturer_product_number") val manufacturerProductNumber: String?,
    @SerializedName("mincron_product_nuber") val mincronProductNumber: String?,
    @SerializedName("net_price") val net_price: Float?,
    @SerializedName("online") val isPartOnline: Boolean?,
    @SerializedName("pim_id") val pimId: String?,
    @SerializedName("pmf_item") val pmfItem: String?,
    @SerializedName("qty_all_branches") val qtyAllBranches: Int?,
    @SerializedName("qty_available") val qtyAvailableAtBranch: Int?,
    @SerializedName("qty_nearby") val qtyNearby: Int?,
    @SerializedName("sanitized_taxonomy") val sanitizedTaxonomy: String?,
    @SerializedName("send_to_vendor_as_product_number") val sendToVendorAsProductNumber: String?,
    @SerializedName("serial_required") val isSerialRequired: Boolean?,
    @SerializedName("unit_of_measure") val unitOfMeasure: String?
)
