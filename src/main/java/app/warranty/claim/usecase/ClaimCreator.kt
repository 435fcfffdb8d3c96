/*
 * Contract for creating a claim from a serial number, unit information and chosen replacement
 * parts, which yields an order verification asynchronously.
 */
package app.warranty.claim.usecase

import app.repair.parts.FailedPart
import app.repair.parts.OrderVerification
import app.repair.parts.UnitInformation as UnitInformationModel

interface ClaimCreator {

    fun createClaim(
        serialNumber: String,
        unitInformationModel: UnitInformationModel,
        selectedReplacements: List<FailedPart>
    ): io.reactivex.Single<OrderVerification>
}
