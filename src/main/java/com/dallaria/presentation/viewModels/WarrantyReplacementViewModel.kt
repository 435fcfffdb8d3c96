/*
 * Drives a warranty replacement screen: it loads unit information, a bill of materials and
 * sales-order replacement parts from injected use cases, keeps the user's part selections, and
 * sends them as claim drafts, claim submissions or new orders. Each load or send runs as an Rx
 * single subscribed on the IO scheduler and observed on the main scheduler. Results and errors are
 * posted to LiveData fields the screen observes, and a shared loading flag is set around most
 * calls. Construction starts the unit-information and PO-number permission loads at once. Several
 * lateinit fields are set only by success callbacks, so the sending methods need the matching load
 * to have succeeded first.
 */
package com.dallaria.presentation.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selveno.domain.models.search.warrantyEntitlement.success.Address
import com.selveno.domain.models.search.warrantyEntitlement.success.Owner
import app.repair.parts.BillOfMaterials
import app.repair.parts.FailedPart
import app.repair.parts.OrderConformation
import app.repair.parts.OrderVerification
import app.repair.parts.ReplacementPart
import app.repair.parts.SalesOrderReplacementPart
import app.repair.parts.SalesOrderReplacementParts
import app.repair.parts.SubmittedItem
import app.repair.parts.UnitInformation
import app.repair.parts.WarrantyErrorItem
import app.repair.parts.AddToCartResult
import app.repair.parts.SalesOrderFailedPart
import app.warranty.claim.usecase.AccountAuthorizationUseCase
import app.warranty.claim.usecase.ClaimCreator
import app.warranty.claim.usecase.ClaimDraftUseCase
import app.warranty.claim.usecase.ClaimFlagSink
import app.warranty.claim.usecase.ClaimSubmitUseCase
import app.warranty.claim.usecase.ClaimSubmitter
import app.warranty.claim.usecase.ClearSalesOrderUseCase
import app.warranty.claim.usecase.ClearSelectedPartsUseCase
import app.warranty.claim.usecase.ReplacementPartsSource
import app.warranty.claim.usecase.SelectedBillOfMaterialsSource
import app.warranty.claim.usecase.UnitInformationModelUseCase
import app.warranty.claim.usecase.UnitInformationSink
import app.model.enums.UserRole
import app.usecase.UserStateProvider
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.Calendar

class WarrantyReplacementViewModel(
    private val fromRheemWarranty: Boolean,
    private val getSelectedBillOfMaterialsUseCase: SelectedBillOfMaterialsSource,
    private val getSelectedSalesOrderItemsUseCase: ReplacementPartsSource,
    private val resetSelectedBillMaterialsUseCase: ClearSelectedPartsUseCase,
    private val resetSelectedSalesOrderItemsUseCase: ClearSalesOrderUseCase,
    private val getUnitInformationModelUseCase: UnitInformationModelUseCase,
    private val saveUnitInformationModelUseCase: UnitInformationSink,
    private val getCreditMemoValidateUseCase: ClaimDraftUseCase,
    private val getCreditMemoPrepareUseCase: ClaimSubmitUseCase,
    private val getNewOrderVerificationUseCase: ClaimCreator,
    private val getUserTypeUseCase: UserStateProvider,
    private val saveIsFromRheemWarrantyUseCase: ClaimFlagSink,
    private val getCreateSalesOrderCreateUseCase: ClaimSubmitter,
    private val isUserAccountAllowedToEnterPoNumber: AccountAuthorizationUseCase,
    private val ioScheduler: Scheduler,
    private val mainScheduler: Scheduler
) : ViewModel() {

    /**
     * Collects every subscription made here so onCleared can dispose them together, dropping
     * results that arrive after the screen is gone.
     */
    private val disposables = CompositeDisposable()

    /**
     * Set only by a successful loadBillOfMaterials; hasSelectedReplacements, verifyNewOrder and
     * createSalesOrder read it and throw UninitializedPropertyAccessException if it is still
     * unset.
     */
    lateinit var billOfMaterials: BillOfMaterials
        private set
    /**
     * True when the loaded bill has more than one failed part, e.g. two parts give true and one
     * gives false; the public setter lets the screen overwrite it.
     */
    var hasMultipleBillOfMaterials: Boolean = false

    /**
     * Set only by a successful loadSalesOrderReplacementParts; its branchId and parts feed
     * prepareCreditMemo and validateCreditMemo.
     */
    lateinit var salesOrderReplacementParts: SalesOrderReplacementParts
        private set
    var hasMultipleSalesOrderItems: Boolean = false

    /**
     * Written by verifyNewOrder as the inverse of the result's isMissingInfo.
     */
    var skipReplacement: Boolean = false

    var poNumberAllowed: Boolean = false
        private set

    /**
     * Set when the unit information loads; loadSalesOrderReplacementParts may later replace its
     * owner.
     */
    lateinit var unitInformationModel: UnitInformation
        private set

    /**
     * Copied from the loaded unit information and passed to every claim and order call.
     */
    lateinit var serialNumber: String
    lateinit var modelNumber: String

    /**
     * The flat owner fields below only match owner after setOwnerFields runs, which happens on
     * each owner change and in requestSubmit.
     */
    lateinit var owner: Owner
    lateinit var ownerName: String
    lateinit var ownerFirstName: String
    lateinit var ownerLastName: String
    var ownerAddress: Address? = null
        private set
    lateinit var ownerPostcode: String

    /**
     * Starts from owner.nameMasked, with null counted as false; it gates the home-owner takeover
     * in loadSalesOrderReplacementParts and is the value requestSubmit posts.
     */
    private var shouldSubmit: Boolean = false



    /**
     * Joins first and last name with one space; a blank first name, including whitespace only,
     * yields the last name alone, e.g. " " and "Lee" give "Lee".
     */
    private fun getOwnerFullName(): String {
        return if (owner.firstName.isNotBlank())
            "${owner.firstName} ${owner.lastName}"
        else owner.lastName

    }

    /**
     * Joins each item's brokenPartNumber with ", ", e.g. "A1" and "B2" give "A1, B2".
     */
    fun joinSubmittedItemCodes(rheemSubmittedItems: List<SubmittedItem>):String
    {
        return rheemSubmittedItems.joinToString(", "){ it.brokenPartNumber }
    }

    /**
     * Same separator, but joins vendorClaimNumber values.
     */
    fun joinSubmittedItemNames(rheemSubmittedItems: List<SubmittedItem>):String
    {
        return rheemSubmittedItems.joinToString(", "){ it.vendorClaimNumber}
    }
    /**
     * Keeps the sales-order entries with at least one selected fail part; this is the list both
     * credit memo calls send.
     */
    private fun getSelectedFailedParts(): List<SalesOrderReplacementPart> {
        return salesOrderReplacementParts.replacementParts.filter { rheemSalesOrderFailedPart ->
            rheemSalesOrderFailedPart.failParts.any { it.isSelected }
        }
    }

    /**
     * Keeps failed parts with at least one selected replacement; this is the list verifyNewOrder
     * and createSalesOrder send.
     */
    private fun getSelectedReplacements(): List<FailedPart> {
        return billOfMaterials.failedParts.filter { it ->
            it.availableReplacementParts.any { it.isSelected }
        }
    }

    // An owner is only taken over when both names and the address line are filled in
    private fun isHomeOwnerComplete(homeOwner: Owner): Boolean {
        // A null address gives a null address1, which isNullOrEmpty treats as empty, so the owner
        // counts as incomplete.
        return homeOwner.firstName.isNotEmpty() &&
                homeOwner.lastName.isNotEmpty() &&
                !homeOwner.address?.address1.isNullOrEmpty()
    }

    private fun loadUnitInformationModel() {
        loadingLiveData.postValue(true)
        getUnitInformationModelUseCase()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribeBy(onError = {
                loadingLiveData.postValue(false)
            }, onSuccess = {

                loadingLiveData.postValue(false)
                unitInformationModel = it
                modelNumber = it.modelNumber
                serialNumber = it.serialNumber
                owner = it.owner
                setOwnerFields()
                shouldSubmit = owner.nameMasked ?: false
                unitInformationLiveData.postValue(it)

            }).addTo(disposables)
    }


    /**
     * Needs both the unit information and the sales-order parts loaded; on error it posts false to
     * prepareErrorLiveData, on success the confirmation to creditMemoPrepareLiveData.
     */
    fun prepareCreditMemo() {
        loadingLiveData.postValue(true)
        getCreditMemoPrepareUseCase.submitClaim(
            serialNumber,
            salesOrderReplacementParts.branchId,
            unitInformationModel,
            getSelectedFailedParts()
        )
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribeBy(onError = {
                prepareErrorLiveData.postValue(false)
                loadingLiveData.postValue(false)
            }, onSuccess = {
                creditMemoPrepareLiveData.postValue(it)
                loadingLiveData.postValue(false)
            }).addTo(disposables)
    }

    /**
     * Recomputes the full name and copies each owner field, so callers run it after every owner
     * assignment.
     */
    private fun setOwnerFields() {
        this.ownerName = getOwnerFullName()
        this.ownerFirstName = owner.firstName
        this.ownerLastName = owner.lastName
        this.ownerAddress = owner.address
        this.ownerPostcode = owner.postcode
    }

    fun isFromRheemWarranty(): Boolean
    {
        return this.fromRheemWarranty
    }


    fun requestSubmit()
    {
        // The isInitialized check lets a submit request arrive before the unit information loads
        // without throwing; shouldSubmit is posted either way, false by default.
        if(::owner.isInitialized)
            setOwnerFields()

        submitLiveData.postValue(shouldSubmit)
    }

    /**
     * On success isMissingInfo goes to creditMemoSuccessLiveData before the full result goes to
     * creditMemoValidateLiveData, so observers see the flag first.
     */
    fun validateCreditMemo() {
        loadingLiveData.postValue(true)
        getCreditMemoValidateUseCase.createClaimDraft(
            serialNumber,
            salesOrderReplacementParts.branchId,
            unitInformationModel,
            getSelectedFailedParts()
        )
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribeBy(onError = {
                validateErrorLiveData.postValue(false)
                loadingLiveData.postValue(false)
            }, onSuccess = {
                creditMemoSuccessLiveData.postValue(it.isMissingInfo)
                creditMemoValidateLiveData.postValue(it)
                loadingLiveData.postValue(false)
            }).addTo(disposables)
    }

    /**
     * Uses the bill-of-materials selection, not the sales-order one; skipReplacement becomes true
     * only when the result reports nothing missing.
     */
    fun verifyNewOrder() {
        loadingLiveData.postValue(true)

        getNewOrderVerificationUseCase.createClaim(
            serialNumber,
            unitInformationModel,
            getSelectedReplacements()
        )
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribeBy(
                onError = {
                    newOrderErrorLiveData.postValue(false)
                    loadingLiveData.postValue(false)
                },
                onSuccess = {
                    skipReplacement=!it.isMissingInfo
                    creditMemoSuccessLiveData.postValue(it.isMissingInfo)
                    validationResultLiveData.postValue(it)
                    loadingLiveData.postValue(false)
                }
            ).addTo(disposables)
    }

    /**
     * The source's selection is cleared only after the bill is stored and posted, so the posted
     * list still shows the loaded state.
     */
    fun loadBillOfMaterials() {
        loadingLiveData.postValue(true)

        getSelectedBillOfMaterialsUseCase.fetchSelectedBillOfMaterials()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribeBy(
                onError = {
                    loadingLiveData.postValue(false)

                },
                onSuccess = {
                    billOfMaterials = it
                    hasMultipleBillOfMaterials = it.failedParts.size > 1
                    loadingLiveData.postValue(false)
                    replacementGroupsLiveData.postValue(it.failedParts)

                    resetSelectedBillMaterialsUseCase.clearSelectedParts()
                }
            ).addTo(disposables)
    }

    /**
     * Does not touch the loading flag, and an error leaves salesOrderReplacementParts unset. The
     * sales order's home owner replaces the unit owner only when shouldSubmit is true and
     * isHomeOwnerComplete passes, and this step needs unitInformationModel already loaded.
     */
    fun loadSalesOrderReplacementParts() {
        getSelectedSalesOrderItemsUseCase.fetchReplacementParts()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribeBy(onError = {
            }, onSuccess = {
                salesOrderReplacementParts = it
                hasMultipleSalesOrderItems = it.replacementParts.size > 1

                replacementPartsLiveData.postValue(salesOrderReplacementParts.replacementParts)
                resetSelectedSalesOrderItemsUseCase.clearSalesOrder()

                if(this.isShouldSubmit()){
                    if(isHomeOwnerComplete(salesOrderReplacementParts.homeOwner)) {
                        // Written to both the unit model and owner, so saveUnitInformation and the
                        // flat owner fields stay in step.
                        unitInformationModel.owner = salesOrderReplacementParts.homeOwner
                        owner = salesOrderReplacementParts.homeOwner
                        setOwnerFields()
                    }
                }
            }).addTo(disposables)
    }

    /**
     * Sends the same inputs as verifyNewOrder; on error it posts false to
     * createOrderErrorLiveData, on success the result to createOrderLiveData.
     */
    fun createSalesOrder() {
        loadingLiveData.postValue(true)

        getCreateSalesOrderCreateUseCase.submitClaim(
            serialNumber,
            unitInformationModel,
            getSelectedReplacements()
        ).subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribeBy(
                onError = {
                    createOrderErrorLiveData.postValue(false)
                    loadingLiveData.postValue(false)
                },
                onSuccess = {
                    createOrderLiveData.postValue(it)
                    loadingLiveData.postValue(false)
                }

            ).addTo(disposables)
    }

    fun getUserType(): UserRole
    {
        return getUserTypeUseCase.getUserState()
    }

    fun refresh()
    {
        // Only signals observers; nothing is reloaded here.
        refreshLiveData.postValue(true)
    }

    /**
     * Same test as getSelectedFailedParts, but returns true as soon as one selected fail part is
     * found.
     */
    fun mapPartsToListItems(): Boolean {
        return salesOrderReplacementParts.replacementParts.any { rheemSalesOrderFailedParts ->
            (rheemSalesOrderFailedParts.failParts.any { it.isSelected })
        }
    }

    fun hasSelectedReplacements(): Boolean {
        return billOfMaterials.failedParts.any { failedPart ->
            failedPart.availableReplacementParts.any { it.isSelected }
        }
    }

    fun isMatchingFailedPart(
        salesOrderFailedPart: SalesOrderFailedPart,
        rheemWarrantyErrorItem: WarrantyErrorItem
    ): Boolean {

        // A match is plain equality of micronItemId with the fail part's micronItemGuid.
        return rheemWarrantyErrorItem.micronItemId == salesOrderFailedPart.micronItemGuid
    }

    fun isMatchingReplacementPart(
        rheemReplacementPart: ReplacementPart,
        rheemWarrantyErrorItem: WarrantyErrorItem
    ): Boolean {
        // A match is plain equality of micronItemId with the replacement part's itemId.
        return rheemWarrantyErrorItem.micronItemId == rheemReplacementPart.itemId
    }

    fun clearFailedParts(salesOrderReplacementPart: SalesOrderReplacementPart) {
        // Changes selection in place on the given entry; nothing is posted, so observers must
        // refresh on their own.
        salesOrderReplacementPart.failParts.forEach {
            it.isSelected = false
        }
    }

    fun clearReplacements(rheemFailedPart: FailedPart) {
        rheemFailedPart.availableReplacementParts.forEach { it.isSelected = false }
    }

    /**
     * Any time outside 0..767 inclusive returns false. Calendar months run from 0 to 11, and month
     * 11 wraps to 0. The result is true when the selected month equals the end month, or when the
     * following month equals the end month and the selected day is on or after the end day. For
     * example, a selection of December 20 (11) and an end of January 15 (0) gives 0 == 0 and 20 >=
     * 15, so true.
     */
    fun isWithinWarrantyWindow(time: Long, selectedDate: Calendar, endDate: Calendar): Boolean {
        if(time in 0..767)
        {
            val expirationMonth = endDate.get(Calendar.MONTH)
            val expirationDay = endDate.get(Calendar.DAY_OF_MONTH)

            val currentMonth = selectedDate.get(Calendar.MONTH)
            val currentDay = selectedDate.get(Calendar.DAY_OF_MONTH)

            val calculatedTerm = if (currentMonth == 11) 0
            else currentMonth + 1

            return(currentMonth == expirationMonth) || (calculatedTerm == expirationMonth && currentDay >= expirationDay)
        }
        return false
    }

    fun isShouldSubmit():Boolean
    {
        return this.shouldSubmit
    }

    fun setShouldSubmit(shouldSubmit:Boolean)
    {
        // Overrides the value taken from nameMasked, which changes what requestSubmit posts and
        // whether the sales-order owner is taken over.
        this.shouldSubmit=shouldSubmit
    }

    fun saveIsFromRheemWarranty(fromRheemWarranty:Boolean)
    {
        saveIsFromRheemWarrantyUseCase.setClaimFlag(fromRheemWarranty)
    }

    fun saveUnitInformation()
    {
        // Needs unitInformationModel loaded; it saves any owner taken over from the sales order.
        saveUnitInformationModelUseCase.saveUnitInformation(unitInformationModel)
    }

    /**
     * poNumberAllowed stays false until this call succeeds. An error leaves it false.
     */
    private fun loadPoNumberPermission() {
        isUserAccountAllowedToEnterPoNumber.isAccountAuthorized()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribeBy(onError = {
            }, onSuccess = {
                    poNumberAllowed = it
            }).addTo(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes every pending subscription but leaves the container usable.
        disposables.clear()
    }

    /**
     * Declared before the init block; Kotlin runs property initializers and init blocks in source
     * order, so these exist before the loads started in init post to them.
     */
    val loadingLiveData = MutableLiveData<Boolean>()
    val replacementGroupsLiveData = MutableLiveData<List<FailedPart>>()
    val replacementPartsLiveData = MutableLiveData<List<SalesOrderReplacementPart>>()
    val unitInformationLiveData = MutableLiveData<UnitInformation>()
    val creditMemoValidateLiveData = MutableLiveData<OrderVerification>()
    val validateErrorLiveData = MutableLiveData<Boolean>()

    val creditMemoPrepareLiveData = MutableLiveData<OrderConformation>()
    val prepareErrorLiveData= MutableLiveData<Boolean>()

    val validationResultLiveData = MutableLiveData<OrderVerification>()
    val creditMemoSuccessLiveData = MutableLiveData<Boolean>()
    val submitLiveData = MutableLiveData<Boolean>()
    val newOrderErrorLiveData = MutableLiveData<Boolean>()
    val createOrderLiveData = MutableLiveData<AddToCartResult>()
    val createOrderErrorLiveData = MutableLiveData<Boolean>()
    val refreshLiveData = MutableLiveData<Boolean>()


    /**
     * Both loads start on construction and run independently; which finishes first is not fixed.
     */
    init {
        loadUnitInformationModel()
        loadPoNumberPermission()
    }

}
