/*
 * An attachment with its image path; the preview path and file name are optional.
 */
package app.raldalix.cases

data class AttachmentItem(
    val imagePath: String,
    val previewImagePath: String?,
    val fileName: String?
)
