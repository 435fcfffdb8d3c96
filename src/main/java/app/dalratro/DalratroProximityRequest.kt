/*
 * Gson request body reporting whether the user is at a branch for a list of check-ins, with
 * hand-written equality over its three fields.
 */
package app.dalratro

import com.google.gson.annotations.SerializedName

/**
 * isUserAtBranch defaults to true, so at_branch is sent true unless a caller passes false.
 */
class DalratroProximityRequest(

        @SerializedName("branch_id")
        private val branchId: String,


        @SerializedName("checkins")
        private val checkIns: List<CheckIn>,


        @SerializedName("at_branch")
        private val isUserAtBranch: Boolean = true
) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DalratroProximityRequest) return false

        if (branchId != other.branchId) return false
        if (checkIns != other.checkIns) return false
        if (isUserAtBranch != other.isUserAtBranch) return false

        return true
    }

    /**
     * With at_branch true the result is 31*(31*branchId hash + checkIns hash) + 1.
     */
    override fun hashCode(): Int {
        var result = branchId.hashCode()
        result = 31 * result + checkIns.hashCode()
        result = 31 * result + (if (isUserAtBranch) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "DalratroProximityRequest(branchId=$branchId, checkIns=$checkIns, isUserAtBranch=$isUserAtBranch)"
    }


}
