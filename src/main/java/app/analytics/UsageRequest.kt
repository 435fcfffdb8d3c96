/*
 * Usage report body; Gson sends actionType and actionDetail as action_type and action_detail.
 */
package app.analytics

import com.google.gson.annotations.SerializedName

data class UsageRequest(
    @SerializedName("date")
    val date: String,
    @SerializedName("action_type")
    val actionType: String,
    @SerializedName("action_detail")
    val actionDetail: String,
    @SerializedName("role")
    val role: String
)
