/*
 * Implements the unit information sink by forwarding each model straight to the repository's
 * setUnitInformation, without checks or transformation.
 */
package app.warranty.claim.usecase

import android.content.Context
import app.repair.parts.UnitInformation as UnitInformationModel
import app.warranty.repository.WarrantyRepository

class UnitInformationSinkImpl(
    private val context: Context,
    private val warrantyClaimsRepository: WarrantyRepository
) : UnitInformationSink {

    private val showOnlyEcomProducts = true

    override fun saveUnitInformation(unitInformationModel: UnitInformationModel) {
        warrantyClaimsRepository.setUnitInformation(unitInformationModel)
    }
}
