/*
 * Groups a homeowner, branch and unit with its replacement parts and any entitlement notices.
 */
package app.repair.parts

import com.selveno.domain.models.search.warrantyEntitlement.success.Owner
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementNotice

data class SalesOrderReplacementParts(
    val homeOwner: Owner,
    val branchId: Int,
    val unitModelNumber: String?,
    val unitSerialNumber: String,
    val replacementParts: List<SalesOrderReplacementPart>,
    val errors: List<EntitlementNotice>,
) {
    /**
     * True when at least one part is present; an empty list gives false even if errors is
     * non-empty.
     */
    fun hasReplacementParts() = replacementParts.isNotEmpty()
}
