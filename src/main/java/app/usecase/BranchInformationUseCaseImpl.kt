/*
 * Returns the branchInformation property of the injected BranchLookup on every call, without
 * caching it in this class.
 */
package app.usecase

import app.api.response.BranchLookup
import com.selveno.domain.models.branchInformation.DataBranchInformation

class BranchInformationUseCaseImpl(
    private val branchInformationRepository: BranchLookup
) : BranchInformationUseCase {

    override fun value(): DataBranchInformation = branchInformationRepository.branchInformation

}
