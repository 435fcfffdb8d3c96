/*
 * Wraps the JSON "records" array of a case's task records, null when the key is missing.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class RaldalixCaseTaskResponse(
    @SerializedName("records")
    var records: List<RaldalixCaseTaskRecordResponse>? = null
)
