/*
 * Maps an upload response to attachment items; only files that carry a download URL are kept, and
 * that URL becomes imagePath.
 */
package app.raldalix.mapper

import app.raldalix.cases.AttachmentItem
import app.raldalix.model.UploadImagesResponse

class AttachmentListMapper {

    fun toAttachments(response: UploadImagesResponse?): List<AttachmentItem>? {
        val attachmentsList = mutableListOf<AttachmentItem>()
        response?.data?.forEach { file ->
            val item = file.downloadUrl?.let {
                AttachmentItem(
                    imagePath = it,
                    previewImagePath = file.previewUrl,
                    fileName = file.fileName,
                )
            }
            item?.let { attachmentsList.add(element = it) }
        }
        // A missing response, missing data, or no file with a download URL all give null, never an
        // empty list.
        if (attachmentsList.isNotEmpty()) {
            return attachmentsList.toList()
        }
        return null
    }
}
