/*
 * Upload request that pairs a list of base64 image files with the id of the case they attach to.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class UploadImagesRequestBody(
    @SerializedName("files")
    val files: List<UploadImageFile>,
    @SerializedName("salesforce_id")
    val salesforceCaseId: String
)
