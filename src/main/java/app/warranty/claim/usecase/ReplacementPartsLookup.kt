/*
 * Contract for looking up replacement parts for one sales order item. The caller supplies the
 * order id, user, email, branch and warehouse, plus an optional account number.
 */
package app.warranty.claim.usecase

import app.repair.parts.SalesOrderItem
import app.repair.parts.SalesOrderReplacementParts

interface ReplacementPartsLookup {

    fun lookupReplacementParts(
        salesOrderId: String,
        salesOrderItem: SalesOrderItem,
        user: String,
        email: String,
        accountNumber: String?,
        branchId: String,
        warehouse: String
    ): io.reactivex.Single<SalesOrderReplacementParts>
}
