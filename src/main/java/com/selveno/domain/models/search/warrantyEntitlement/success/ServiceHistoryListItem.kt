/*
 * Holds the failed and replacement parts of one service history entry and gives it value
 * semantics: equality, hash and text all come from the two nullable lists.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success

class ServiceHistoryListItem(
    val failedParts: List<FailedPart>?,
    val replacementParts: List<ReplacementPart>?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServiceHistoryListItem) return false

        if (failedParts != other.failedParts) return false
        if (replacementParts != other.replacementParts) return false

        return true
    }

    override fun hashCode(): Int {
        // A null list counts as 0, and the 31 multiplier makes order matter, so swapping the two
        // lists changes the hash.
        var result = failedParts?.hashCode() ?: 0
        result = 31 * result + (replacementParts?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ServiceHistoryListItem(failedParts=$failedParts, replacementParts=$replacementParts)"
    }
}
