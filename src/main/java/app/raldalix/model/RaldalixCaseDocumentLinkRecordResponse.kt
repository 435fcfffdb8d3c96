/*
 * One linked document record: the document id, the nested document object and a base64 thumbnail
 * string, each null when the JSON omits it.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class RaldalixCaseDocumentLinkRecordResponse(
    @SerializedName("content_document_id")
    val documentId: String? = null,
    @SerializedName("content_document")
    val document: DocumentResponse? = null,
    @SerializedName("thumbnail_base64")
    val thumbnailImage: String? = null
)
