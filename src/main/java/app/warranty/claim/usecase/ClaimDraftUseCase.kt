/*
 * Declares creating a claim draft from a serial number, claim type code, unit information and
 * chosen failed parts, which yields an order verification.
 */
package app.warranty.claim.usecase

import app.repair.parts.OrderVerification
import app.repair.parts.SalesOrderReplacementPart
import app.repair.parts.UnitInformation as UnitInformationModel
import io.reactivex.Single

interface ClaimDraftUseCase {
    fun createClaimDraft(
        serialNumber: String,
        claimType: Int,
        unitInformationModel: UnitInformationModel,
        selectedFailedParts: List<SalesOrderReplacementPart>
    ): Single<OrderVerification>
}
