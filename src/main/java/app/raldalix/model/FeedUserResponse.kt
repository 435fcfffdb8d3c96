/*
 * Holds the JSON "name" of a feed entry's creator, which is null if absent.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class FeedUserResponse(
    @SerializedName("name")
    var userName: String? = null
)
