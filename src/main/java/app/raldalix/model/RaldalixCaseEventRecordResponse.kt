/*
 * Gson model for one case event record, mapping snake_case JSON keys to fields; a field is null
 * when its key is absent.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class RaldalixCaseEventRecordResponse(
    @SerializedName("start_date_time")
    val startDateTime: String? = null,
    @SerializedName("subject")
    val subject: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("owner")
    val owner: RaldalixCaseOwnerResponse? = null
)
