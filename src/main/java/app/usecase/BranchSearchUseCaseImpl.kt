/*
 * Runs a branch search through the lookup and fills in any missing coordinate from the lookup's
 * own stored longitude or latitude.
 */
package app.usecase

import app.api.response.BranchLookup
import com.selveno.domain.models.branchInformation.BranchInformation

class BranchSearchUseCaseImpl(
    private val branchInformationRepository: BranchLookup
) : BranchSearchUseCase {
    override fun searchBranches(
        longitude: Double?,
        latitude: Double?,
        radius: Int
    ): io.reactivex.rxjava3.core.Single<BranchInformation> {
        // Each coordinate falls back on its own, so passing only latitude pairs it with the stored
        // longitude; radius is passed through as proximity.
        return branchInformationRepository.findBranches(
            longitude = longitude ?: branchInformationRepository.longitude,
            latitude = latitude ?: branchInformationRepository.latitude,
            proximity = radius
        )
    }
}
