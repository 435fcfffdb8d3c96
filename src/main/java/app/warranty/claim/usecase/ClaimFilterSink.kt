/*
 * Contract for handing a claim filter to a receiver, which returns nothing.
 */
package app.warranty.claim.usecase

import app.repair.parts.ClaimFilter

interface ClaimFilterSink {

    fun submitClaimFilter(claimFilter: ClaimFilter)
}
