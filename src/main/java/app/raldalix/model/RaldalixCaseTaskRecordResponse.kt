/*
 * One task record on a case: subject, description, an activity date kept as an unparsed string,
 * and a nested owner holding the owner's name.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class RaldalixCaseTaskRecordResponse(
    @SerializedName("subject")
    val subject: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("activity_date")
    val activityDate: String? = null,
    @SerializedName("owner")
    val owner: OwnerData? = null
)
