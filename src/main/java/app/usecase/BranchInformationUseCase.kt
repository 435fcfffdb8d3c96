/*
 * Supplies the branch information data to callers.
 */
package app.usecase

import com.selveno.domain.models.branchInformation.DataBranchInformation

interface BranchInformationUseCase {

    fun value(): DataBranchInformation
}
