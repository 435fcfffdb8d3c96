/*
 * Contract for searching sales orders by criteria, which yields a list of items.
 */
package app.warranty.claim.usecase

import app.repair.parts.SalesOrderItem
import app.repair.parts.SearchOrderCriteria

interface SalesOrderSearchSource {

    fun searchSalesOrders(searchOrderCriteria: SearchOrderCriteria): io.reactivex.Single<List<SalesOrderItem>>
}
