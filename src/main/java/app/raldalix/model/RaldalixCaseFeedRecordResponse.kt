/*
 * Maps one case feed entry: id, body text, creator and created_date. created_date is kept as the
 * raw JSON string for callers to parse.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class RaldalixCaseFeedRecordResponse(
    @SerializedName("id")
    var feedId : String? = null,
    @SerializedName("body")
    var description: String? = null,
    @SerializedName("created_by")
    var user: FeedUserResponse,
    @SerializedName("created_date")
    var createdDate: String? = null
)
