/*
 * Runs two independent account checks, each subscribed on an injected io scheduler and observed on
 * an injected main scheduler. One check reports e-commerce status; the other reports whether the
 * account list is empty. Each check posts to its own pair of value and error LiveData, so callers
 * observe four streams. Both subscriptions share one CompositeDisposable, which clear disposes.
 */
package com.dalratro.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.usecase.AccountListEmptyChecker
import app.usecase.IsUserECommerceUseCase
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable

class CustomerTypeViewModel(private val isUserECommerceUseCase: IsUserECommerceUseCase,
                            private val isUserAWebOnlyCustomerUseCase: AccountListEmptyChecker,
                            private val schedulerIo: Scheduler,
                            private val schedulerMain: Scheduler) : ViewModel() {

    //region <<Private Members>>

    private val disposables = CompositeDisposable()
    //endregion <<Private Members>>

    //region <<Public Members>>
    val ecommerce = MutableLiveData<Boolean>()
    val ecommerceError = MutableLiveData<Throwable>()
    val webOnly = MutableLiveData<Boolean>()
    val webOnlyError = MutableLiveData<Throwable>()
    //endregion <<Public Members>>

    //region <<Private Functions>>

    private fun postEcommerce(b: Boolean) {
        ecommerce.postValue(b)
    }

    private fun postEcommerceError(e: Throwable) {
        ecommerceError.postValue(e)
    }

    private fun postWebOnly(b: Boolean) {
        webOnly.postValue(b)
    }

    private fun postWebOnlyError(e: Throwable) {
        webOnlyError.postValue(e)
    }

    //endregion <<Private Functions>>

    //region <<Public Functions>>

    fun checkEcommerce() {
        // Each call adds a new subscription without cancelling earlier ones, so repeated calls can
        // post more than once.
        disposables.add(isUserECommerceUseCase.observeECommerce()
                .subscribeOn(schedulerIo)
                .observeOn(schedulerMain)
                .subscribe({
                    postEcommerce(it)
                }, {
                    postEcommerceError(it)
                }))
    }

    fun checkWebOnly() {
        // webOnly receives the use case's account-list-empty result unchanged.
        disposables.add(isUserAWebOnlyCustomerUseCase.observeAccountListEmpty()
                .subscribeOn(schedulerIo)
                .observeOn(schedulerMain)
                .subscribe({
                    postWebOnly(it)
                }, {
                    postWebOnlyError(it)
                }))
    }

    /**
     * After disposal, later checks are disposed as soon as they are added, so their results are
     * not delivered.
     */
    fun clear() {
        disposables.dispose()
    }

    //endregion <<Public Functions>>
}
