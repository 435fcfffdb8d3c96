/*
 * Resets the repository's credit memo draft to an order with an empty Owner, zero, blank strings,
 * and no replacement parts or errors.
 */
package app.warranty.claim.usecase

import com.selveno.domain.models.search.warrantyEntitlement.success.Owner
import app.repair.parts.SalesOrderReplacementParts
import app.warranty.repository.WarrantyRepository

internal class ClearSalesOrderUseCaseImpl(
    private val warrantyClaimsRepository: WarrantyRepository
) : ClearSalesOrderUseCase {

    override fun clearSalesOrder() {
        warrantyClaimsRepository.setCreditMemoDraft(
            SalesOrderReplacementParts(Owner(), 0, "", "", emptyList(), emptyList())
        )
    }
}
