/*
 * A missing-info flag plus warranty error items, which serve as its HasParts parts.
 */
package app.repair.parts

data class OrderVerification(
    val isMissingInfo: Boolean,
    val rheemWarrantyErrorItems: List<WarrantyErrorItem>
) : HasParts{
    override val parts: List<WarrantyErrorItem>
        get() = rheemWarrantyErrorItems
}
