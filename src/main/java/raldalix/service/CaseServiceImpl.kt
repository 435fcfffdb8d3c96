package raldalix.service

import app.raldalix.cases.AddCommentModel
import app.raldalix.cases.AttachmentItem
import app.raldalix.cases.CaseCreated
import app.raldalix.cases.CaseDocument
import app.raldalix.cases.CreateCaseRequest
import app.raldalix.cases.DocumentUploaded
import app.raldalix.cases.RaldalixCase
import app.raldalix.cases.RaldalixCaseDetails
import app.raldalix.service.RaldalixService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * Every call forwards to RaldalixService unchanged, with no mapping, retries or threading. Errors
 * and scheduling are whatever that service produces.
 */
class CaseServiceImpl(private val raldalixService: RaldalixService) :
    CaseService {

    override fun fetchCaseDocument(caseDocument: CaseDocument): Single<DocumentUploaded> =
        raldalixService.fetchCaseDocument(caseDocument)

    override fun createCase(createCaseRequestModel: CreateCaseRequest): Single<CaseCreated> =
        raldalixService.createCase(createCaseRequestModel)

    override fun addComment(caseId: Int, salesforceCaseId: String, comment: String?): Completable =
        raldalixService.addComment(caseId, salesforceCaseId, comment)

    /**
     * All five String arguments are forwarded by position. Keep the order identical to
     * RaldalixService.submitCustomerCase, or values swap without a compile error.
     */
    override fun submitCustomerCase(salesForceId: String, comment: String,
                                    caseNumber: String, firstName: String, lastName: String
    ): Single<AddCommentModel> {
        return raldalixService.submitCustomerCase(salesForceId, comment, caseNumber, firstName, lastName)
    }

    override fun uploadImages(images: List<String>, salesforceCaseId: String): Single<List<AttachmentItem>> =
        raldalixService.uploadImages(images, salesforceCaseId)

    /**
     * customers goes positionally into RaldalixService's accountNumber parameter.
     */
    override fun getCustomerCases(customers: String, limit: Int, startDate: String?): Single<List<RaldalixCase>> =
        raldalixService.getCustomerCases(customers, limit, startDate)

    override fun getCaseById(id: String) : Single<RaldalixCaseDetails> =
        raldalixService.getCaseById(id)
}
