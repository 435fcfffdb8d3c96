/*
 * Identifies a claim's status for one item and unit serial number, with all four fields non-null
 * strings.
 */
package app.repair.parts

class WarrantyStatus(
    val claimId: String,
    val itemGuid: String,
    val status: String,
    val unitSerialNumber: String,

    ) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WarrantyStatus) return false

        // Two statuses are equal only when claim id, item GUID, status text and serial number all
        // match exactly; string comparison is case-sensitive.
        if (claimId != other.claimId) return false
        if (itemGuid != other.itemGuid) return false
        if (status != other.status) return false
        if (unitSerialNumber != other.unitSerialNumber) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash folds in the same four fields in declaration order.
        var result = claimId.hashCode()
        result = 31 * result + itemGuid.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + unitSerialNumber.hashCode()
        return result
    }

    override fun toString(): String {
        return "WarrantyStatus(claimId=$claimId, itemGuid=$itemGuid, status=$status, unitSerialNumber=$unitSerialNumber)"
    }


}
