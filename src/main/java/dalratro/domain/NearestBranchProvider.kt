/*
 * Contract for the nearest branch, a nullable result that callers must handle.
 */
package dalratro.domain

import com.selveno.domain.models.branchInformation.DataBranchInformation

interface NearestBranchProvider {

    fun getNearestBranch(): DataBranchInformation?

}
