/*
 * Contract for handing unit information to a receiver, which returns nothing.
 */
package app.warranty.claim.usecase

import app.repair.parts.UnitInformation as UnitInformationModel

interface UnitInformationSink {

    fun saveUnitInformation(unitInformationModel: UnitInformationModel)
}
