/*
 * Result of createCase: the new case's id, a success flag and any errors.
 */
package app.raldalix.cases

data class CaseCreated(
    val caseId: String,
    val success: Boolean,
    val errors: List<*>?
)
