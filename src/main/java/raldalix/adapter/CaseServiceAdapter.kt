/*
 * Exposes CaseService through the RaldalixRepository interface so repository callers reach the
 * remote case calls. Each method calls CaseService as soon as it is invoked and returns its Rx
 * type. The request itself runs only on subscription, but anything CaseService throws while
 * building the stream is thrown straight to the caller here.
 */
package raldalix.adapter

import app.raldalix.cases.AddCommentModel
import app.raldalix.cases.CaseCreated
import app.raldalix.cases.CaseDocument
import app.raldalix.cases.CreateCaseRequest
import app.raldalix.cases.DocumentUploaded
import app.raldalix.cases.RaldalixCase
import app.raldalix.cases.RaldalixCaseDetails
import app.raldalix.repository.RaldalixRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import raldalix.service.CaseService

/**
 * Presents CaseService as a RaldalixRepository. Every member except uploadImages delegates
 * directly.
 */
class CaseServiceAdapter(private val remotely: CaseService) : RaldalixRepository {

    override fun fetchCaseDocument(caseDocument: CaseDocument): Single<DocumentUploaded> =
        remotely.fetchCaseDocument(caseDocument)

    override fun createCase(createCaseRequestModel: CreateCaseRequest): Single<CaseCreated> =
        remotely.createCase(createCaseRequestModel)

    override fun addComment(caseId: Int, salesforceCaseId: String, comment: String?): Completable =
        remotely.addComment(caseId, salesforceCaseId, comment)

    override fun submitCustomerCase(salesForceId: String, comment: String,
                                    caseNumber: String,
                                    firstName: String, lastName: String) : Single<AddCommentModel> {
        return remotely.submitCustomerCase(salesForceId, comment, caseNumber, firstName, lastName)
    }

    /**
     * Completable.fromSingle drops the List<AttachmentItem> result. It completes when the upload
     * Single succeeds and passes its error through, so repository callers cannot see the
     * attachment items.
     */
    override fun uploadImages(images: List<String>, salesforceCaseId: String): Completable =
        Completable.fromSingle(remotely.uploadImages(images, salesforceCaseId))

    override fun getCustomerCases(customers: String, limit: Int, startDate: String?) : Single<List<RaldalixCase>> {
        return remotely.getCustomerCases(customers, limit, startDate)
    }

    /**
     * The case id is a String here, while addComment identifies a case by an Int caseId plus a
     * salesforceCaseId.
     */
    override fun getCaseById(id: String): Single<RaldalixCaseDetails> {
        return remotely.getCaseById(id)
    }


}
