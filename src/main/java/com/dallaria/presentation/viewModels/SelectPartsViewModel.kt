/*
 * Loads the unit's details and its bill of materials as two separate calls on the IO scheduler and
 * delivers both to the main scheduler, then exposes the results through LiveData. The picked state
 * is the isSelected flag on each FailedPart in billOfMaterials, so filtering, validating and
 * saving all read the same objects. Every list posted to the screen is rebuilt from
 * billOfMaterials with a placeholder item in front. Until the bill of materials arrives,
 * billOfMaterials is empty, so filtering shows only the placeholder and no selection is valid.
 */
package com.dallaria.presentation.viewModels

import android.widget.Filter
import android.widget.Filterable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repair.parts.BillOfMaterials
import app.repair.parts.FailedPart
import app.repair.parts.UnitInformation
import app.warranty.claim.usecase.BillOfMaterialsSink
import app.warranty.claim.usecase.BillOfMaterialsSource
import app.warranty.claim.usecase.UnitInformationModelUseCase
import app.warranty.list.FailedPartItem
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.Locale

/**
 * Holds the unit's bill of materials while the user picks the parts that failed. The picked parts
 * become the bill of materials of the claim.
 */
class SelectPartsViewModel(
    private val getBillOfMaterialsUseCase: BillOfMaterialsSource,
    private val saveBillOfMaterialsUseCase: BillOfMaterialsSink,
    private val getUnitInformationModelUseCase: UnitInformationModelUseCase,
    private val ioScheduler: Scheduler,
    private val mainScheduler: Scheduler
) : ViewModel(), Filterable {

    /**
     * Cleared in onCleared, so load callbacks stop writing to this ViewModel once it is gone.
     */
    private val disposables = CompositeDisposable()

    private val loading = MutableLiveData<Boolean>()
    private val unitInformation = MutableLiveData<UnitInformation?>()
    private val error = MutableLiveData<Boolean>()
    private val failedParts = MutableLiveData<List<FailedPartItem>>()

    /**
     * Starts empty so that the filter, isSelectionValid (false) and clearSelection (which saves an
     * empty list) all work before the fetch completes; a successful fetch replaces it whole.
     */
    private var billOfMaterials: BillOfMaterials = BillOfMaterials(emptyList(), emptyList())
    private var unit: UnitInformation? = null

    fun loadingLiveData(): LiveData<Boolean> = loading

    fun unitInformationLiveData(): LiveData<UnitInformation?> = unitInformation

    /**
     * Posts true when the parts or the unit cannot be loaded.
     */
    fun errorLiveData(): LiveData<Boolean> = error

    fun failedPartsLiveData(): LiveData<List<FailedPartItem>> = failedParts

    fun loadParts() {
        // Only the bill of materials call turns loading off again, so the spinner can stop while
        // the unit details are still pending.
        loading.postValue(true)
        // Runs at the same time as the fetch below; a failure in either one posts true to error,
        // and both can fail.
        getUnitInformationModelUseCase()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribeBy(onError = {
                error.postValue(true)
            }, onSuccess = {
                unit = it
                unitInformation.postValue(it)
            }).addTo(disposables)
        getBillOfMaterialsUseCase.fetchBillOfMaterials()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribeBy(onError = {
                loading.postValue(false)
                error.postValue(true)
            }, onSuccess = {
                billOfMaterials = it
                loading.postValue(false)
                failedParts.postValue(toItems(it.failedParts))
            }).addTo(disposables)
    }

    /**
     * Empty while the unit is not loaded, or when it has no serial number.
     */
    fun serialNumber(): String = unit?.serialNumber.orEmpty()

    fun modelNumber(): String = unit?.modelNumber.orEmpty()

    fun ownerName(): String {
        val owner = unit?.owner ?: return ""
        // A blank first name drops it together with its space: first "X", last "Y" gives "X Y",
        // while first " ", last "Y" gives "Y".
        return if (owner.getFirstName().isNotBlank()) "${owner.getFirstName()} ${owner.getLastName()}" else owner.getLastName()
    }

    /**
     * At least one failed part is picked.
     */
    fun isSelectionValid(): Boolean = billOfMaterials.failedParts.any { it.isSelected }

    /**
     * Hands the picked parts on as the bill of materials of the claim and clears the picks on this
     * screen.
     */
    fun clearSelection() {
        // The picks are taken before the flags are reset below; in the other order the saved list
        // would be empty.
        val selected = billOfMaterials.failedParts.filter { it.isSelected }
        saveBillOfMaterialsUseCase.saveBillOfMaterials(BillOfMaterials(selected, billOfMaterials.genericQaCodes))
        // After this, isSelectionValid returns false until the user picks again.
        billOfMaterials.failedParts.forEach { it.isSelected = false }
        failedParts.postValue(toItems(billOfMaterials.failedParts))
    }

    /**
     * The placeholder leads every list, so n parts give n + 1 items, and no parts give the
     * placeholder alone.
     */
    private fun toItems(parts: List<FailedPart>): List<FailedPartItem> =
        listOf<FailedPartItem>(FailedPartItem.PlaceholderItem) + parts.map { FailedPartItem.FailedPartRowItem(it) }

    /**
     * Keeps the parts whose item number or description holds the search text, ignoring case.
     */
    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint becomes "", and a blank query keeps every part; "gAsK" is lowered
            // to "gask" and matches a description such as "Gasket".
            val query = constraint?.toString().orEmpty().lowercase(Locale.getDefault())
            val parts = billOfMaterials.failedParts.filter {
                query.isBlank() ||
                        it.componentItemNumber.lowercase(Locale.getDefault()).contains(query) ||
                        it.componentDescription.lowercase(Locale.getDefault()).contains(query)
            }
            return FilterResults().apply { values = toItems(parts) }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // The cast holds because performFiltering is the only place that sets values, and it
            // always stores a List<FailedPartItem>.
            @Suppress("UNCHECKED_CAST")
            failedParts.postValue(results.values as List<FailedPartItem>)
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
