/*
 * Contract for loading unit information from a map of string parameters.
 */
package app.warranty.claim.usecase

import app.repair.parts.UnitInformation as UnitInformationModel

interface UnitInformationSource {

    fun fetchUnitInformation(parameters: Map<String, String>): io.reactivex.Single<UnitInformationModel>
}
