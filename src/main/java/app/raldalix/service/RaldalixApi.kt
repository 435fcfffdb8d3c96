/*
 * Declares the Retrofit HTTP calls for support cases: list, details, create, comment, image
 * upload, document fetch and rating. Each method posts its request object as the body and returns
 * a cold Single, so nothing is sent until subscription, and each subscription sends a new request.
 * Wrapping results in Response means HTTP error statuses arrive as successful emissions to check
 * with isSuccessful, while network and conversion failures arrive through onError.
 */
package app.raldalix.service

import app.raldalix.model.AddCommentData
import app.raldalix.model.AddCommentRequestBody
import app.raldalix.model.GetRaldalixCaseDetailsData
import app.raldalix.model.CaseDetailsRequestBody
import app.raldalix.model.CreateRaldalixCaseRequestBody
import app.raldalix.model.CreateRaldalixCaseResponse
import app.raldalix.model.GetFullDocumentRequestBody
import app.raldalix.model.GetRaldalixCasesData
import app.raldalix.model.GetRaldalixCasesRequestBody
import app.raldalix.model.RateTechnicalSupportRequestBody
import app.raldalix.model.RateTechnicalSupportResponse
import app.raldalix.model.UploadImagesRequestBody
import app.raldalix.model.UploadImagesResponse
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface RaldalixApi {

    /**
     * Paths start with a slash, so Retrofit resolves them against the base URL's host and drops
     * any path the base URL carries.
     */
    @POST("/api/v1/salesforce/customer/case/comment")
    fun addComment(@Body addCommentRequestBody: AddCommentRequestBody):
            Single<Response<AddCommentData>>

    @POST("/api/v1/salesforce/customer/cases")
    fun getRaldalixCases(@Body getRaldalixCasesRequestBody: GetRaldalixCasesRequestBody):
            Single<Response<GetRaldalixCasesData>>

    @POST("/api/v1/salesforce/customer/casedetails")
    fun getRaldalixDetails(@Body getRaldalixDetailsRequestBody: CaseDetailsRequestBody):
            Single<Response<GetRaldalixCaseDetailsData>>

    @POST("/api/v1/salesforce/customer/case/create")
    fun createRaldalixCase(@Body createRaldalixCaseRequestBody: CreateRaldalixCaseRequestBody):
            Single<Response<CreateRaldalixCaseResponse>>

    @POST("/api/v1/salesforce/customer/case/object")
    fun getFullDocument(@Body getFullDocumentRequestBody: GetFullDocumentRequestBody):
            Single<Response<ResponseBody>>

    @POST("/api/v1/salesforce/customer/case/image")
    fun uploadImages(@Body uploadImagesRequestBody: UploadImagesRequestBody):
            Single<Response<UploadImagesResponse>>

    @POST("/api/v1/salesforce/customer/case/rate")
    fun rateTechnicalSupport(@Body rateTechnicalSupportRequestBody: RateTechnicalSupportRequestBody):
            Single<Response<RateTechnicalSupportResponse>>

}
