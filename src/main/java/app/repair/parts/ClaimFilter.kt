/*
 * Carries claim search criteria: a date range, three descriptor-based choices, free search text,
 * branch and account, each optional. Gson writes them under the snake_case keys, and equality and
 * hash cover all eight fields.
 */
package app.repair.parts

import com.google.gson.annotations.SerializedName
import com.selveno.domain.models.branchInformation.DataBranchInformation

class ClaimFilter(
    @SerializedName("from_date") var fromDate: String?,
    @SerializedName("to_date") var toDate: String?,
    @SerializedName("failed_part_to_return") var failedPartToReturn: FilterFieldDescriptorData?,
    @SerializedName("claim_status") var claimStatus: FilterFieldDescriptorData?,
    @SerializedName("search_term") var searchTerm: FilterFieldDescriptorData?,
    @SerializedName("to_search") var toSearch: String?,
    @SerializedName("branch") var branch: DataBranchInformation?,
    @SerializedName("account") var account: Int?

) {
    /**
     * Equality delegates to the equals of FilterFieldDescriptorData and DataBranchInformation, so
     * those types decide when two filters with matching descriptors or branches count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClaimFilter) return false

        if (fromDate != other.fromDate) return false
        if (toDate != other.toDate) return false
        if (failedPartToReturn != other.failedPartToReturn) return false
        if (claimStatus != other.claimStatus) return false
        if (searchTerm != other.searchTerm) return false
        if (toSearch != other.toSearch) return false
        if (branch != other.branch) return false
        if (account != other.account) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field adds 0 and each step multiplies by 31 with Int wraparound; a filter with
        // every field null hashes to 0, and two filters differing only in account 1 versus 2 hash
        // exactly 1 apart.
        var result = fromDate?.hashCode() ?: 0
        result = 31 * result + (toDate?.hashCode() ?: 0)
        result = 31 * result + (failedPartToReturn?.hashCode() ?: 0)
        result = 31 * result + (claimStatus?.hashCode() ?: 0)
        result = 31 * result + (searchTerm?.hashCode() ?: 0)
        result = 31 * result + (toSearch?.hashCode() ?: 0)
        result = 31 * result + (branch?.hashCode() ?: 0)
        result = 31 * result + (account?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ClaimFilter(fromDate=$fromDate, toDate=$toDate, failedPartToReturn=$failedPartToReturn, claimStatus=$claimStatus, searchTerm=$searchTerm, toSearch=$toSearch, branch=$branch, account=$account)"
    }

}
