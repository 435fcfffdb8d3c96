/*
 * Maps the claim flag onto the repository's sync-enabled setting, passing the Boolean through
 * unchanged.
 */
package app.warranty.claim.usecase

import app.warranty.repository.WarrantyRepository

class ClaimFlagSinkImpl(private val warrantyClaimsRepository: WarrantyRepository) : ClaimFlagSink {

    override fun setClaimFlag(value: Boolean) {
        warrantyClaimsRepository.setSyncEnabled(value)
    }
}
