/*
 * Contract for loading claim details for one item GUID asynchronously.
 */
package app.warranty.claim.usecase

import app.repair.parts.ClaimsDetails

interface UnitItemSource {

    fun fetchItem(itemGUID: String): io.reactivex.Single<ClaimsDetails>
}
