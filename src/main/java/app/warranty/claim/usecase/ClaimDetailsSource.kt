/*
 * Contract for loading claim reasons asynchronously as an RxJava Single.
 */
package app.warranty.claim.usecase

import app.repair.parts.ClaimReasons

interface ClaimDetailsSource {

    fun fetchClaimDetails(): io.reactivex.Single<ClaimReasons>
}
