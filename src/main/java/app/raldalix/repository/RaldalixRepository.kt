/*
 * Declares the case operations as RxJava 3 sources. Reads and creations emit one value as a
 * Single. Adding a comment and uploading images only signal completion or an error as a
 * Completable, so callers learn nothing but success from them.
 */
package app.raldalix.repository

import app.raldalix.cases.AddCommentModel
import app.raldalix.cases.CaseCreated
import app.raldalix.cases.CaseDocument
import app.raldalix.cases.CreateCaseRequest
import app.raldalix.cases.DocumentUploaded
import app.raldalix.cases.RaldalixCase
import app.raldalix.cases.RaldalixCaseDetails
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface RaldalixRepository {

    fun fetchCaseDocument(caseDocument: CaseDocument): Single<DocumentUploaded>

    fun createCase(createCaseRequestModel: CreateCaseRequest): Single<CaseCreated>

    /**
     * Takes both a numeric case id and a salesforce case id; the comment text may be null.
     */
    fun addComment(caseId: Int, salesforceCaseId: String, comment: String?): Completable

    fun submitCustomerCase(salesForceId: String, comment: String, caseNumber: String,
                           firstName: String, lastName: String): Single<AddCommentModel>

    fun uploadImages(images: List<String>, salesforceCaseId: String): Completable

    /**
     * startDate may be null; limit caps how many cases the caller asks for.
     */
    fun getCustomerCases(customers: String, limit: Int, startDate: String?): Single<List<RaldalixCase>>

    fun getCaseById(id: String): Single<RaldalixCaseDetails>
}
