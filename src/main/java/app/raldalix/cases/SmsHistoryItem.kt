/*
 * One SMS of a case's history, with user name, text, creation instant and timestamp text.
 */
package app.raldalix.cases

import java.time.Instant

data class SmsHistoryItem(
    val userName: String,
    val message: String,
    val createdDate: Instant?,
    val timestamp: String?
)
