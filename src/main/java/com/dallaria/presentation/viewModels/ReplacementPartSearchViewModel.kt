/*
 * Backs a replacement-part search screen. It loads item-type criteria and searches sales orders.
 * It fetches the eligible replacement parts for a chosen order item or order number, and builds a
 * grouped, text-filterable list from a bill of materials. It also submits the parts the user
 * selected. Each subscription runs on Schedulers.io, delivers on the Android main thread, pushes
 * its outcome into a LiveData or PublishSubject the screen observes, and is added to one
 * CompositeDisposable that onCleared disposes. Two pieces of state link the calls:
 * _salesOrderReplacementParts, written by handleReplacementParts, and replacementListItems,
 * written by mapPartsToListItems and read by the filter.
 */
package com.dallaria.presentation.viewModels

import android.content.Context
import android.content.res.Resources
import android.widget.Filter
import android.widget.Filterable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repair.parts.BillOfMaterials
import app.repair.parts.FailedPart
import app.repair.parts.FilterFieldDescriptorData
import app.repair.parts.ReplacementPart
import app.repair.parts.SalesOrderItem
import app.repair.parts.SalesOrderReplacementPart
import app.repair.parts.SalesOrderReplacementParts
import app.repair.parts.SearchOrderCriteria
import app.repair.parts.UnitInformation
import app.warranty.claim.usecase.BillOfMaterialsSource
import app.warranty.claim.usecase.ClearSalesOrderUseCase
import app.warranty.claim.usecase.ItemTypeSource
import app.warranty.claim.usecase.ReplacementPartsLookup
import app.warranty.claim.usecase.SalesOrderByNumberUseCase
import app.warranty.claim.usecase.SalesOrderItemPartsSource
import app.warranty.claim.usecase.SalesOrderSearchSource
import app.warranty.claim.usecase.UnitInformationSink as SaveUnitInformationModelUseCase
import app.warranty.claim.usecase.UnitInformationModelUseCase
import app.warranty.claim.usecase.WarrantyPartsSink
import com.dallaria.presentation.R
import app.warranty.list.ReplacementPartItem
import app.warranty.list.ReplacementPartItem.Header as ReplacementHeaderItem
import app.warranty.list.ReplacementPartItem.ReplacementPartRowItem
import com.selveno.domain.models.search.warrantyEntitlement.success.Owner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Locale

/**
 * Holds screen state across configuration changes. It implements Filterable so a list adapter or
 * search field can ask it for a Filter over the bill-of-materials rows.
 */
class ReplacementPartSearchViewModel(
    private val context: Context,
    private val getSearchOrderCriteriaUseCase: ItemTypeSource,
    private val getSalesOrderUseCase: SalesOrderSearchSource,
    private val getEligiblePartsUseCase: SalesOrderItemPartsSource,
    private val getUnitInformationModelUseCase: UnitInformationModelUseCase,
    private val saveSelectedSalesOrderItemsUseCase: WarrantyPartsSink,
    private val getEligiblePartsFromSalesOrderNumberSearchUseCase: SalesOrderByNumberUseCase,
    private val getClaimReplacementPartUseCase: ReplacementPartsLookup,
    private val resetSelectedSalesOrderItemsUseCase: ClearSalesOrderUseCase,
    private val saveUnitInformationModelUseCase: SaveUnitInformationModelUseCase,
    private val getBillOfMaterialsRemoteUseCase: BillOfMaterialsSource
) : ViewModel(), Filterable {

    private val tag = ReplacementPartSearchViewModel::class.java

    /**
     * Filled only when a sales-order search returns more than one item. A search with zero or one
     * result leaves the previous list in place.
     */
    private var salesOrderItems: List<SalesOrderItem> = emptyList()
    /**
     * Parts the user ticked, kept in the order they were added. submitSelectedParts passes this
     * list as the replacement parts of the saved result.
     */
    private val selectedParts: MutableList<SalesOrderReplacementPart> = mutableListOf()
    private var searchActive = false
    /**
     * selectedIndex and searchQuery are kept here only so the screen can restore them. Nothing in
     * this class reads them.
     */
    private var selectedIndex = 0
    private var searchQuery = ""
    /**
     * True until the first replacement parts result has arrived; the search screen keeps its
     * controls hidden until then.
     */
    var isSearchOrderInitialView = true
    private var selectedItemId: String? = null
    /**
     * Full grouped list from the last bill-of-materials load, with headers and rows. It is null
     * until mapPartsToListItems first runs, and the filter treats null as an empty list.
     */
    private var replacementListItems: List<ReplacementPartItem>? = null
    /**
     * Output of the last filter pass. Both performFiltering and publishResults write it.
     */
    private var filteredListItems: List<ReplacementPartItem>? = null
    /**
     * Cached bill of materials. loadBillOfMaterials skips the network when this holds at least one
     * failed part.
     */
    private var billOfMaterials: BillOfMaterials? = null
    /**
     * Set only by handleReplacementParts. Reading it through getSalesOrderReplacementParts,
     * hasAnyReplacementSelected or submitSelectedParts before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _salesOrderReplacementParts: SalesOrderReplacementParts

    private val searchResults = MutableLiveData<List<FilterFieldDescriptorData>>()
    private val searchCriteria = MutableLiveData<SearchOrderCriteria>()
    private val multipleItemsFound = MutableLiveData<Boolean>()
    /**
     * Unlike the LiveData fields, these PublishSubjects emit only to observers subscribed at that
     * moment. An event sent while the screen is not subscribed is lost.
     */
    private val errorMessageSubject = PublishSubject.create<String>()
    private val salesOrderErrorSubject = PublishSubject.create<Boolean>()
    private val emptyItemsSubject = PublishSubject.create<Boolean>()
    private val partsLoadedSubject = PublishSubject.create<Boolean>()
    private val eligiblePartsSubject = PublishSubject.create<UnitInformation>()
    private val errorSubject = PublishSubject.create<Throwable>()
    private val eligiblePartsFound = MutableLiveData<Boolean>()
    private val errorLiveData = MutableLiveData<Throwable>()
    private val toolbarTitle = MutableLiveData<String>()
    private val listItemsLiveData = MutableLiveData<List<ReplacementPartItem>>()
    private val saveSuccess = MutableLiveData<Boolean>()
    private val saveError = MutableLiveData<Throwable>()
    private val loadingLiveData = MutableLiveData<Boolean>()

    private val disposables = CompositeDisposable()

    /**
     * The getters hand out the mutable holders themselves, so callers observe the same instances
     * this class posts to.
     */
    fun getMultipleItemsFound(): MutableLiveData<Boolean> = multipleItemsFound

    fun getEmptyItemsSubject(): PublishSubject<Boolean> = emptyItemsSubject

    fun getSalesOrderErrorSubject(): PublishSubject<Boolean> = salesOrderErrorSubject

    fun getSearchResults(): MutableLiveData<List<FilterFieldDescriptorData>> = searchResults

    fun getErrorSubject(): PublishSubject<Throwable> = errorSubject

    fun getEligiblePartsSubject(): PublishSubject<UnitInformation> = eligiblePartsSubject

    fun getOnNoEligibleParts(): PublishSubject<String> = errorMessageSubject

    fun getLoadingLiveData(): MutableLiveData<Boolean> = loadingLiveData

    fun getToolbarTitle(): MutableLiveData<String> = toolbarTitle

    /**
     * Null until the first bill-of-materials load has been mapped.
     */
    fun getReplacementListItems(): List<ReplacementPartItem>? = replacementListItems

    fun getFilteredListItems(): List<ReplacementPartItem>? = filteredListItems

    fun getSaveError(): MutableLiveData<Throwable> = saveError

    fun getSaveSuccess(): MutableLiveData<Boolean> = saveSuccess

    fun getEligiblePartsFound(): MutableLiveData<Boolean> = eligiblePartsFound

    fun getListItemsLiveData(): MutableLiveData<List<ReplacementPartItem>> = listItemsLiveData

    fun getPartsLoadedSubject(): PublishSubject<Boolean> = partsLoadedSubject

    fun getSalesOrderReplacementParts(): SalesOrderReplacementParts = _salesOrderReplacementParts

    /**
     * Builds a new Filter on each call. Android runs performFiltering on a worker thread and
     * publishResults on the main thread. A blank query yields the full list. A query that matches
     * rows yields those rows regrouped under their pmf item headers. A query with no match yields
     * a single header carrying the empty-query message.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val filterString = charSequence.toString()
                // Starts from the full list, so an unmatched or blank query never filters an
                // earlier filtered result.
                var filteredListItems: List<ReplacementPartItem> =
                    getReplacementListItems() ?: emptyList()

                // isNotBlank treats a whitespace-only query such as "  " like an empty one and
                // returns the unfiltered list.
                if (filterString.isNotBlank()) {
                    val filteredItems = mutableListOf<ReplacementPartItem>()
                    // Only row items can match, so the existing headers are dropped here and
                    // rebuilt by groupListItems.
                    filteredListItems.forEach { item ->
                        if (item is ReplacementPartRowItem && matchesPart(
                                item.replacementPart,
                                filterString
                            )
                        ) {
                            filteredItems.add(item)
                        }
                    }
                    // A lone header item lets the list show the message in place of an empty
                    // screen.
                    if (filteredItems.isEmpty()) {
                        val noResultsMessage = context.getString(R.string.warranty_empty_query_message)
                        filteredItems.add(ReplacementHeaderItem(noResultsMessage))
                        filteredListItems = filteredItems
                    } else {
                        // groupListItems keeps the pmf items in the order they first appear.
                        // Because the source list is sorted by pmf item, the headers stay sorted.
                        filteredListItems = groupListItems(filteredItems)
                    }
                }

                // This write happens on the filter's worker thread.
                this@ReplacementPartSearchViewModel.filteredListItems = filteredListItems

                val results = FilterResults()
                // The value passed on is the same list object just stored in filteredListItems.
                results.values = this@ReplacementPartSearchViewModel.getFilteredListItems()
                return results
            }

            /**
             * Both branches store the values and post them to listItemsLiveData, so an empty query
             * and a non-empty one end the same way.
             */
            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                @Suppress("UNCHECKED_CAST")
                val values = filterResults.values as List<ReplacementPartItem>
                if (charSequence.toString().isNotEmpty()) {
                    filteredListItems = values
                    listItemsLiveData.postValue(getFilteredListItems())
                } else {
                    filteredListItems = values
                    listItemsLiveData.postValue(getFilteredListItems())
                }
            }
        }
    }

    /**
     * Case-insensitive substring match, checked in order against description, item id and pmf
     * item, lowercased with the default locale. For example, the query "Ab" matches a part whose
     * itemId is "xab12" even when its description does not contain it.
     */
    private fun matchesPart(part: ReplacementPart, query: String): Boolean {
        val queryLower = query.lowercase(Locale.getDefault())
        if (part.description.lowercase(Locale.getDefault()).contains(queryLower)) {
            return true
        }
        if (part.itemId.lowercase(Locale.getDefault()).contains(queryLower)) {
            return true
        }
        return part.pmfItem.lowercase(Locale.getDefault()).contains(queryLower)
    }

    /**
     * On success the criteria go to searchResults. On failure the error goes to errorLiveData,
     * which has no getter here.
     */
    fun loadSearchCriteria() {
        val subscription = getSearchOrderCriteriaUseCase.fetchItemTypes()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { criteria ->
                    this@ReplacementPartSearchViewModel.postSearchResults(criteria)
                },
                { error ->
                    this@ReplacementPartSearchViewModel.postSearchError(error)
                }
            )
        disposables.add(subscription)
    }

    private fun postSearchResults(results: List<FilterFieldDescriptorData>) {
        searchResults.setValue(results)
    }

    /**
     * Result handling is split by the number of sales-order items found.
     */
    fun loadSearchOrderItems(searchOrderCriteria: SearchOrderCriteria) {
        val subscription = getSalesOrderUseCase.searchSalesOrders(searchOrderCriteria)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { items ->
                    this@ReplacementPartSearchViewModel.handleSalesOrderItems(items)
                },
                { error ->
                    this@ReplacementPartSearchViewModel.notifySearchError(error)
                }
            )
        disposables.add(subscription)
    }

    /**
     * Zero items signal emptyItemsSubject. Exactly one item is selected at once, which starts the
     * parts request without asking the user. More than one is stored and flagged, so for 3 items
     * multipleItemsFound becomes true and the screen reads them through getSalesOrderItems.
     */
    private fun handleSalesOrderItems(items: List<SalesOrderItem>) {
        when {
            items.isEmpty() -> {
                emptyItemsSubject.onNext(true)
            }

            items.size == 1 -> {
                selectSalesOrderItem(items.first())
            }

            else -> {
                salesOrderItems = items
                multipleItemsFound.setValue(true)
            }
        }
    }

    /**
     * The error itself is discarded; observers only learn that the search failed.
     */
    private fun notifySearchError(error: Throwable) {
        salesOrderErrorSubject.onNext(true)
    }

    private fun postSearchError(error: Throwable) {
        errorLiveData.setValue(error)
    }

    /**
     * Fetches and maps the bill of materials only when nothing useful is cached. The map step runs
     * on the io thread, so billOfMaterials and replacementListItems are written off the main
     * thread. A failure clears the loading flag and emits false on partsLoadedSubject without
     * exposing the error.
     */
    fun loadBillOfMaterials() {
        val currentBillOfMaterials = billOfMaterials
        // With a cached bill that has failed parts, the call does nothing and listItemsLiveData
        // keeps its earlier value. Because the cache is written only inside map, two calls made
        // before the first reply both fetch.
        if (currentBillOfMaterials == null || currentBillOfMaterials.failedParts.isEmpty()) {
            loadingLiveData.postValue(true)
            val subscription = getBillOfMaterialsRemoteUseCase.fetchBillOfMaterials(false)
                .map { billOfMaterials ->
                    this@ReplacementPartSearchViewModel.billOfMaterials = billOfMaterials
                    mapPartsToListItems(billOfMaterials.failedParts)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { listItems ->
                        loadingLiveData.postValue(false)
                        listItemsLiveData.postValue(listItems)
                        partsLoadedSubject.onNext(true)
                    },
                    { error ->
                        loadingLiveData.postValue(false)
                        partsLoadedSubject.onNext(false)
                    }
                )
            disposables.add(subscription)
        }
    }

    /**
     * Emits the unit information on eligiblePartsSubject, or the error on errorSubject.
     */
    fun loadUnitInformation() {
        val subscription = getUnitInformationModelUseCase()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { unitInformation ->
                    eligiblePartsSubject.onNext(unitInformation)
                },
                { error ->
                    errorSubject.onNext(error)
                }
            )
        disposables.add(subscription)
    }

    /**
     * On success the result goes through handleReplacementParts. On failure the message sent is
     * the error's own text only when its cause is Resources.NotFoundException and that text is not
     * empty; any other failure sends the generic no-parts string.
     */
    fun loadEligiblePartsBySalesOrder(salesOrderNumber: String) {
        val subscription = getEligiblePartsFromSalesOrderNumberSearchUseCase.getSalesOrder(salesOrderNumber)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { eligibleParts ->
                    handleReplacementParts(eligibleParts)
                },
                { error ->
                    errorMessageSubject.onNext(
                        if (error.cause is Resources.NotFoundException && error.message.toString()
                                .isNotEmpty()
                        ) {
                            error.message.toString()
                        } else {
                            context.getString(R.string.warranty_no_parts_found)
                        }
                    )
                }
            )
        disposables.add(subscription)
    }

    /**
     * Stores the result before branching, so a result with no parts is also kept for later
     * getters. Three outcomes follow: one message per entitlement error, one generic message, or
     * eligiblePartsFound set to true.
     */
    private fun handleReplacementParts(eligibleParts: SalesOrderReplacementParts) {
        _salesOrderReplacementParts = eligibleParts
        when {
            // One message is sent per entitlement error, using its text. The generic no-parts
            // message is sent only when there are no entitlement errors.
            !eligibleParts.hasReplacementParts() && eligibleParts.errors.isNotEmpty() -> {
                for (error in eligibleParts.errors) {
                    errorMessageSubject.onNext(error.getMessage())
                }
            }

            !eligibleParts.hasReplacementParts() -> {
                errorMessageSubject.onNext(context.getString(R.string.warranty_no_parts_found))
            }

            else -> {
                // The screen then reads the parts through getSalesOrderReplacementParts.
                eligiblePartsFound.setValue(true)
            }
        }
    }

    /**
     * Every item must be a ReplacementPartRowItem, or the cast throws ClassCastException. Rows
     * with pmf items A, B, A become header A, row 1, row 3, header B, row 2, because LinkedHashMap
     * keeps the order in which keys are first inserted.
     */
    private fun groupListItems(list: List<ReplacementPartItem>): List<ReplacementPartItem> {
        val groupMap = LinkedHashMap<String, MutableList<ReplacementPartItem>>()

        list.forEach { item ->
            val rowItem = item as ReplacementPartRowItem
            val key = rowItem.replacementPart.pmfItem
            groupMap.getOrPut(key) { mutableListOf() }.add(rowItem)
        }

        val result = mutableListOf<ReplacementPartItem>()
        groupMap.forEach { (header, items) ->
            result.add(ReplacementHeaderItem(header))
            result.addAll(items)
        }
        return result
    }

    // Collects the replacement parts of all failed parts, drops duplicate item ids and
    // groups them under headers sorted by pmf item.
    private fun mapPartsToListItems(parts: List<FailedPart>): List<ReplacementPartItem> {
        val allReplacementParts = ArrayList<ReplacementPart>()
        for (part in parts) {
            for (replacementPart in part.availableReplacementParts) {
                allReplacementParts.add(replacementPart)
            }
        }

        // distinctBy keeps the first part seen for each itemId. toSortedMap orders pmf items by
        // natural, case-sensitive String order. Parts (id 1, pmf B), (id 2, pmf A), (id 1, pmf B)
        // become header A, row 2, header B, row 1.
        val groupedParts = allReplacementParts
            .distinctBy { it.itemId }
            .groupBy { it.pmfItem }
            .toSortedMap()

        val result = mutableListOf<ReplacementPartItem>()
        for (mapEntry in groupedParts) {
            result.add(ReplacementHeaderItem(mapEntry.key))
            for (replacementPart in mapEntry.value) {
                result.add(ReplacementPartRowItem(replacementPart))
            }
        }

        // A separate copy becomes the filter source, so later changes to the returned list do not
        // affect it.
        replacementListItems = result.toList()
        return result
    }

    fun getSalesOrderItems(): List<SalesOrderItem> {
        return salesOrderItems
    }

    /**
     * Looks at the isSelected flags inside the stored result, not at selectedParts. It needs
     * handleReplacementParts to have run first.
     */
    fun hasAnyReplacementSelected(): Boolean {
        return getSalesOrderReplacementParts().replacementParts.any { part -> part.failParts.any { it.isSelected } }
    }

    fun hasSelectedParts(): Boolean {
        return selectedParts.isNotEmpty()
    }

    fun isSearchActive(): Boolean {
        return searchActive
    }

    fun setSearchActive(searchActive: Boolean) {
        this.searchActive = searchActive
    }

    fun clearSelectedParts() {
        selectedParts.clear()
    }

    /**
     * List.remove drops only the first element equal to the argument.
     */
    fun removeSelectedPart(salesOrderReplacementPart: SalesOrderReplacementPart) {
        selectedParts.remove(salesOrderReplacementPart)
    }

    /**
     * No duplicate check, so adding the same part twice stores it twice.
     */
    fun addSelectedPart(salesOrderReplacementPart: SalesOrderReplacementPart) {
        selectedParts.add(salesOrderReplacementPart)
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index
    }

    fun getSearchQuery(): String {
        return searchQuery
    }

    fun setSearchQuery(query: String) {
        searchQuery = query
    }

    fun setToolbarTitle(toolBarTitle: String) {
        toolbarTitle.setValue(toolBarTitle)
    }

    /**
     * Called both for a single search hit and by the screen once the user picks one of several
     * items.
     */
    fun selectSalesOrderItem(salesOrderItem: SalesOrderItem) {
        val unitSerial = salesOrderItem.unitSerial
        selectedItemId = unitSerial
        startReplacementRequest(salesOrderItem)
    }

    /**
     * Two chained requests: the unit information first, then the eligible parts. The item's
     * unitSerial is overwritten with the unit's serial number before the second request, which
     * mutates the caller's object. A failure in either step posts to errorLiveData and sends the
     * generic no-parts message.
     */
    private fun startReplacementRequest(item: SalesOrderItem) {
        val subscription = getUnitInformationModelUseCase()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { unitInformation ->
                    item.unitSerial = unitInformation.serialNumber
                    forwardReplacementParts(item)
                },
                { error ->
                    this@ReplacementPartSearchViewModel.postSearchError(error)
                    errorMessageSubject.onNext(context.getString(R.string.warranty_no_parts_found))
                }
            )
        disposables.add(subscription)
    }

    private fun forwardReplacementParts(item: SalesOrderItem) {
        val subscription = getEligiblePartsUseCase.fetchReplacementParts(item)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { parts ->
                    this@ReplacementPartSearchViewModel.handleReplacementParts(parts)
                },
                { error ->
                    this@ReplacementPartSearchViewModel.postSearchError(error)
                    errorMessageSubject.onNext(context.getString(R.string.warranty_no_parts_found))
                }
            )
        disposables.add(subscription)
    }

    /**
     * Clears the stored sales-order selection before saving the new parts, then reports success to
     * the screen.
     */
    private fun onReplacementPartsSaved(parts: SalesOrderReplacementParts) {
        resetSelectedSalesOrderItemsUseCase.clearSalesOrder()
        saveSelectedSalesOrderItemsUseCase.saveReplacementParts(parts)
        saveSuccess.setValue(true)
    }

    /**
     * postValue is used here, so the error reaches observers on a later main-thread pass.
     */
    private fun forwardRequestError(error: Throwable) {
        saveError.postValue(error)
    }

    /**
     * Saves synchronously with no success or error signal. It needs a prior handleReplacementParts
     * result, because the lateinit field is read first.
     */
    fun submitSelectedParts() {
        val currentParts = getSalesOrderReplacementParts()
        val owner = currentParts.homeOwner
        val branchId = currentParts.branchId
        val unitModelNumber = currentParts.unitModelNumber
        val unitSerialNumber = currentParts.unitSerialNumber
        // This is a copy of the current result whose replacement parts are just the user's
        // selected parts. Owner, branch, model, serial and entitlement errors are carried
        // over.
        val updatedParts = SalesOrderReplacementParts(
            owner,
            branchId,
            unitModelNumber,
            unitSerialNumber,
            selectedParts,
            currentParts.errors
        )
        saveSelectedSalesOrderItemsUseCase.saveReplacementParts(updatedParts)
    }

    /**
     * Builds a SalesOrderItem holding only the order number, serial, branch and account, with the
     * other fields empty. It looks up replacement parts for the failed part model. A result is
     * saved through onReplacementPartsSaved; a failure goes to saveError.
     */
    fun submitReplacementRequest(
        failedPartModelNumber: String,
        branchId: String,
        customerAccountNumber: String,
        salesOrderNumber: String,
        serialNumber: String,
        itemGuid: String,
        purchaseOrderNumber: String?,
        claimSummaryPoNumber: String,
        homeownerLastName: String
    ) {
        val salesOrderItem = SalesOrderItem(
            "",
            salesOrderNumber,
            "",
            "",
            serialNumber,
            branchId,
            customerAccountNumber
        )
        val subscription = getClaimReplacementPartUseCase.lookupReplacementParts(
            failedPartModelNumber,
            salesOrderItem,
            itemGuid,
            serialNumber,
            purchaseOrderNumber,
            claimSummaryPoNumber,
            homeownerLastName
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { units ->
                    this@ReplacementPartSearchViewModel.onReplacementPartsSaved(units)
                },
                { error ->
                    this@ReplacementPartSearchViewModel.forwardRequestError(error)
                }
            )
        disposables.add(subscription)
    }

    /**
     * A non-empty first name gives "first last" followed by two spaces, so "F" and "L" become "F L
     * ". An empty first name gives the last name alone.
     */
    fun formatOwnerName(homeowner: Owner): String {
        val firstName = homeowner.getFirstName()
        return if (firstName.isNotEmpty()) {
            "${homeowner.getFirstName()} ${homeowner.getLastName()}  "
        } else {
            homeowner.getLastName()
        }
    }

    /**
     * Disposing stops pending callbacks from touching LiveData or subjects after the view model is
     * cleared. Any subscription added to a disposed CompositeDisposable is disposed at once.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

}
