/*
 * Searches claims by passing the page, filter and account list unchanged to the repository's
 * searchClaims.
 */
package app.warranty.claim.usecase

import app.repair.parts.ClaimFilter
import app.repair.parts.ClaimSummaryResponse
import app.warranty.repository.WarrantyRepository
import io.reactivex.Single

internal class ClaimSearchUseCaseImpl(
    private val warrantyClaimsRepository: WarrantyRepository
) : ClaimSearchUseCase {
    override fun searchWarrantyEntitlement(
        page: Int,
        claimFilter: ClaimFilter?,
        accountCommaSeparated: String
    ): Single<ClaimSummaryResponse> = warrantyClaimsRepository.searchClaims(page, claimFilter, accountCommaSeparated)
}
