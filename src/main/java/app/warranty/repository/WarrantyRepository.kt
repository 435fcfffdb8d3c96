/*
 * Defines the warranty data contract: the saved claim filter, filter choices, claim searches,
 * set/read pairs for unit information, bill of materials and credit memo draft, and the order and
 * credit memo calls. Each result-bearing member is an RxJava Single, except the synchronous
 * claimFilter property.
 */
package app.warranty.repository

import app.repair.parts.AddToCartResult
import app.repair.parts.BillOfMaterials
import app.repair.parts.ClaimFilter
import app.repair.parts.ClaimReasons
import app.repair.parts.ClaimSummaryResponse
import app.repair.parts.ClaimsDetails
import app.repair.parts.FailedPart
import app.repair.parts.FilterFieldDescriptorData
import app.repair.parts.OrderConformation
import app.repair.parts.OrderVerification
import app.repair.parts.SalesOrderItem
import app.repair.parts.SalesOrderReplacementPart
import app.repair.parts.SalesOrderReplacementParts
import app.repair.parts.SearchOrderCriteria
import app.repair.parts.UnitInformation
import com.es.CEdev.utils.WarrantyUtils
import com.selveno.domain.models.userInfo.Account
import io.reactivex.Single
import java.util.UUID

interface WarrantyRepository {

    /**
     * Null until a filter is saved; setClaimFilter replaces it. ClaimFilter equality and hash follow its
     * current field values.
     */
    val claimFilter: ClaimFilter?
    fun setClaimFilter(claimFilter: ClaimFilter)
    val filterValues: Single<List<FilterFieldDescriptorData>>
    /**
     * A null claimFilter is allowed, so a search can run without criteria.
     */
    fun searchClaims(limit: Int,
                     claimFilter: ClaimFilter?,
                     vendor: String): Single<ClaimSummaryResponse>
    fun setSyncEnabled(
        enabled: Boolean
    )

    fun getClaimLookup(claimId: String): Single<ClaimsDetails>

    fun reset()

    fun setUnitInformation(
        unitInformation: UnitInformation
    )
    /**
     * Read from the local store.
     */
    val unitInformation: Single<UnitInformation>

    /**
     * Each setter here pairs with the Single property below it, such as setBillOfMaterials with
     * billOfMaterials.
     */
    fun setBillOfMaterials(
        billOfMaterials: BillOfMaterials
    )

    val billOfMaterials: Single<BillOfMaterials>

    fun setCreditMemoDraft(
        creditMemoDraft: SalesOrderReplacementParts
    )

    val creditMemoDraft: Single<SalesOrderReplacementParts>

    /**
     * The lookup criteria arrive as a string-to-string map, so keys and formats are set by the
     * caller.
     */
    fun findUnitInformation(params: Map<String, String>): Single<UnitInformation>

    fun findBillOfMaterials(
        serialNumber: String,
        customerAccountNumber: String?,
        preferredBranchId: String,
        vendor: String,
        showOnlyEcomProducts: Boolean
    ): Single<BillOfMaterials>

    /**
     * requestId defaults to a new random UUID on every call, so two calls share an id only when
     * the caller passes one explicitly.
     */
    fun getNewOrderVerification(
        vendor: String,
        account: Account?,
        unitInformation: UnitInformation,
        customerName: String?,
        customerId: String,
        jobName: String,
        failedParts: List<FailedPart>,
        requestId: String = UUID.randomUUID().toString(),
        brand: String = WarrantyUtils.brandName
    ): Single<OrderVerification>

    /**
     * Takes the same parameters as getNewOrderVerification but emits an AddToCartResult; brand
     * defaults to WarrantyUtils.brandName read at call time.
     */
    fun getSalesOrderCreate(
        vendor: String,
        account: Account?,
        unitInformation: UnitInformation,
        customerName: String?,
        customerId: String,
        jobName: String,
        failedParts: List<FailedPart>,
        requestId: String = UUID.randomUUID().toString(),
        brand: String = WarrantyUtils.brandName
    ): Single<AddToCartResult>

    /**
     * Implementations cannot redeclare these default values; Kotlin applies the interface's brand
     * default to every override.
     */
    fun getCreditMemoValidate(
        serialNumber: String,
        account: Account?,
        model: UnitInformation,
        updateBy: String?,
        emailUseCase: String,
        claimTypeCode: Int,
        billOfMaterials: List<SalesOrderReplacementPart>,
        brand: String = WarrantyUtils.brandName
    ): Single<OrderVerification>

    fun isCreditMemoAvailable(
        salesOrderNumber: String
    ): Single<Boolean>

    /**
     * Same inputs as getCreditMemoValidate, emitting an OrderConformation instead of an
     * OrderVerification.
     */
    fun getCreditMemoPrepare(
        serialNumber: String,
        account: Account?,
        model: UnitInformation,
        updateBy: String?,
        emailUseCase: String,
        claimTypeCode: Int,
        billOfMaterials: List<SalesOrderReplacementPart>,
        brand: String = WarrantyUtils.brandName
    ): Single<OrderConformation>

    fun searchClaimSummaries(searchOrderCriteria: SearchOrderCriteria): Single<List<SalesOrderItem>>

    fun getCreditMemo(
        salesOrderData: SalesOrderItem
    ): Single<SalesOrderReplacementParts>

    /**
     * Emits ClaimReasons, the same type WarrantyApi.getFilterValues returns.
     */
    val profile: Single<ClaimReasons>
}
