/*
 * Answers the existence check by returning the repository's credit-memo availability Single for
 * the same GUID.
 */
package app.warranty.claim.usecase

import app.warranty.repository.WarrantyRepository

class ClaimGuidCheckerImpl(private val warrantyClaimsRepository: WarrantyRepository) : ClaimGuidChecker {

    override fun checkClaimExists(claimGUID: String) =
            warrantyClaimsRepository.isCreditMemoAvailable(claimGUID)
}
