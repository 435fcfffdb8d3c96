/*
 * Adapts the branch lookup to StringProvider by returning its current branch id.
 */
package app.usecase

import app.api.response.BranchLookup

class BranchInfoProvider(
    private val branchInformationRepository: BranchLookup
) : StringProvider {

    override fun getString(): String {
        return branchInformationRepository.currentBranchId
    }

}
