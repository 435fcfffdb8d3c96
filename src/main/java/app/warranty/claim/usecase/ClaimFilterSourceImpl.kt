/*
 * Reads the claim filter straight from the repository property on each call; a null value passes
 * through unchanged.
 */
package app.warranty.claim.usecase

import app.repair.parts.ClaimFilter
import app.warranty.repository.WarrantyRepository

class ClaimFilterSourceImpl(private val warrantyClaimsRepository: WarrantyRepository) : ClaimFilterSource {

    override fun getClaimFilter(): ClaimFilter? = warrantyClaimsRepository.claimFilter
}
