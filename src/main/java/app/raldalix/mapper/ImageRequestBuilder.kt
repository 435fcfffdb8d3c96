/*
 * Builds an image-upload body for a case, sending each image string as fileBase64; returns null
 * when the case id is blank or no non-blank image remains.
 */
package app.raldalix.mapper

import app.raldalix.model.UploadImageFile
import app.raldalix.model.UploadImagesRequestBody

class ImageRequestBuilder {

    fun buildImageRequest(
        images: List<String>,
        salesforceCaseId: String
    ): UploadImagesRequestBody? {
        if (salesforceCaseId.isBlank() || images.isEmpty()) return null
        val uploadImageList = images.mapNotNull {uriString ->
            if(uriString.isNotBlank())
            UploadImageFile(fileBase64 = uriString) else null
        }

        // Covers a list that holds only blank strings.
        if(uploadImageList.isEmpty()) return null

        return UploadImagesRequestBody(
            files = uploadImageList,
            salesforceCaseId = salesforceCaseId
        )
    }
}
