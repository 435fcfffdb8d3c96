/*
 * Maps one document's JSON title and file_type, and title may be null.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class DocumentResponse(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("file_type")
    var type: String
)
