/*
 * Fetches claim details and runs a claim check by GUID, publishing results through LiveData. Each
 * request subscribes on the IO scheduler and observes on the main thread, so callbacks set
 * LiveData values directly. Failures from both requests go to the one errorLiveData. All
 * subscriptions sit in one CompositeDisposable that onCleared empties.
 */
package com.dallaria.presentation.viewModels

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repair.parts.ClaimsDetails
import app.warranty.claim.usecase.ClaimGuidChecker
import app.warranty.claim.usecase.UnitItemSource
import io.reactivex.disposables.CompositeDisposable

class ClaimInformationViewModel(
    private val getClaimDetailsUseCase: UnitItemSource,
    private val cancelClaimUseCase: ClaimGuidChecker
) : ViewModel(), LifecycleObserver {
    private val viewModelClazz = ClaimInformationViewModel::class.java
    private val mDisposables = CompositeDisposable()

    var claimDetailsLiveData = MutableLiveData<ClaimsDetails>()
        private set
    var errorLiveData = MutableLiveData<Throwable>()
        private set
    var successLiveData = MutableLiveData<Boolean>()
        private set

    fun loadClaimDetails(itemGUID: String) {
        val disposable = getClaimDetailsUseCase.fetchItem(itemGUID)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                this::onClaimDetailsLoaded,
                this::onClaimDetailsError
            )
        // Held so onCleared can dispose a request still running; repeated calls each start a new
        // request.
        mDisposables.add(disposable)
    }

    private fun onClaimDetailsLoaded(claimsDetails: ClaimsDetails) {
        postClaimDetails(claimsDetails)
    }

    private fun onClaimDetailsError(error: Throwable) {
        postError(error)
    }

    private fun postClaimDetails(claimsDetails: ClaimsDetails) {
        // Setting value needs the main thread, which the observeOn above provides.
        claimDetailsLiveData.value = claimsDetails
    }

    private fun postError(throwable: Throwable) {
        errorLiveData.value = throwable
    }

    /**
     * Posts the Boolean from checkClaimExists for this GUID to successLiveData, or the failure to
     * errorLiveData.
     */
    fun cancelClaim(itemGUID: String) {
        val disposable = cancelClaimUseCase.checkClaimExists(itemGUID)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                this::onCancelSuccess,
                this::onCancelError
            )
        mDisposables.add(disposable)
    }

    private fun onCancelSuccess(success: Boolean) {
        postSuccess(success)
    }

    private fun onCancelError(error: Throwable) {
        postError(error)
    }

    private fun postSuccess(success: Boolean) {
        successLiveData.value = success
    }

    override fun onCleared() {
        // Disposing here stops late callbacks from writing LiveData after the ViewModel is gone.
        mDisposables.clear()
        super.onCleared()
    }
}
