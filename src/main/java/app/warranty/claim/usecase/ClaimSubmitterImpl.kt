/*
 * Submits a claim by passing the caller's serial number, unit information and chosen replacement
 * parts to the repository's sales-order-create call. The repository also receives user context:
 * the selected account, full name, email and preferred branch id. The arguments are the same as
 * the claim creator's, but this call yields an add-to-cart result.
 */
package app.warranty.claim.usecase

import app.usecase.AccountUseCase
import app.usecase.FullNameUseCase
import app.usecase.StringProvider
import app.usecase.UserEmailUseCase
import app.repair.parts.AddToCartResult
import app.repair.parts.FailedPart
import app.repair.parts.UnitInformation as UnitInformationModel
import app.warranty.repository.WarrantyRepository

class ClaimSubmitterImpl(
    private val warrantyClaimsRepository: WarrantyRepository,
    private val getPreferredBranchIdUseCase: StringProvider,
    private val getUserCurrentSelectedAccountUseCase: AccountUseCase,
    private val getUserEmailUseCase: UserEmailUseCase,
    private val getUserFullNameUseCase: FullNameUseCase
) : ClaimSubmitter {

    override fun submitClaim(
        serialNumber: String,
        unitInformationModel: UnitInformationModel,
        selectedReplacements: List<FailedPart>
    ): io.reactivex.Single<AddToCartResult> {

        // The four user values are read eagerly when submitClaim runs, not on subscription. They
        // are passed by position, so their order must match the repository signature.
        return warrantyClaimsRepository.getSalesOrderCreate(
                serialNumber,
                getUserCurrentSelectedAccountUseCase.getAccount(),
                unitInformationModel,
                getUserFullNameUseCase.value(),
                getUserEmailUseCase.value(),
                getPreferredBranchIdUseCase.getString(),
                selectedReplacements
        )
    }
}
