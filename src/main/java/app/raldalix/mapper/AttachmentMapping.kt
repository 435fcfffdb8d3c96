package app.raldalix.mapper

import app.raldalix.cases.CaseDocument
import app.raldalix.model.FullDocumentRequestBody
import java.util.Locale

fun CaseDocument.toAttachmentModel(): FullDocumentRequestBody {
    // Only a "pdf" type in any case keeps its name, e.g. "PDF" becomes "pdf"; every other type
    // becomes "image".
    return FullDocumentRequestBody(
        fileSubject = if (this.fileType.lowercase(Locale.getDefault()) == "pdf") fileType.lowercase(Locale.getDefault()) else "image",
        documentId = this.id,
        isCustomerResponse = false
    )
}
