/*
 * Describes a QA code entry with a mutable selection flag that defaults to false.
 */
package app.repair.parts

data class QaCode(
    val description: String,
    val id: String,
    val isActive: Boolean,
    val isPartOfGenericList: Boolean,
    var isSelected: Boolean = false
)
