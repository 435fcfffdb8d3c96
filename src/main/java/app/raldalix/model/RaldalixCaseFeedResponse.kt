/*
 * Maps a case feed's JSON "records" array, which is null rather than empty when absent.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class RaldalixCaseFeedResponse (
    @SerializedName("records")
    var records: List<RaldalixCaseFeedRecordResponse>? = null
)
