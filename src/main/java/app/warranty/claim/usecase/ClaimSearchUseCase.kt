/*
 * Declares a paged claim search by optional filter and comma-separated account list.
 */
package app.warranty.claim.usecase

import app.repair.parts.ClaimFilter
import app.repair.parts.ClaimSummaryResponse
import io.reactivex.Single

interface ClaimSearchUseCase {

    fun searchWarrantyEntitlement(page: Int, claimFilter: ClaimFilter?, accountCommaSeparated: String):
            Single<ClaimSummaryResponse>
}
