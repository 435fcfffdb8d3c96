/*
 * Supplies claim reasons by returning the repository's profile Single directly, unchanged.
 */
package app.warranty.claim.usecase

import app.warranty.repository.WarrantyRepository

class ClaimDetailsSourceImpl(private val warrantyClaimsRepository: WarrantyRepository) : ClaimDetailsSource {

    override fun fetchClaimDetails() = warrantyClaimsRepository.profile
}
