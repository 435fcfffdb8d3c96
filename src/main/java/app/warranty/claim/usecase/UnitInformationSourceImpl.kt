/*
 * Loads unit information by passing the parameter map unchanged to the repository and returning
 * its Single, so the repository interprets the keys.
 */
package app.warranty.claim.usecase

import app.repair.parts.UnitInformation as UnitInformationModel
import app.warranty.repository.WarrantyRepository

class UnitInformationSourceImpl(private val warrantyClaimsRepository: WarrantyRepository) :
    UnitInformationSource {

    override fun fetchUnitInformation(parameters: Map<String, String>): io.reactivex.Single<UnitInformationModel> {
        return warrantyClaimsRepository.findUnitInformation(parameters)
    }
}
