/*
 * Bundles company details, the unit serial, warranty error items and submitted items, with a
 * missing-info flag.
 */
package app.repair.parts

data class OrderConformation(
    val companyName: String,
    val companyNumber: String,
    val isMissingInfo: Boolean,
    val rheemWarrantyErrorItems: List<WarrantyErrorItem>,
    val rheemSubmittedItems: List<SubmittedItem>,
    val unitSerialNumber: String
) : HasParts {
    /**
     * Only the error items count as parts; submitted items are left out.
     */
    override val parts: List<WarrantyErrorItem>
        get() = rheemWarrantyErrorItems
}
