/*
 * Contract for a yes-or-no check that a branch is within range.
 */
package dalratro.domain

import com.selveno.domain.models.branchInformation.DataBranchInformation

interface WithinRangeChecker {

    fun isWithinRange(dataBranchInformation: DataBranchInformation): Boolean

}
