/*
 * Declares claim submission with the same inputs as a draft, returning an OrderConformation.
 */
package app.warranty.claim.usecase

import app.repair.parts.OrderConformation
import app.repair.parts.SalesOrderReplacementPart
import app.repair.parts.UnitInformation as UnitInformationModel
import io.reactivex.Single

interface ClaimSubmitUseCase {

    fun submitClaim(
        serialNumber: String,
        claimType: Int,
        unitInformationModel: UnitInformationModel,
        selectedFailedParts: List<SalesOrderReplacementPart>
    ): Single<OrderConformation>
}
