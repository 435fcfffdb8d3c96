/*
 * Declares the asynchronous warranty-claim operations: verifying and creating sales orders,
 * preparing and validating credit memos, searching orders, reading claim details and reasons,
 * cancelling claims and fetching bills of materials. Each method returns an RxJava Single, so a
 * caller receives one result or one error. WarrantyClaimsRepositoryImpl below implements it on top
 * of WarrantyApi.
 */
package warranty.claims.repository

import app.warranty.model.BillOfMaterialsRequest
import app.warranty.model.CreditMemoPrepareRequest
import app.warranty.model.CreditMemoValidateRequest
import app.warranty.model.NewOrderVerificationRequest
import app.warranty.model.SalesOrderCreateRequest
import app.repair.parts.AddToCartResult
import app.repair.parts.BillOfMaterials
import app.repair.parts.ClaimFilter
import app.repair.parts.ClaimReasons
import app.repair.parts.ClaimSummaryResponse
import app.repair.parts.ClaimsDetails
import app.repair.parts.OrderConformation
import app.repair.parts.OrderVerification
import app.repair.parts.SalesOrderItem
import app.repair.parts.SalesOrderReplacementParts
import app.repair.parts.SearchOrderCriteria
import io.reactivex.Single

interface WarrantyClaimsRepository {

    fun getNewOrderVerification(request: NewOrderVerificationRequest): Single<OrderVerification>

    fun getSalesOrderReplacementParts(salesOrderItem: SalesOrderItem): Single<SalesOrderReplacementParts>

    /**
     * filter may be null. accountCommaSeparated carries several accounts joined by commas, passed
     * alongside the single accountId.
     */
    fun searchAccountOrders(accountId: Int, filter: ClaimFilter?, accountCommaSeparated: String): Single<ClaimSummaryResponse>

    fun getClaimReasons(): Single<ClaimReasons>;

    fun createSalesOrder(request: SalesOrderCreateRequest): Single<AddToCartResult>

    fun prepareCreditMemo(request: CreditMemoPrepareRequest): Single<OrderConformation>

    fun getClaimDetails(itemGUID: String): Single<ClaimsDetails>

    fun searchSalesOrders(searchOrderCriteria: SearchOrderCriteria): Single<List<SalesOrderItem>>

    fun cancelClaim(claimGUID: String): Single<Boolean>

    fun getBillOfMaterials3(request: BillOfMaterialsRequest): Single<BillOfMaterials>

    fun validateCreditMemo(request: CreditMemoValidateRequest): Single<OrderVerification>
}
