/*
 * Loads a claims summary for the user's account numbers and exposes it, or the failure, through
 * LiveData, along with synchronous authentication and web-only checks. Only one summary request is
 * held at a time: starting a load clears the previous one, and each result clears the holder
 * again. Work runs on the IO scheduler and results arrive on the main thread.
 */
package com.dallaria.presentation.viewModels

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.usecase.AccountListEmptyChecker
import app.usecase.AccountNumberListProvider
import app.usecase.IsUserAuthenticatedUseCase
import app.repair.parts.ClaimFilter
import app.repair.parts.ClaimSummaryResponse
import app.warranty.claim.usecase.ClaimSearchUseCase
import com.selveno.domain.models.genericLayout.GenericModuleData
import io.reactivex.disposables.CompositeDisposable

class ClaimsDashboardViewModel(
    private val getClaimsDashboardUseCase: ClaimSearchUseCase,
    private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase,
    private val isUserAWebOnlyCustomerUseCase: AccountListEmptyChecker,
    private val getAccountNumberListUseCase: AccountNumberListProvider
) : ViewModel(), LifecycleObserver {
    private val viewModelClazz = ClaimsDashboardViewModel::class.java

    val summaryLiveData = MutableLiveData<ClaimSummaryResponse>()
    var errorLiveData = MutableLiveData<Throwable>()
        private set
    private val mDisposables = CompositeDisposable()

    override fun onCleared() {
        mDisposables.clear()
        super.onCleared()
    }

    fun loadClaimsSummary(genericModuleData: GenericModuleData, claimFilter: ClaimFilter?) {
        // Disposes any earlier summary request so an older, slower response cannot overwrite a
        // newer one.
        mDisposables.clear()
        // Account numbers are joined with commas, e.g. 123 and 456 become "123,456".
        val masked_account_numbers = getAccountNumberListUseCase.getAccountNumbers()
            .joinToString(",")
        // The module's limit is converted to Int for the search.
        val disposable = getClaimsDashboardUseCase.searchWarrantyEntitlement(
            genericModuleData.limit.toInt(),
            claimFilter,
            masked_account_numbers
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                this::onSummaryLoaded,
                this::onSummaryError
            )
        mDisposables.add(disposable)
    }

    private fun onSummaryLoaded(claimsSummaryResponse: ClaimSummaryResponse) {
        postSummary(claimsSummaryResponse)
    }

    private fun onSummaryError(error: Throwable) {
        postError(error)
    }

    private fun postSummary(claimsSummaryResponse: ClaimSummaryResponse) {
        // Clearing drops the finished subscription; the LiveData is then set on the main thread.
        mDisposables.clear()
        summaryLiveData.value = claimsSummaryResponse
    }

    private fun postError(throwable: Throwable) {
        mDisposables.clear()
        errorLiveData.value = throwable
    }

    /**
     * Both checks call their use cases synchronously on the caller's thread.
     */
    fun isAuthenticated(): Boolean = isUserAuthenticatedUseCase.value()

    fun isWebOnlyCustomer(): Boolean = isUserAWebOnlyCustomerUseCase.value()
}
