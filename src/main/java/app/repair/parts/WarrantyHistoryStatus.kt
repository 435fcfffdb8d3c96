/*
 * One status entry with its update time, both kept as strings and compared by value.
 */
package app.repair.parts

class WarrantyHistoryStatus(
    val status :String,
    val updateDateTime : String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WarrantyHistoryStatus) return false

        if (status != other.status) return false
        if (updateDateTime != other.updateDateTime) return false

        return true
    }

    override fun hashCode(): Int {
        // For status "a" (hash 97) and time "b" (hash 98), the result is 31 * 97 + 98 = 3105.
        var result = status.hashCode()
        result = 31 * result + updateDateTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "WarrantyHistoryStatus(status=$status, updateDateTime=$updateDateTime)"
    }
}
