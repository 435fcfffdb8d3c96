/*
 * Holds one error entry from a verification response, with severity given both as a number and as
 * a string; friendly_message is read into source, and item_guid is the only nullable property.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class RheemWarrantyErrorResponse(
    @SerializedName("friendly_message") var source: String,
    @SerializedName("item_guid") var itemGuid: String?,
    @SerializedName("level_string") var errorType: String,
    @SerializedName("severity") var severityLevel: Int,
    @SerializedName("severity_string") var errorSeverity: String
)
