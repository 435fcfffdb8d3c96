/*
 * Wraps each call of the remote case API in an RxJava Single or Completable for the rest of the
 * app. Every method builds a request body, sends it through the injected RaldalixApi, and then
 * uses a flatMap to turn the response into either a mapped domain value or an error. A
 * non-successful response becomes a Throwable error, and so does a body that is missing or that
 * its mapper cannot map. Each chain then logs its success or its error under one shared tag. The
 * class keeps no mutable state, so its calls are independent of each other.
 */
package app.raldalix.service

import app.push.Logger
import app.raldalix.cases.AddCommentModel
import app.raldalix.cases.AttachmentItem
import app.raldalix.cases.CaseCreated
import app.raldalix.cases.CaseDocument
import app.raldalix.cases.CreateCaseRequest
import app.raldalix.cases.DocumentUploaded
import app.raldalix.cases.RaldalixCase
import app.raldalix.cases.RaldalixCaseDetails
import app.raldalix.mapper.AttachmentListMapper
import app.raldalix.mapper.CaseFieldChecker
import app.raldalix.mapper.CaseResponseMapper
import app.raldalix.mapper.CreateCaseMapper
import app.raldalix.mapper.ImageRequestBuilder
import app.raldalix.mapper.toAttachmentModel
import app.raldalix.mapper.toCaseDetail
import app.raldalix.mapper.toCaseReference
import app.raldalix.mapper.toRaldalixCases
import app.raldalix.model.AddCommentRequestBody
import app.raldalix.model.CaseDetailsRequestBody
import app.raldalix.model.GetRaldalixCasesRequestBody
import app.raldalix.model.RateTechnicalSupportRequestBody
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Only createCase uses the two injected mappers. The other methods build their checkers and
 * mappers inline, creating a new one on each call.
 */
class RaldalixServiceImpl(
	private val raldalixApiService: RaldalixApi,
	private val logger: Logger,
	private val createCaseRequestMapper: CreateCaseMapper,
	private val createCaseResponseMapper: CaseResponseMapper,
) : RaldalixService {
	companion object {
		/**
		 * The simple class name is the tag on every log line this class writes.
		 */
		private val TAG = RaldalixServiceImpl::class.java.simpleName
	}

	override fun fetchCaseDocument(caseDocument: CaseDocument): Single<DocumentUploaded> {
		// One attachment model serves as the request and also supplies the objectType carried in
		// the result.
		val getFullImageRequestBody = caseDocument.toAttachmentModel()

		return raldalixApiService.getFullDocument(getFullImageRequestBody)
			.flatMap { response ->
				if (response.isSuccessful) {
					// The body's byte stream is passed into DocumentUploaded without being read
					// here, so whatever receives the result does the reading.
					response.body()?.byteStream()?.let { bodyByteStream ->
						Single.just(
							DocumentUploaded(
								bodyByteStream,
								caseDocument.title,
								getFullImageRequestBody.objectType
							)
						)
					} ?: Single.error(Throwable("Data on data object of raldalix get full image is invalid"))
				} else {
					Single.error(Throwable("There was an error in the raldalix get full image request."))
				}
			}
			.doOnSuccess {
				logger.logLevel(Logger.VERBOSE_LEVEL, TAG, "onSuccess/getFullDocument")
			}
			.doOnError {
				// Only this method reports errors through logLevelWithCrash; every other method
				// logs errors with logLevel.
				logger.logLevelWithCrash(Logger.ERROR_LEVEL, TAG, "onError/getFullDocument. ${it.message}", true)
			}
	}

	override fun createCase(createCaseRequestModel: CreateCaseRequest): Single<CaseCreated> {
		// The request is converted by the injected create mapper before it is sent, so the API
		// never sees the raw CreateCaseRequest.
		return raldalixApiService.createRaldalixCase(createCaseRequestMapper.toCaseModel(createCaseRequestModel))
			.flatMap { response ->
				if (response.isSuccessful) {
					// A null from toCaseResult is turned into an error, and the message includes
					// the raw response body to show which fields were missing.
					createCaseResponseMapper.toCaseResult(response.body())?.let { Single.just(it) }
						?: Single.error(Throwable("Some of the parameters are not coming down, response is invalid ${response.body()}"))
				} else {
					Single.error(Throwable("Result was unsuccessful"))
				}
			}
			.doOnSuccess {
				logger.logLevel(Logger.VERBOSE_LEVEL, TAG, "onSuccess/createCase")
			}
			.doOnError {
				logger.logLevel(Logger.ERROR_LEVEL, TAG, "onError/createCase. ${it.message}")
			}
	}

	override fun addComment(rating: Int, salesforceCaseId: String, comment: String?): Completable {
		// The API call is rateTechnicalSupport, which sends the rating, the case id and the
		// possibly null comment. The resulting Completable carries no value.
		return raldalixApiService.rateTechnicalSupport(RateTechnicalSupportRequestBody(rating, salesforceCaseId, comment))
			.flatMapCompletable { response ->
				if (response.isSuccessful) {
					// A response that is successful but whose body fails hasValue still ends in an
					// error, so a successful HTTP status alone does not complete this call.
					if (CaseFieldChecker().hasValue(response.body())) {
						Completable.complete()
					} else {
						Completable.error(Throwable("Data does not contain correct format. ${response.body()}"))
					}
				} else {
					Completable.error(Throwable("Result was unsuccessful"))
				}
			}
			.doOnComplete {
				logger.logLevel(Logger.VERBOSE_LEVEL, TAG, "onSuccess/rateTechnicalSupport")
			}
			.doOnError {
				logger.logLevel(Logger.ERROR_LEVEL, TAG, "onError/rateTechnicalSupport. ${it.message}")
			}
	}

	override fun submitCustomerCase(
		salesForceId: String,
		comment: String,
		caseNumber: String,
		firstName: String,
		lastName: String
	): Single<AddCommentModel> {
		// The constructor arguments are in a different order from the method parameters, with
		// caseNumber before comment, so any change to either signature must keep this mapping
		// aligned.
		val addCommentRequestBody = AddCommentRequestBody(salesForceId, caseNumber, comment, firstName, lastName)
		return raldalixApiService.addComment(addCommentRequestBody)
			.flatMap { response ->
				if (response.isSuccessful) {
					// Only the comment part of the body is mapped to the returned model; the rest
					// of the body is ignored.
					response.body()?.comment?.toCaseReference()?.let { Single.just(it) }
						?: Single.error(Throwable("Data on data object of raldalix add comment is invalid"))
				} else {
					Single.error(Throwable("There was an error in the raldalix add comment request."))
				}
			}
			.doOnSuccess {
				logger.logLevel(Logger.VERBOSE_LEVEL, TAG, "onSuccess/addComment")
			}
			.doOnError {
				logger.logLevel(Logger.ERROR_LEVEL, TAG, "onError/addComment. ${it.message}")
			}
	}

	override fun uploadImages(images: List<String>, salesforceCaseId: String): Single<List<AttachmentItem>> {
		// When buildImageRequest returns null, the chain starts as an error, and no upload request
		// is sent.
		return (ImageRequestBuilder().buildImageRequest(images, salesforceCaseId)
			?.let { Single.just(it) }
			?: Single.error(
				Throwable("Error mapping UploadImagesRequestBody. Images $images and/or salesforce id $salesforceCaseId are invalid")
			))
			.flatMap { raldalixApiService.uploadImages(it) }
			.flatMap { response ->
				if (response.isSuccessful) {
					// A null from toAttachments becomes an error, even when the HTTP call itself
					// succeeded.
					AttachmentListMapper()
						.toAttachments(response.body())
						?.let { Single.just(it) }
						?: Single.error(Throwable("No valid download url coming down, response is invalid. ${response.body()}"))
				} else {
					Single.error(Throwable("Result was unsuccessful"))
				}
			}
			.doOnSuccess {
				logger.logLevel(Logger.VERBOSE_LEVEL, TAG, "onSuccess/uploadImages")
			}
			.doOnError {
				logger.logLevel(Logger.ERROR_LEVEL, TAG, "onError/uploadImages. ${it.message}")
			}
	}

	override fun getCaseById(id: String): Single<RaldalixCaseDetails> {
		val getRaldalixDetailsRequestBody = CaseDetailsRequestBody(id)
		return raldalixApiService.getRaldalixDetails(getRaldalixDetailsRequestBody)
			.flatMap { response ->
				if (response.isSuccessful) {
					// A null body, a null data field, or a null from toCaseDetail each produce the
					// same error.
					response.body()?.data?.toCaseDetail()?.let { Single.just(it) }
						?: Single.error(Throwable("Data on data object of raldalix case details is invalid"))
				} else {
					Single.error(Throwable("There was an error in the get raldalix case details request."))
				}
			}
			.doOnSuccess {
				logger.logLevel(Logger.VERBOSE_LEVEL, TAG, "onSuccess/getCaseDetails")
			}
			.doOnError {
				logger.logLevel(Logger.ERROR_LEVEL, TAG, "onError/getCaseDetails. ${it.message}")
			}
	}

	override fun getCustomerCases(customers: String, limit: Int, regionCode: String?): Single<List<RaldalixCase>> {
		// Formatting an OffsetDateTime at UTC with ISO_DATE_TIME yields a string that ends in Z.
		// The minusMonths call clamps to the last valid day, so the 31st of a month preceded by a
		// 30-day month becomes the 30th.
		val dateTimeFormatter = DateTimeFormatter.ISO_DATE_TIME
		// Start date: one month before now, formatted as an ISO date-time at UTC offset
		val startDate = LocalDateTime.now().minusMonths(1).atOffset(ZoneOffset.UTC).format(dateTimeFormatter).toString()
		// The limit and regionCode are forwarded unchanged, and a null regionCode is passed
		// through as null.
		val getRaldalixCasesRequestBody = GetRaldalixCasesRequestBody(customers, limit, startDate, regionCode)
		return raldalixApiService.getRaldalixCases(getRaldalixCasesRequestBody)
			.flatMap { response ->
				if (response.isSuccessful) {
					// The case list is mapped from body.data, and any null along that path turns
					// into the error below.
					response.body()?.data?.toRaldalixCases()?.let { Single.just(it) }
						?: Single.error(Throwable("Data on data object of raldalix get cases is invalid"))
				} else {
					Single.error(Throwable("There was an error in the get raldalix cases request."))
				}
			}
			.doOnSuccess {
				logger.logLevel(Logger.VERBOSE_LEVEL, TAG, "onSuccess/getCases")
			}
			.doOnError {
				logger.logLevel(Logger.ERROR_LEVEL, TAG, "onError/getCases. ${it.message}")
			}
	}
}
