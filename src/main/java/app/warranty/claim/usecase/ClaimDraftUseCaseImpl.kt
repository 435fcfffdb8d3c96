/*
 * Builds a claim draft by passing the caller's serial number, claim type, unit information and
 * failed parts to the repository's credit memo validation, together with the selected account and
 * the user's full name and email.
 */
package app.warranty.claim.usecase

import app.repair.parts.OrderVerification
import app.repair.parts.SalesOrderReplacementPart
import app.repair.parts.UnitInformation as UnitInformationModel
import app.usecase.AccountUseCase
import app.usecase.FullNameUseCase
import app.usecase.UserEmailUseCase
import app.warranty.repository.WarrantyRepository
import io.reactivex.Single

internal class ClaimDraftUseCaseImpl(
    private val warrantyClaimsRepository: WarrantyRepository,
    private val getUserCurrentSelectedAccountUseCase: AccountUseCase,
    private val getUserEmailUseCase: UserEmailUseCase,
    private val getUserFullNameUseCase: FullNameUseCase
) : ClaimDraftUseCase {

    /**
     * The account, name and email are read when this method is called, not when the returned
     * Single is subscribed. A Single that is held and subscribed later still carries the earlier
     * values.
     */
    override fun createClaimDraft(
        serialNumber: String,
        claimType: Int,
        unitInformationModel: UnitInformationModel,
        selectedFailedParts: List<SalesOrderReplacementPart>
    ): Single<OrderVerification> = warrantyClaimsRepository.getCreditMemoValidate(
        serialNumber = serialNumber,
        account = getUserCurrentSelectedAccountUseCase.getAccount(),
        model = unitInformationModel,
        updateBy = getUserFullNameUseCase.value(),
        emailUseCase = getUserEmailUseCase.value(),
        claimTypeCode = claimType,
        billOfMaterials = selectedFailedParts
    )
}
