/*
 * Declares branch lookup: current coordinates, branch information and branch id as read-only
 * properties, a distance taken from a nullable Float, and a proximity search returning one Single
 * result.
 */
package app.api.response

import com.selveno.domain.models.branchInformation.BranchInformation
import com.selveno.domain.models.branchInformation.DataBranchInformation
import io.reactivex.rxjava3.core.Single

interface BranchLookup {
    val latitude: Double
    val longitude: Double
    val branchInformation: DataBranchInformation
    val currentBranchId: String

    fun distanceTo(branchInformation: Float?): Double

    fun findBranches(
        latitude: Double,
        longitude: Double,
        proximity: Int
    ): Single<BranchInformation>
}
