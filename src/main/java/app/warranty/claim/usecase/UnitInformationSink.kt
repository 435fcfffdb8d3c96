package app.warranty.claim.usecase

import app.warranty.claim.model.UnitInformationModel

/**
 * Stores the unit information model for the claim being built.
 */
interface UnitInformationSink {

    fun saveUnitInformation(unitInformationModel: UnitInformationModel)
}
