/*
 * Refreshes claims by calling the repository's reset, with nothing returned or awaited.
 */
package app.warranty.claim.usecase

import app.warranty.repository.WarrantyRepository

class ClaimsRefresherImpl(private val warrantyClaimsRepository: WarrantyRepository) : ClaimsRefresher {

    override fun refreshClaims() {
        warrantyClaimsRepository.reset()
    }
}
