/*
 * Data for one case in a list; only caseId, caseNumber and description are required, and every
 * other field defaults to null.
 */
package app.raldalix.cases

import java.time.Instant

data class RaldalixCase(
    val caseId: String,
    val caseNumber: String,
    val status: String? = null,
    val modelNumber: String? = null,
    val serialNumber:String? = null,
    val callScheduledDate: String? = null,
    val createdDateInstant: Instant? = null,
    val description: String,
    val comments: List<CaseComment>? = null,
    val documents: List<CaseDocument>? = null
) {
    /**
     * Computed on each read; true for any non-null date, even an empty string.
     */
    val hasCallScheduledDate: Boolean
        get() = callScheduledDate != null
}
