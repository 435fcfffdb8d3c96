/*
 * Wraps the JSON "records" array of a case's document link records, null if the key is absent.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class RaldalixCaseDocumentLinksResponse(
    @SerializedName("records")
    var records: List<RaldalixCaseDocumentLinkRecordResponse>? = null
)
