/*
 * Declares fetching a sales order's replacement parts by order number.
 */
package app.warranty.claim.usecase

import app.repair.parts.SalesOrderReplacementParts
import io.reactivex.Single

interface SalesOrderByNumberUseCase {
    fun getSalesOrder(salesOrderNumber: String): Single<SalesOrderReplacementParts>
}
