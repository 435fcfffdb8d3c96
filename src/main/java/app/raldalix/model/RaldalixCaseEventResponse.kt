/*
 * Maps a case's JSON "records" event list, which is null rather than empty when absent.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class RaldalixCaseEventResponse(
    @SerializedName("records")
    var eventRecords: List<RaldalixCaseEventRecordResponse>? = null
)
