/*
 * Builds a full-document request for a case document: fileType pdf in any letter case stays pdf,
 * and any other type becomes image.
 */
package app.raldalix.mapper

import app.raldalix.cases.CaseDocument
import app.raldalix.model.GetFullDocumentRequestBody
import java.util.Locale

fun CaseDocument.toAttachmentModel(): GetFullDocumentRequestBody {
    return GetFullDocumentRequestBody(
        objectType = if (this.fileType.lowercase(Locale.getDefault()) == "pdf") fileType.lowercase(Locale.getDefault()) else "image",
        objectId = this.id,
        isBase64Format = false
    )
}
