/*
 * Loads claim details for an item by returning the repository's claim-lookup Single for that GUID,
 * unchanged.
 */
package app.warranty.claim.usecase

import app.repair.parts.ClaimsDetails
import app.warranty.repository.WarrantyRepository

class UnitItemSourceImpl(private val warrantyClaimsRepository: WarrantyRepository) :
    UnitItemSource {

    override fun fetchItem(itemGUID: String): io.reactivex.Single<ClaimsDetails> {

        return warrantyClaimsRepository.getClaimLookup(itemGUID)
    }
}
