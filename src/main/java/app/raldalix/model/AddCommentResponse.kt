/*
 * Reads the JSON "id" of an add-comment reply into salesforceId, which is null when absent.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class AddCommentResponse(
    @SerializedName("id")
    val salesforceId: String? = null
)
