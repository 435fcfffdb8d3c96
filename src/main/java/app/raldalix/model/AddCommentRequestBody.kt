/*
 * Request body for adding a comment to a case. Gson writes each of the five required strings under
 * its snake_case SerializedName key.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class AddCommentRequestBody(
    @SerializedName("salesforce_id")
    val salesforceId: String,
    @SerializedName("case_number")
    val caseNumber: String,
    @SerializedName("comment")
    val comment: String,
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("last_name")
    val lastName: String
)
