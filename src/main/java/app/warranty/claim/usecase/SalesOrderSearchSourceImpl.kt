/*
 * Searches sales orders by passing the criteria to the repository's claim-summary search and
 * returning its Single unchanged, so filtering and errors come from the repository.
 */
package app.warranty.claim.usecase

import app.repair.parts.SalesOrderItem
import app.repair.parts.SearchOrderCriteria
import app.warranty.repository.WarrantyRepository

class SalesOrderSearchSourceImpl(private val warrantyClaimsRepository: WarrantyRepository) :
        SalesOrderSearchSource {

    override fun searchSalesOrders(
            searchOrderCriteria: SearchOrderCriteria
    ): io.reactivex.Single<List<SalesOrderItem>> {

        return warrantyClaimsRepository.searchClaimSummaries(searchOrderCriteria)
    }
}
