/*
 * Contract for submitting a claim from a serial number, unit information and chosen replacement
 * parts, which yields an add-to-cart result asynchronously.
 */
package app.warranty.claim.usecase

import app.repair.parts.AddToCartResult
import app.repair.parts.FailedPart
import app.repair.parts.UnitInformation as UnitInformationModel

interface ClaimSubmitter {

    fun submitClaim(
        serialNumber: String,
        unitInformationModel: UnitInformationModel,
        selectedReplacements: List<FailedPart>
    ): io.reactivex.Single<AddToCartResult>
}
