/*
 * Loads replacement parts for a sales order item by returning the repository's credit-memo Single
 * for that item, so results and errors come straight from the repository.
 */
package app.warranty.claim.usecase

import app.repair.parts.SalesOrderItem
import app.repair.parts.SalesOrderReplacementParts
import app.warranty.repository.WarrantyRepository

class SalesOrderItemPartsSourceImpl(
    private val warrantyClaimsRepository: WarrantyRepository
) : SalesOrderItemPartsSource {

    override fun fetchReplacementParts(
            salesOrderItem: SalesOrderItem
    ): io.reactivex.Single<SalesOrderReplacementParts> {

        return warrantyClaimsRepository.getCreditMemo(salesOrderItem)
    }
}
