/*
 * Creates a claim by passing the caller's serial number, unit information and chosen replacement
 * parts to the repository's order-verification call. The repository also receives user context:
 * the selected account, full name, email and preferred branch id. The repository's Single is
 * returned as is, so the result and any failure come straight from it.
 */
package app.warranty.claim.usecase

import app.usecase.AccountUseCase
import app.usecase.FullNameUseCase
import app.usecase.StringProvider
import app.usecase.UserEmailUseCase
import app.repair.parts.FailedPart
import app.repair.parts.OrderVerification
import app.repair.parts.UnitInformation as UnitInformationModel
import app.warranty.repository.WarrantyRepository

class ClaimCreatorImpl(
    private val warrantyClaimsRepository: WarrantyRepository,
    private val getPreferredBranchIdUseCase: StringProvider,
    private val getUserCurrentSelectedAccountUseCase: AccountUseCase,
    private val getUserEmailUseCase: UserEmailUseCase,
    private val getUserFullNameUseCase: FullNameUseCase
) : ClaimCreator {

    override fun createClaim(
        serialNumber: String,
        unitInformationModel: UnitInformationModel,
        selectedReplacements: List<FailedPart>
    ): io.reactivex.Single<OrderVerification> {

        // The four user values are read eagerly when createClaim runs, not on subscription. They
        // are passed by position, so their order must match the repository signature.
        return warrantyClaimsRepository.getNewOrderVerification(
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
