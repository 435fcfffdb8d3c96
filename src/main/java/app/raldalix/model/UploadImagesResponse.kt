/*
 * Upload reply whose "data" array holds the uploaded file results, null if the key is absent.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class UploadImagesResponse(
    @SerializedName("data")
    val data: List<UploadImagesResponseData>? = null
)
