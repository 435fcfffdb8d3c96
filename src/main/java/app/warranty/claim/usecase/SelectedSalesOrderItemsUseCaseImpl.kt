/*
 * Supplies the replacement parts held in the repository's credit memo draft and fails when that
 * draft has none.
 */
package app.warranty.claim.usecase

import app.repair.parts.SalesOrderReplacementParts
import app.warranty.repository.WarrantyRepository
import io.reactivex.Single

internal class SelectedSalesOrderItemsUseCaseImpl(
    private val warrantyClaimsRepository: WarrantyRepository
) : ReplacementPartsSource {

    override fun fetchReplacementParts(): Single<SalesOrderReplacementParts> =
        warrantyClaimsRepository.creditMemoDraft.flatMap { salesOrder ->
            requireSelectedParts(salesOrder)
        }

    /**
     * An empty parts list, like the one ClearSalesOrderUseCaseImpl stores, becomes an error rather
     * than an empty success.
     */
    private fun requireSelectedParts(salesOrder: SalesOrderReplacementParts): Single<SalesOrderReplacementParts> =
        if (salesOrder.replacementParts.isNotEmpty()) {
            Single.just(salesOrder)
        } else {
            Single.error(Throwable("There are no selected sales order replacement parts."))
        }
}
