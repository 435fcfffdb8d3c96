/*
 * Supplies item types by returning the repository's filterValues Single directly, so loading and
 * errors are handled entirely by the repository.
 */
package app.warranty.claim.usecase

import app.repair.parts.FilterFieldDescriptorData
import app.warranty.repository.WarrantyRepository

class ItemTypeSourceImpl(
    private val warrantyClaimsRepository: WarrantyRepository
) : ItemTypeSource {

    override fun fetchItemTypes(): io.reactivex.Single<List<FilterFieldDescriptorData>> {

        return warrantyClaimsRepository.filterValues
    }
}
