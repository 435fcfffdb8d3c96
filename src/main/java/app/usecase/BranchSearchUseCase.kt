/*
 * Declares a branch search around optional coordinates within an integer radius, returning a
 * Single.
 */
package app.usecase

import com.selveno.domain.models.branchInformation.BranchInformation

interface BranchSearchUseCase {
    fun searchBranches(
        longitude: Double?,
        latitude: Double?,
        radius: Int
    ): io.reactivex.rxjava3.core.Single<BranchInformation>
}
