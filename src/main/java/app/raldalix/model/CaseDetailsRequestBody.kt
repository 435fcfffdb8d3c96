/*
 * JSON request body whose only field is serialized under the key "salesforce_id".
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class CaseDetailsRequestBody(
    @SerializedName("salesforce_id")
    val salesforceId: String
)
