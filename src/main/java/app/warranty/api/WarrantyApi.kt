/*
 * Declares the warranty HTTP endpoints for Retrofit, each sending a request body object or a query
 * parameter and emitting the result as an RxJava Single. Calls returning Single<Response<...>>
 * emit the response even on HTTP error codes, so the caller reads the status and error body
 * itself, while the others emit an error on a non-2xx code. Nothing is sent until the Single is
 * subscribed.
 */
package app.warranty.api

import app.repair.parts.ClaimDetailRequest
import app.repair.parts.ClaimReasons
import app.repair.parts.ClaimSummaryResponse
import app.repair.parts.ClaimsSummaryRequest
import app.warranty.model.BillOfMaterialsRequest
import app.warranty.model.BillOfMaterialsResponseBody
import app.warranty.model.CancelClaimRequest
import app.warranty.model.CancelClaimResponse
import app.warranty.model.ClaimDetailResponse
import app.warranty.model.CreditMemoPrepareRequest
import app.warranty.model.CreditMemoPrepareResponseBody
import app.warranty.model.CreditMemoValidateRequest
import app.warranty.model.CreditMemoValidateResponseBody
import app.warranty.model.NewOrderVerificationRequest
import app.warranty.model.NewOrderVerificationResponseBody
import app.warranty.model.SalesOrderCreateRequest
import app.warranty.model.SalesOrderCreateResponseBody
import app.warranty.model.SalesOrderRequest
import app.warranty.model.SalesOrderResponse
import app.warranty.model.SalesOrderWithBillOfMaterialResponse
import app.warranty.model.SalesWithBillOfMaterialRequest
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WarrantyApi {
    /**
     * Paths starting with a slash resolve from the base URL's host root, replacing any base path,
     * while paths without one resolve relative to the base URL; both styles are mixed in this
     * interface, so a base URL with a path affects only the latter.
     */
    @POST("/apps/contractor_assist/v1/warranty/find_sales_order")
    fun findSalesOrder(@Body salesOrderRequest: SalesOrderRequest): Single<SalesOrderResponse>

    @POST("/apps/contractor_assist/v1/warranty/get_sales_order_with_bill_of_material")
    fun getSalesOrderWithBillOfMaterial(@Body salesOrderWithBillOfMaterialRequest: SalesWithBillOfMaterialRequest): Single<Response<SalesOrderWithBillOfMaterialResponse>>

    /**
     * Emits the decoded summary directly; a non-2xx reply surfaces as an error in the Single
     * instead of a value.
     */
    @POST("api/v1/warranty/claimsummaries")
    fun getClaimSummaries(@Body claimsSummaryRequest: ClaimsSummaryRequest): Single<ClaimSummaryResponse>

    @POST("api/v1/warranty/claimdetails")
    fun getClaimDetails(@Body claimDetailRequest: ClaimDetailRequest): Single<ClaimDetailResponse>

    @POST("/api/v1/warranty/cancel")
    fun cancelClaim(@Body cancelClaimRequest: CancelClaimRequest): Single<CancelClaimResponse>

    /**
     * The caller must check isSuccessful and the body, which may be null, before using the
     * validation result.
     */
    @POST("/api/v1/warranty/credit_memo_validate")
    fun validateCreditMemo(@Body creditMemoValidateRequest: CreditMemoValidateRequest): Single<Response<CreditMemoValidateResponseBody>>

    @POST("api/v1/warranty/bill_of_material")
    fun getBillOfMaterials(@Body billOfMaterialsRequest: BillOfMaterialsRequest): Single<Response<BillOfMaterialsResponseBody>>

    @POST("/api/v1/warranty/credit_memo_prepare")
    fun prepareCreditMemo(@Body creditMemoPrepareRequest: CreditMemoPrepareRequest): Single<Response<CreditMemoPrepareResponseBody>>

    @POST("/apps/contractor_assist/v1/warranty/sales_order_create")
    fun createSalesOrder(@Body salesOrderCreateRequest: SalesOrderCreateRequest): Single<Response<SalesOrderCreateResponseBody>>

    @POST("/api/v1/warranty/sales_order_validate")
    fun validateSalesOrder(@Body newOrderVerificationRequest: NewOrderVerificationRequest): Single<Response<NewOrderVerificationResponseBody>>

    /**
     * The only GET here; Kotlin callers that omit brand send the fixed default as the
     * service_provider query parameter.
     */
    @GET("apps/contractor_assist/v1/profile")
    fun getFilterValues(
        @Query("service_provider")
        brand: String = "Rheem_Claims"
    ): Single<ClaimReasons>

}
