/*
 * Pairs a unit's failed parts with its generic QA codes and gives the pair value equality instead
 * of identity.
 */
package app.repair.parts

class BillOfMaterials(
    val failedParts: List<FailedPart>,
    val genericQaCodes: List<QaCode>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BillOfMaterials) return false

        // List equality is element-wise and order-sensitive, so the same parts in another order
        // make the two bills unequal.
        if (failedParts != other.failedParts) return false
        if (genericQaCodes != other.genericQaCodes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = failedParts.hashCode()
        result = 31 * result + genericQaCodes.hashCode()
        return result
    }

    override fun toString(): String {
        return "BillOfMaterials(failedParts=$failedParts, genericQaCodes=$genericQaCodes)"
    }
}
