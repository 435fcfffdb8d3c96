package app.repair.parts

import java.util.UUID

/** Model representing a replacement part that can be selected. */
data class ReplacementPart(
    val branchId: String,
    val brand: String,
    val description: String,
    val isEcom: Boolean,
    val isGemItem: Boolean,
    val isGemVendorDiscontinued: Boolean,
    val itemDescription: String,
    val itemId: String,
    val manufacturer: String,
    val manufacturerProductNumber: String,

    /** Defaults to a random UUID when none is given. */
    val micronItemGuid: String = UUID.randomUUID().toString(),

    val mincronProductNumber: String,
    val netPrice: Float,
    val isPartOnline: Boolean,
    val pimId: String,
    val pmfItem: String,
    val qtyAllBranches: Int,
    val qtyAvailableAtBranch: Int,
    val qtyNearby: Int,
    val sanitizedTaxonomy: String,
    val sendToVendorAsProductNumber: String,
    val isSerialRequired: Boolean,
    val unitOfMeasure: String,

    var isSelected: Boolean = false
)
