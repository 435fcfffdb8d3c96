/*
 * Implements the warranty claims repository by calling WarrantyApi and turning its raw replies
 * into the app's models. Most methods follow one path: build or pass a request, call the service,
 * then flatMap the reply through a private map function. That function either converts the body
 * with an extension from app.claims or emits Single.error with a fixed message. Calls that return
 * a Retrofit Response check isSuccessful first, while claim details, sales order search and
 * cancellation receive a body directly. Sales order creation and credit memo preparation build
 * their own service on each call with a longer read timeout, and the other methods share the
 * injected service.
 */
package warranty.claims.repository

import android.content.res.Resources
import app.warranty.model.CancelClaimRequest
import app.warranty.model.CancelClaimResponse
import app.warranty.model.ClaimDetailResponse
import app.warranty.model.CreditMemoPrepareRequest
import app.warranty.model.CreditMemoPrepareResponseBody
import app.warranty.model.CreditMemoValidateRequest
import app.warranty.model.CreditMemoValidateResponseBody
import app.warranty.model.BillOfMaterialsRequest
import app.warranty.model.BillOfMaterialsResponseBody
import app.warranty.model.NewOrderVerificationRequest
import app.warranty.model.NewOrderVerificationResponseBody
import app.warranty.model.SalesOrderCreateRequest
import app.warranty.model.SalesOrderCreateResponseBody
import app.warranty.model.SalesOrderResponse
import app.warranty.model.SalesOrderWithBillOfMaterialResponse
import app.claims.buildSummaryRequest
import app.claims.parseErrorMessage
import app.claims.toCartItem
import app.claims.toSearchOrderRequest
import app.claims.toBillOfMaterialsSingle
import app.claims.toClaimsDetails
import app.claims.toOrderConformation
import app.claims.toOrderVerification
import app.claims.toSalesOrderCreate
import app.claims.toSalesOrderItems
import app.claims.toSalesOrderReplacement
import app.warranty.api.WarrantyApi
import app.repair.parts.ClaimDetailRequest
import app.repair.parts.ClaimFilter
import app.repair.parts.ClaimReasons
import app.repair.parts.ClaimSummaryResponse
import app.repair.parts.ClaimsDetails
import app.repair.parts.AddToCartResult
import app.repair.parts.BillOfMaterials
import app.repair.parts.OrderConformation
import app.repair.parts.OrderVerification
import app.repair.parts.SalesOrderItem
import app.repair.parts.SalesOrderReplacementParts
import app.repair.parts.SearchOrderCriteria
import app.network.RetrofitFactory
import app.api.ApiConfig
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.Single
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Response
import java.util.concurrent.TimeUnit

/**
 * warrantyClaimsService serves the ordinary calls. clientBuilder and interceptor are used only to
 * assemble the longer-timeout clients in createSalesOrder and prepareCreditMemo.
 */
class WarrantyClaimsRepositoryImpl(private val warrantyClaimsService: WarrantyApi,
                                   private val clientBuilder:  OkHttpClient.Builder,
                                   private val interceptor: Interceptor
                                   ) :
        WarrantyClaimsRepository {

    /**
     * Returns the service Single unchanged, with no mapping or error translation.
     * buildSummaryRequest combines the account id, the optional filter and the comma-separated
     * accounts into one request.
     */
    override fun searchAccountOrders(accountId: Int, filter: ClaimFilter?, accountCommaSeparated: String): Single<ClaimSummaryResponse> {
        return warrantyClaimsService
                .getClaimSummaries(buildSummaryRequest(accountId,filter, accountCommaSeparated))
    }

    override fun getNewOrderVerification(request: NewOrderVerificationRequest): Single<OrderVerification> {
        return warrantyClaimsService.validateSalesOrder(request)
                .flatMap { response: Response<NewOrderVerificationResponseBody> ->
                    mapNewOrderVerification(response)
                }
    }

    override fun getSalesOrderReplacementParts(salesOrderItem: SalesOrderItem): Single<SalesOrderReplacementParts> {
        return warrantyClaimsService
                .getSalesOrderWithBillOfMaterial(salesOrderItem.toCartItem())
                .flatMap { response ->
                    mapSalesOrderWithBillOfMaterials(response)
                }
    }

    /**
     * Passes the service result through as is, so any error from the API reaches the caller
     * untouched.
     */
    override fun getClaimReasons(): Single<ClaimReasons> {
        return warrantyClaimsService.getFilterValues()
    }

    override fun createSalesOrder(request: SalesOrderCreateRequest): Single<AddToCartResult> {

        // Dedicated service instance with a 90-second read timeout
        val client = clientBuilder.build().newBuilder()
                .addInterceptor(interceptor)
                    .readTimeout(90, TimeUnit.SECONDS)
                    .build()

        // A new Retrofit service is created on every call. It points at ApiConfig.BASE_URL and
        // uses the RxJava2 adapter, so it returns Single just like the shared service.
        val service = RetrofitFactory
                .createRetrofitService<WarrantyApi>(WarrantyApi::class.java,
                        ApiConfig.BASE_URL, client,
                        RxJava2CallAdapterFactory.create())

        return service
                .createSalesOrder(request)
                .flatMap { response ->
                    mapSalesOrderCreate(response)
                }
    }

    override fun prepareCreditMemo(request: CreditMemoPrepareRequest): Single<OrderConformation> {

        // Dedicated service instance with a 90-second read timeout
        val client = clientBuilder.build().newBuilder()
                .addInterceptor(interceptor)
                .readTimeout(90, TimeUnit.SECONDS)
                .build()

        // Built the same way as in createSalesOrder, with its own client and service for each
        // call.
        val service = RetrofitFactory
                .createRetrofitService<WarrantyApi>(WarrantyApi::class.java,
                        ApiConfig.BASE_URL, client,
                        RxJava2CallAdapterFactory.create())

        return service.prepareCreditMemo(request)
                .flatMap { response ->
                    mapCreditMemoPrepare(response)
                }
    }

    /**
     * The reply here is a body rather than a Response, so no status check happens in this class.
     * An empty data list is the only case that mapClaimsDetails turns into an error.
     */
    override fun getClaimDetails(itemGUID: String): Single<ClaimsDetails> {
        return warrantyClaimsService.getClaimDetails(ClaimDetailRequest(itemGUID = itemGUID))
                .flatMap { claimsDetailsDataResponse ->
                    mapClaimsDetails(claimsDetailsDataResponse)
                }
    }

    override fun searchSalesOrders(searchOrderCriteria: SearchOrderCriteria): Single<List<SalesOrderItem>> {
        return warrantyClaimsService.findSalesOrder(toSearchOrderRequest(searchOrderCriteria))
                .flatMap { salesOrderResponse ->
                    mapSalesOrderItems(salesOrderResponse)
                }
    }

    /**
     * Success is read from the response data flag. A false flag arrives as the value false, not as
     * an error.
     */
    override fun cancelClaim(claimGUID: String): Single<Boolean> {
        return warrantyClaimsService.cancelClaim(CancelClaimRequest(claimGUID))
                .flatMap { cancelClaimResponse ->
                    mapCancelClaimResponse(cancelClaimResponse)
                }
    }

    override fun getBillOfMaterials3(request: BillOfMaterialsRequest): Single<BillOfMaterials> {
        return warrantyClaimsService.getBillOfMaterials(request)
                .flatMap { response ->
                    mapBillOfMaterials(response)
                }
    }

    override fun validateCreditMemo(request: CreditMemoValidateRequest): Single<OrderVerification> {
        return warrantyClaimsService.validateCreditMemo(request)
                .flatMap { response ->
                    mapCreditMemoValidate(response)
                }
    }

    /**
     * A successful status converts the body with toOrderVerification. Any other status, such as
     * 400 or 500, becomes a generic error whose message includes neither the status nor the body.
     */
    private fun mapNewOrderVerification(response: Response<NewOrderVerificationResponseBody>): Single<OrderVerification>? {
        return if (response.isSuccessful) {
                            response.body()?.toOrderVerification()

                        } else {
                            Single.error(Throwable("There is no claim data available from sales order validate call."))
                        }
    }

    /**
     * There are three outcomes. A 2xx status converts the body, a 404 produces an error carrying
     * the server's parsed message, and any other failure, say 500, produces a fixed message.
     */
    private fun mapSalesOrderWithBillOfMaterials(response: Response<SalesOrderWithBillOfMaterialResponse>): Single<SalesOrderReplacementParts>? {
        return if (response.isSuccessful) {
            response.body()?.toSalesOrderReplacement()
        } else if (response.code() == 404) {
            // Resources.NotFoundException is attached as the cause, so a subscriber can tell a
            // missing sales order apart from other failures by checking the cause type.
            Single.error(Throwable(parseErrorMessage(response.errorBody()),
                    Resources.NotFoundException())
            );

        } else {
            Single.error(Throwable("There was an error on get sales order with bill materials call."))
        }
    }

    /**
     * Delegates entirely to toSalesOrderItems, whose result must be a Single for the flatMap in
     * searchSalesOrders to accept it.
     */
    private fun mapSalesOrderItems(salesOrderResponse: SalesOrderResponse) =
            salesOrderResponse.toSalesOrderItems()

    private fun mapClaimsDetails(claimsDetailsDataResponse: ClaimDetailResponse): Single<ClaimsDetails>{
        // For example, a response whose data list holds one entry is converted, while one with
        // zero entries yields the error below instead of an empty detail.
        return if (claimsDetailsDataResponse.data.isNotEmpty())
            claimsDetailsDataResponse.toClaimsDetails()
        else
            Single.error(Throwable("There is no claim data available"))
    }

    /**
     * Uses the same success check as the other Response mappers. A failed status becomes an error
     * with a fixed message, and the response code is dropped.
     */
    private fun mapCreditMemoPrepare(response: Response<CreditMemoPrepareResponseBody>): Single<OrderConformation>? {
        return if (response.isSuccessful)
            response.body()?.toOrderConformation()
        else
            Single.error(Throwable("There is no claim data available from credit memo validate call"))
    }

    private fun mapCreditMemoValidate(response: Response<CreditMemoValidateResponseBody>): Single<OrderVerification>? {
        return if (response.isSuccessful)
            response.body()?.toOrderVerification()
        else
            Single.error(Throwable("There is no claim data available from credit memo validate call"))
    }

    /**
     * Converts a successful body with toBillOfMaterialsSingle. A failure yields a fixed-message
     * error, and the error body is not read.
     */
    private fun mapBillOfMaterials(response: Response<BillOfMaterialsResponseBody>): Single<BillOfMaterials>? {
        return if (response.isSuccessful) {
            response.body()?.toBillOfMaterialsSingle()
        } else {
            Single.error(Throwable("There was an error in the get bill of materials request."))
        }
    }

    /**
     * Handles the reply from the per-call service in createSalesOrder. A success converts the body
     * into an AddToCartResult through toSalesOrderCreate.
     */
    private fun mapSalesOrderCreate(response: Response<SalesOrderCreateResponseBody>): Single<AddToCartResult>? {
        return if (response.isSuccessful) {
            response.body()?.toSalesOrderCreate()
        } else {
            Single.error(Throwable("There is an error from sales order create call."))
        }
    }

    /**
     * Wraps the success flag in an already-completed Single so it fits the flatMap in cancelClaim.
     * No other field of the response is read.
     */
    private fun mapCancelClaimResponse(cancelClaimResponse: CancelClaimResponse): Single<Boolean> {
        return Single.just(cancelClaimResponse.cancelClaimResponseData.success);
    }
}
