/*
 * Request body for rating support on a case. The Kotlin names differ from the JSON keys "feedback"
 * and "salesforce_id", and the comment may be null.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class RateTechnicalSupportRequestBody(
    @SerializedName("feedback")
    val rating: Int,
    @SerializedName("salesforce_id")
    val salesforceCaseId: String,
    @SerializedName("comment")
    val comment: String?
)
