/*
 * Contract for the distance, in meters, from the current reference point to a branch.
 */
package dalratro.domain

import com.selveno.domain.models.branchInformation.DataBranchInformation

interface DistanceToBranchUseCase {

    fun getDistanceMeters(dataBranchInformation: DataBranchInformation): Float

}
