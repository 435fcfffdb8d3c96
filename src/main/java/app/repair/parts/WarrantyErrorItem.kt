/*
 * Describes a warranty error entry classified by its type and severity strings.
 */
package app.repair.parts

data class WarrantyErrorItem(
    val description: String,
    val micronItemId: String,
    val errorType: String,
    val errorSeverity: String,
) {
    /**
     * Matches "Error" in any letter case.
     */
    val isError: Boolean get() = errorSeverity.equals(other = "Error", ignoreCase = true)
    /**
     * Uses the same case-insensitive check against "Part".
     */
    val isPart: Boolean get() = errorType.equals(other = "Part", ignoreCase = true)
}
