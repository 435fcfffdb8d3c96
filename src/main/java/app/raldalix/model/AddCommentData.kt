/*
 * Wraps the add-comment reply, reading its JSON "data" object into comment, which stays null when
 * absent.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class AddCommentData(
    @SerializedName("data")
    val comment: AddCommentResponse? = null
)
