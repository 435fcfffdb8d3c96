/*
 * Contract for loading sales order replacement parts asynchronously, with no arguments.
 */
package app.warranty.claim.usecase

import app.repair.parts.SalesOrderReplacementParts

interface ReplacementPartsSource {

    fun fetchReplacementParts(): io.reactivex.Single<SalesOrderReplacementParts>
}
