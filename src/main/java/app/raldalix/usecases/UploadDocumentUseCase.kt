/*
 * Contract for sending one CaseDocument and emitting the DocumentUploaded result.
 */
package app.raldalix.usecases

import app.raldalix.cases.CaseDocument
import app.raldalix.cases.DocumentUploaded
import io.reactivex.rxjava3.core.Single

interface UploadDocumentUseCase {
    fun uploadDocument(caseDocument: CaseDocument): Single<DocumentUploaded>
}
