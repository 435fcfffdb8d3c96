/*
 * A comment on a case, with its author, text, creation instant and timestamp text.
 */
package app.raldalix.cases

import java.time.Instant

data class CaseComment(
    val id: String,
    val userName: String,
    val description: String,
    val createdDate: Instant?,
    val timestamp: String?
)
