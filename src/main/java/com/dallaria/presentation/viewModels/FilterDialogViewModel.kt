/*
 * Backs the claims filter dialog: loads filter options and branches into LiveData, builds the
 * account choices, and reads, saves, posts or clears the claim filter. Loads subscribe on IO and
 * deliver on the main thread; the branch search uses RxJava 3 types, so its subscription lives in
 * its own holder. Both holders are cleared when the observed lifecycle pauses, and loads may be
 * started again afterwards.
 */
package com.dallaria.presentation.viewModels

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import app.usecase.AccountNumberListProvider
import app.usecase.BranchSearchUseCase
import app.usecase.UserIdProvider
import app.repair.parts.ClaimFilter
import app.repair.parts.ClaimReasons
import app.warranty.claim.usecase.ClaimDetailsSource
import app.warranty.claim.usecase.ClaimFilterSink
import app.warranty.claim.usecase.ClaimFilterSource
import app.warranty.claim.usecase.ClaimsRefresher
import app.warranty.resources.R
import com.selveno.domain.models.branchInformation.BranchInformation
import io.reactivex.disposables.CompositeDisposable

class FilterDialogViewModel(
    private val context: Context,
    private val getFilterValuesUseCase: ClaimDetailsSource,
    private val getAccountNumberListUseCase: AccountNumberListProvider,
    private val getBranchesUseCase: BranchSearchUseCase,
    private val getClaimFilterUseCase: ClaimFilterSource,
    private val saveClaimFilterUseCase: ClaimFilterSink,
    private val clearClaimFiltersUseCase: ClaimsRefresher,
    private val getUserCurrentAccountNumberUseCase: UserIdProvider
) : ViewModel(), LifecycleObserver {
    private val viewModelClazz = FilterDialogViewModel::class.java

    /**
     * Holds the RxJava 2 subscription from loadFilterFields.
     */
    private val mDisposables = CompositeDisposable()

    /**
     * Each LiveData is reassigned only inside this class, so observers keep the same instances.
     */
    var filterFieldLiveData = MutableLiveData<ClaimReasons>()
        private set
    var branchesLiveData = MutableLiveData<BranchInformation>()
        private set
    var claimFilterLiveData = MutableLiveData<ClaimFilter>()
        private set
    var errorLiveData = MutableLiveData<Throwable>()
        private set

    /**
     * Branch searches go into this separate holder. disconnectListener releases both this and
     * mDisposables.
     */
    private val mSearchDisposable = io.reactivex.rxjava3.disposables.CompositeDisposable()

    fun loadFilterFields() {
        val disposable = getFilterValuesUseCase.fetchClaimDetails()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                this::onFilterFieldLoaded,
                this::onFilterFieldError
            )
        // Repeated calls add further subscriptions; none is cancelled until disconnectListener
        // runs.
        mDisposables.add(disposable)
    }

    private fun onFilterFieldLoaded(filterFieldDescriptor: ClaimReasons) {
        postFilterField(filterFieldDescriptor)
    }

    private fun onFilterFieldError(error: Throwable) {
        postError(error)
    }

    private fun postError(throwable: Throwable) {
        // Shared by filter-field and branch failures.
        errorLiveData.value = throwable
    }

    private fun postBranches(branchesInformation: BranchInformation) {
        branchesLiveData.value = branchesInformation
    }

    private fun postFilterField(filterFieldDescriptor: ClaimReasons) {
        filterFieldLiveData.value = filterFieldDescriptor
    }

    fun getAccountNumberOptions(): List<String> {
        val accountNumbers = getAccountNumberListUseCase.getAccountNumbers()
        // Each entry goes through Int and back to text, so numeric text such as "00123" becomes
        // "123".
        val mutable = accountNumbers
            .map { it.toInt().toString() }.toMutableList()

        // The "view all" option leads the account numbers
        val viewAll = context.resources.getString(R.string.claims_dashboard_view_all)
        // Index 0 puts the view-all entry first, e.g. 123 and 456 give [view all, "123", "456"].
        mutable.add(0, viewAll)

        return mutable
    }

    /**
     * Runs on ON_PAUSE of whichever lifecycle this object is added to as an observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun disconnectListener() {
        // clear rather than dispose keeps both holders usable for later loads.
        mDisposables.clear()
        mSearchDisposable.clear()
    }

    /**
     * The search passes null, null and 500 as given; its RxJava 3 subscription cannot join the
     * RxJava 2 holder.
     */
    fun loadBranches() {
        val disposable = getBranchesUseCase.searchBranches(
            null,
            null,
            500
        )
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { branchesInformation ->
                    onBranchesLoaded(branchesInformation)
                },
                { error: Throwable ->
                    onBranchesError(error)
                }
            )
        // Adding here lets disconnectListener cancel a search still in flight.
        mSearchDisposable.add(disposable)
    }

    private fun onBranchesLoaded(branchesInformation: BranchInformation) {
        postBranches(branchesInformation)
    }

    private fun onBranchesError(error: Throwable) {
        postError(error)
    }

    fun getClaimFilter(): ClaimFilter? {
        // Returns the stored filter directly, without going through LiveData; the result may be
        // null.
        return getClaimFilterUseCase.getClaimFilter()
    }

    fun clearFilters() {
        clearClaimFiltersUseCase.refreshClaims()
        // Null tells observers that no filter is set now, so observers must handle a null value.
        claimFilterLiveData.value = null
    }

    fun saveClaimFilter(claimFilter: ClaimFilter) {
        // Only stores the filter; observers of claimFilterLiveData are not told until
        // postClaimFilter is called.
        saveClaimFilterUseCase.submitClaimFilter(claimFilter)
    }

    fun postClaimFilter(claimFilter: ClaimFilter) {
        // Only updates the LiveData; nothing is stored.
        claimFilterLiveData.value = claimFilter
    }
}
