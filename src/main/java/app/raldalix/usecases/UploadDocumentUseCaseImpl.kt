/*
 * Implements document upload by delegating to the repository's fetchCaseDocument with the same
 * document and returning its Single.
 */
package app.raldalix.usecases

import app.raldalix.cases.CaseDocument
import app.raldalix.cases.DocumentUploaded
import app.raldalix.repository.RaldalixRepository
import io.reactivex.rxjava3.core.Single

class UploadDocumentUseCaseImpl(private val raldalixRepository: RaldalixRepository):UploadDocumentUseCase {
    override fun uploadDocument(caseDocument: CaseDocument): Single<DocumentUploaded> {
        return raldalixRepository.fetchCaseDocument(caseDocument)
    }
}
