/*
 * Implements the claim filter sink by forwarding each filter to the repository's setClaimFilter,
 * unchanged and unchecked.
 */
package app.warranty.claim.usecase

import app.repair.parts.ClaimFilter
import app.warranty.repository.WarrantyRepository

class ClaimFilterSinkImpl(private val warrantyClaimsRepository: WarrantyRepository) : ClaimFilterSink {

    override fun submitClaimFilter(claimFilter: ClaimFilter) {
        warrantyClaimsRepository.setClaimFilter(claimFilter)
    }
}
