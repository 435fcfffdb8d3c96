/*
 * Contract for handing sales order replacement parts to a receiver, which returns nothing.
 */
package app.warranty.claim.usecase

import app.repair.parts.SalesOrderReplacementParts

interface WarrantyPartsSink {

    fun saveReplacementParts(salesOrderReplacementParts: SalesOrderReplacementParts)
}
