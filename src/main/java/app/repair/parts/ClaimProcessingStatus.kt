/*
 * Each label is a fixed string distinct from the constant's name.
 */
package app.repair.parts

enum class ClaimProcessingStatus(
    val label: String
) {
    PREPARED_CREDIT("PrepareCredit"),
    READY_FOR_RETURN("ReadyForReturn"),
}
