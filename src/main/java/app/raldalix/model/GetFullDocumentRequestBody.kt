/*
 * Request body that names an object by its type and id, with a flag asking for the document back
 * in base64.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class GetFullDocumentRequestBody(
    @SerializedName("object_type")
    val objectType: String,
    @SerializedName("object_id")
    val objectId: String,
    @SerializedName("base_64_format")
    val isBase64Format: Boolean
)
