/*
 * Identifies which of the three claim filter fields is meant.
 */
package app.repair.parts

enum class ClaimFilterField {
    FailedPartReturn, Status, SearchBy
}
