/*
 * Contract for loading the replacement parts that belong to one given sales order item.
 */
package app.warranty.claim.usecase

import app.repair.parts.SalesOrderItem
import app.repair.parts.SalesOrderReplacementParts

interface SalesOrderItemPartsSource {

    fun fetchReplacementParts(
            salesOrderItem: SalesOrderItem
    ): io.reactivex.Single<SalesOrderReplacementParts>
}
