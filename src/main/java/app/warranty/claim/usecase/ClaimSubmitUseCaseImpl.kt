/*
 * Submits a claim through the repository's credit memo prepare call, using the caller's unit and
 * part data plus the selected account and the user's full name and email. It matches
 * ClaimDraftUseCaseImpl except for the repository method and the result type.
 */
package app.warranty.claim.usecase

import app.repair.parts.OrderConformation
import app.repair.parts.SalesOrderReplacementPart
import app.repair.parts.UnitInformation as UnitInformationModel
import app.usecase.AccountUseCase
import app.usecase.FullNameUseCase
import app.usecase.UserEmailUseCase
import app.warranty.repository.WarrantyRepository
import io.reactivex.Single

internal class ClaimSubmitUseCaseImpl(
    private val warrantyClaimsRepository: WarrantyRepository,
    private val getUserCurrentSelectedAccountUseCase: AccountUseCase,
    private val getUserEmailUseCase: UserEmailUseCase,
    private val getUserFullNameUseCase: FullNameUseCase
) : ClaimSubmitUseCase {

    /**
     * Account, name and email are captured at call time, before the Single is subscribed.
     */
    override fun submitClaim(
        serialNumber: String,
        claimType: Int,
        unitInformationModel: UnitInformationModel,
        selectedFailedParts: List<SalesOrderReplacementPart>
    ): Single<OrderConformation> = warrantyClaimsRepository.getCreditMemoPrepare(
        serialNumber = serialNumber,
        account = getUserCurrentSelectedAccountUseCase.getAccount(),
        model = unitInformationModel,
        updateBy = getUserFullNameUseCase.value(),
        emailUseCase = getUserEmailUseCase.value(),
        claimTypeCode = claimType,
        billOfMaterials = selectedFailedParts
    )
}
