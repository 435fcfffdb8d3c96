/*
 * Maps the SMS history's JSON "records" array, which is null rather than empty when absent.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class RaldalixCaseSmsResponse(
    @SerializedName("records")
    var records: List<RaldalixCaseSmsRecordResponse>? = null
)
