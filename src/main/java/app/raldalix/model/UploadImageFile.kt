/*
 * One image to upload, as a base64 string. The file type defaults to "jpeg" when the caller leaves
 * it out.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class UploadImageFile(
    @SerializedName("file_type")
    val fileType: String? = "jpeg",
    @SerializedName("file_base64")
    val fileBase64: String
)
