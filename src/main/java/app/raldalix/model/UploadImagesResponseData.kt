/*
 * Describes one uploaded file: its download and preview URLs, its name, and its content size as an
 * Int, each null when the JSON omits it.
 */
package app.raldalix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UploadImagesResponseData(
    @Expose
    @SerializedName("download_url")
    val downloadUrl: String? = null,
    @Expose
    @SerializedName("content_size")
    val contentSize: Int? = null,
    @Expose
    @SerializedName("preview_url")
    val previewUrl: String? = null,
    @Expose
    @SerializedName("file_name")
    val fileName: String? = null
)
