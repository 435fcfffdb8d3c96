/*
 * Puts an offline store and a remote warranty service behind the WarrantyRepository interface,
 * adding no state of its own beyond the four injected collaborators. Saved choices are read from
 * and written to the local store: claim filter, unit information, bill of materials, credit memo
 * draft, filter fields and offline mode. Searches, lookups and order or credit memo requests go to
 * the remote source or the search repository. The four order methods build nested request objects
 * from the unit, the customer account, a branch and the selected parts using the imported helper
 * functions. Most remote chains get success and error log calls as side effects.
 */
package warranty.repository

import app.push.Logger
import app.api.response.WarrantySearchRepository
import app.offline.store.OfflineDataStore
import app.claims.buildCreditMemoItems
import app.claims.fromSuccessDto
import app.claims.toCustomerInfo
import app.claims.toPersonInfo
import app.claims.toReplacementRequests
import app.warranty.model.BillOfMaterialsRequest
import app.warranty.model.CreditMemoPrepareRequest
import app.warranty.model.CreditMemoValidateRequest
import app.warranty.model.NewOrderVerificationRequest
import app.warranty.model.SalesOrderCreateRequest
import app.warranty.model.SalesOrderValidateRequest
import warranty.claims.repository.WarrantyClaimsRepository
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
import app.warranty.repository.WarrantyRepository
import com.selveno.domain.models.userInfo.Account
import io.reactivex.Single

/**
 * Each dependency is used only through the calls shown here, and the remote and search results are
 * passed on as they arrive, with no caching.
 */
class WarrantyClaimsRepositoryImpl(
    private val warrantyLocalDataSource: OfflineDataStore,
    private val warrantyRemoteDataSource: WarrantyClaimsRepository,
    private val customLoggingHandler: Logger,
    private val searchRepository: WarrantySearchRepository
) : WarrantyRepository {

    /**
     * The doOn hooks only observe the Single: the emitted summary or the error still reaches the
     * subscriber unchanged, and because a Single ends with exactly one of them, only one log call
     * runs per subscription.
     */
    override fun searchClaims(
        limit: Int,
        claimFilter: ClaimFilter?,
        accountCommaSeparated: String
    ): Single<ClaimSummaryResponse> =
        warrantyRemoteDataSource.searchAccountOrders(limit, claimFilter, accountCommaSeparated)
            .doOnSuccess { customLoggingHandler.sendLogToHandler(TAG, 'v', "onSuccess/getClaimsSummary") }
            .doOnError { customLoggingHandler.sendLogToHandler(TAG, 'e', it.message, true) }

    /**
     * Read straight from the local store on every access, so a value set through setClaimFilter
     * shows up here only if the store returns it.
     */
    override val claimFilter: ClaimFilter?
        get() = warrantyLocalDataSource.claimFilter

    /**
     * Asks the remote source for the replacement parts of one sales order. Logging is attached the
     * same way as in searchClaims, with the hook order swapped, which makes no difference for a
     * Single.
     */
    override fun getCreditMemo(salesOrderItem: SalesOrderItem): Single<SalesOrderReplacementParts> =
        warrantyRemoteDataSource.getSalesOrderReplacementParts(salesOrderItem)
            .doOnError { customLoggingHandler.sendLogToHandler(TAG, 'e', it.message, true) }
            .doOnSuccess { customLoggingHandler.sendLogToHandler(TAG, 'v', "onSuccess/getSalesOrderReplacementParts") }

    /**
     * Each read of this property calls getClaimReasons again and builds a new chain, so two reads
     * give two independent Singles.
     */
    override val profile: Single<ClaimReasons>
        get() = warrantyRemoteDataSource.getClaimReasons()
            .doOnSuccess { customLoggingHandler.sendLogToHandler(TAG, 'v', "onSuccess/getFilterValues") }
            .doOnError { customLoggingHandler.sendLogToHandler(TAG, 'e', it.message, true) }

    /**
     * Read from the local store, which answers with empty lists when it holds none.
     */
    override val billOfMaterials: Single<BillOfMaterials>
        get() = warrantyLocalDataSource.billOfMaterials2

    /**
     * Expression body, so the caller gets whatever setOfflineMode returns.
     */
    override fun setSyncEnabled(enabled: Boolean) =
        warrantyLocalDataSource.setOfflineMode(enabled)

    override val filterValues: Single<List<FilterFieldDescriptorData>>
        get() = warrantyLocalDataSource.filterFields

    override fun setClaimFilter(claimFilter: ClaimFilter) =
        warrantyLocalDataSource.setClaimFilter(claimFilter)

    override fun setUnitInformation(unitInformationModel: UnitInformation) =
        warrantyLocalDataSource.setUnitInformation(unitInformationModel)

    /**
     * Unlike most remote calls here, no logging is attached, so a failure reaches the caller
     * without a log entry.
     */
    override fun getClaimLookup(itemGUID: String): Single<ClaimsDetails> =
        warrantyRemoteDataSource.getClaimDetails(itemGUID)

    /**
     * Clears only the local store. Nothing is sent to the remote source.
     */
    override fun reset() = warrantyLocalDataSource.clear()

    /**
     * Passed through without logging.
     */
    override fun searchClaimSummaries(searchOrderCriteria: SearchOrderCriteria): Single<List<SalesOrderItem>> =
        warrantyRemoteDataSource.searchSalesOrders(searchOrderCriteria)

    /**
     * Returns the Boolean that the remote cancelClaim call emits, unchanged.
     */
    override fun isCreditMemoAvailable(claimGUID: String): Single<Boolean> =
        warrantyRemoteDataSource.cancelClaim(claimGUID)

    override val unitInformation: Single<UnitInformation>
        get() = warrantyLocalDataSource.unitInformation

    override fun setBillOfMaterials(billOfMaterials: BillOfMaterials) =
        warrantyLocalDataSource.setBillOfMaterials(billOfMaterials)

    /**
     * Stores the draft that the creditMemoDraft property later reads back from the same local
     * store.
     */
    override fun setCreditMemoDraft(salesOrderReplacementParts: SalesOrderReplacementParts) =
        warrantyLocalDataSource.setSalesOrderReplacementParts(salesOrderReplacementParts)

    /**
     * The flatMap into Single.just only converts the response data with fromSuccessDto. If that
     * conversion throws, Rx routes the exception to onError, so it is logged like a search
     * failure.
     */
    override fun findUnitInformation(parameters: Map<String, String>): Single<UnitInformation> =
        searchRepository.observeWarranty(parameters)
            .flatMap { Single.just(it.data.fromSuccessDto()) }
            .doOnError { customLoggingHandler.sendLogToHandler(TAG, 'e', it.message, true) }
            .doOnSuccess { customLoggingHandler.sendLogToHandler(TAG, 'v', "onSuccess/searchEntitlement") }

    /**
     * The request is built eagerly when this method is called, before the Single exists. The unit
     * GUID comes from the first selected part, so parts [A, B] give A's micronUnitGuid and an
     * empty list gives an empty string. orderBranchId 17 is sent as branchId 17 and unitBranchId
     * "17". A null installation date becomes empty. serialNumber is accepted but not read.
     */
    override fun getCreditMemoValidate(
        serialNumber: String,
        customerAccount: Account?,
        unitInformationModel: UnitInformation,
        customerName: String?,
        customerEmail: String,
        orderBranchId: Int,
        selectedFailedParts: List<SalesOrderReplacementPart>,
        vendor: String
    ): Single<OrderVerification> = warrantyRemoteDataSource.validateCreditMemo(
        CreditMemoValidateRequest(
            salesOrderValidateRequest = SalesOrderValidateRequest(
                mincronUnitGuid = if (selectedFailedParts.isNotEmpty()) selectedFailedParts.first().micronUnitGuid else "",
                branchId = orderBranchId,
                homeOwner = toPersonInfo(unitInformationModel),
                rheemWarrantyContractor = toCustomerInfo(customerAccount),
                unitBranchId = orderBranchId.toString(),
                unitModelNumber = unitInformationModel.modelNumber,
                unitSerialNumber = unitInformationModel.serialNumber,
                installationDate = unitInformationModel.installationDate.orEmpty(),
                rheemWarrantyItems = buildCreditMemoItems(
                    orderBranchId,
                    selectedFailedParts,
                    customerName,
                    customerEmail
                )
            ),
            vendor = vendor
        )
    )
        .doOnError { customLoggingHandler.sendLogToHandler(TAG, 'e', it.message, true) }
        .doOnSuccess { customLoggingHandler.sendLogToHandler(TAG, 'v', "onSuccess/getCreditMemoValidate") }

    /**
     * preferredBranchId is parsed with toInt while the request is built, so "42" gives branchId 42
     * with unitBranchId "42". A value such as "B42" throws NumberFormatException straight out of
     * this call instead of through the Single, so doOnError never logs it. The unit GUID is the
     * explicit micronUnitItemId, and items come from toReplacementRequests.
     */
    override fun getNewOrderVerification(
        serialNumber: String,
        customerAccount: Account?,
        unitInformationModel: UnitInformation,
        customerName: String?,
        customerEmail: String,
        preferredBranchId: String,
        selectedReplacements: List<FailedPart>,
        micronUnitItemId: String,
        vendor: String
    ): Single<OrderVerification> = warrantyRemoteDataSource.getNewOrderVerification(
        NewOrderVerificationRequest(
            salesOrderValidateRequest = SalesOrderValidateRequest(
                mincronUnitGuid = micronUnitItemId,
                branchId = preferredBranchId.toInt(),
                homeOwner = toPersonInfo(unitInformationModel),
                rheemWarrantyContractor = toCustomerInfo(customerAccount),
                unitBranchId = preferredBranchId,
                unitModelNumber = unitInformationModel.modelNumber,
                unitSerialNumber = unitInformationModel.serialNumber,
                installationDate = unitInformationModel.installationDate.orEmpty(),
                rheemWarrantyItems = toReplacementRequests(
                    micronUnitItemId,
                    preferredBranchId,
                    selectedReplacements,
                    customerName,
                    customerEmail
                )
            ),
            vendor = vendor
        )
    )
        .doOnSuccess { customLoggingHandler.sendLogToHandler(TAG, 'v', "onSuccess/getNewOrderVerification") }
        .doOnError { customLoggingHandler.sendLogToHandler(TAG, 'e', it.message, true) }

    /**
     * Builds the same validate body as getNewOrderVerification, wrapped in a one-element claims
     * list, so every create request carries exactly one claim. The toInt parse of
     * preferredBranchId throws synchronously here as well.
     */
    override fun getSalesOrderCreate(
        serialNumber: String,
        customerAccount: Account?,
        unitInformationModel: UnitInformation,
        customerName: String?,
        customerEmail: String,
        preferredBranchId: String,
        selectedReplacements: List<FailedPart>,
        micronUnitItemId: String,
        vendor: String
    ): Single<AddToCartResult> = warrantyRemoteDataSource.createSalesOrder(
        SalesOrderCreateRequest(
            claims = listOf(
                SalesOrderValidateRequest(
                    mincronUnitGuid = micronUnitItemId,
                    branchId = preferredBranchId.toInt(),
                    homeOwner = toPersonInfo(unitInformationModel),
                    rheemWarrantyContractor = toCustomerInfo(customerAccount),
                    unitBranchId = preferredBranchId,
                    unitModelNumber = unitInformationModel.modelNumber,
                    unitSerialNumber = unitInformationModel.serialNumber,
                    installationDate = unitInformationModel.installationDate.orEmpty(),
                    rheemWarrantyItems = toReplacementRequests(
                        micronUnitItemId,
                        preferredBranchId,
                        selectedReplacements,
                        customerName,
                        customerEmail
                    )
                )
            ),
            vendor = vendor
        )
    )
        .doOnSuccess { customLoggingHandler.sendLogToHandler(TAG, 'v', "onSuccess/getSalesOrderCreate") }
        .doOnError { customLoggingHandler.sendLogToHandler(TAG, 'e', it.message, true) }

    /**
     * Same validate body as getCreditMemoValidate, including the first-part GUID rule and the
     * empty-list fallback. Here it is passed as a single claims object rather than a list, and it
     * is sent to prepareCreditMemo, which emits an OrderConformation.
     */
    override fun getCreditMemoPrepare(
        serialNumber: String,
        customerAccount: Account?,
        unitInformationModel: UnitInformation,
        customerName: String?,
        customerEmail: String,
        orderBranchId: Int,
        selectedFailedParts: List<SalesOrderReplacementPart>,
        vendor: String
    ): Single<OrderConformation> =
        warrantyRemoteDataSource.prepareCreditMemo(CreditMemoPrepareRequest(
            claims = SalesOrderValidateRequest(
                mincronUnitGuid = if (selectedFailedParts.isNotEmpty()) selectedFailedParts.first().micronUnitGuid else "",
                branchId = orderBranchId,
                homeOwner = toPersonInfo(unitInformationModel),
                rheemWarrantyContractor = toCustomerInfo(customerAccount),
                unitBranchId = orderBranchId.toString(),
                unitModelNumber = unitInformationModel.modelNumber,
                unitSerialNumber = unitInformationModel.serialNumber,
                installationDate = unitInformationModel.installationDate.orEmpty(),
                rheemWarrantyItems = buildCreditMemoItems(
                    orderBranchId,
                    selectedFailedParts,
                    customerName,
                    customerEmail
                )
            ),
            vendor = vendor
        ))
            .doOnError { customLoggingHandler.sendLogToHandler(TAG, 'e', it.message, true) }
            .doOnSuccess { customLoggingHandler.sendLogToHandler(TAG, 'v', "onSuccess/getCreditMemoPrepare") }

    /**
     * The draft the local store holds.
     */
    override val creditMemoDraft: Single<SalesOrderReplacementParts>
        get() = warrantyLocalDataSource.salesOrderReplacementParts

    /**
     * BillOfMaterialsRequest gets its arguments by position: branch, account number, serial,
     * vendor, flag. Three of these are Strings, so changing the order would still compile but send
     * swapped values. A null account number is passed on as null.
     */
    override fun findBillOfMaterials(
        serialNumber: String,
        customerAccountNumber: String?,
        preferredBranchId: String,
        vendor: String,
        showOnlyEcomProducts: Boolean
    ): Single<BillOfMaterials> =
        warrantyRemoteDataSource.getBillOfMaterials3(
            BillOfMaterialsRequest(
                preferredBranchId,
                customerAccountNumber,
                serialNumber,
                vendor,
                showOnlyEcomProducts
            )
        )
            .doOnError { customLoggingHandler.sendLogToHandler(TAG, 'e', it.message, true) }
            .doOnSuccess { customLoggingHandler.sendLogToHandler(TAG, 'v', "onSuccess/getReplacementParts") }

    /**
     * Holds the log tag shared by every instance.
     */
    companion object {
        /**
         * Computed once from the class, giving "WarrantyClaimsRepositoryImpl", and passed as the
         * first argument of every log call above.
         */
        private val TAG = WarrantyClaimsRepositoryImpl::class.java.simpleName
    }
}
