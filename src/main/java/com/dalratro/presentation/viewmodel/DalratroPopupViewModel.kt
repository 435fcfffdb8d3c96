/*
 * Submits an order request built from the stored branch, the session token, the customer number
 * and a list of order ids. It reports success or failure through two LiveData. The request runs on
 * the io scheduler, its outcome is posted from the main thread, and clear disposes it.
 */
package com.dalratro.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.controller.BranchInformationController
import app.dalratro.CustomerOrder
import dalratro.domain.ZalsaVanCreator
import app.api.response.SessionViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class DalratroPopupViewModel(private val dalratroPopupUseCases: ZalsaVanCreator,
                             private val userController: SessionViewModel,
                             private val branchInformationController: BranchInformationController): ViewModel() {

    private val disposables = CompositeDisposable()
    val successLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<Throwable>()

    fun loadPopup(orderIds: ArrayList<String>) {
        // A missing stored branch or a non-numeric customer number is passed on as null.
        disposables.add(dalratroPopupUseCases.createOrder(branchInformationController.storedBranch?.branchId,
                userController.authToken,
                userController.customerNumber?.toIntOrNull(),
                buildOrderItems(orderIds),
                userController.formatStatus(true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only the success signal matters here; no value from createOrder is read.
                    markSuccess(this)
                }, {
                    markError(this, it)
                }))
    }

    fun clear() {
        disposables.dispose()
    }

    /**
     * Each order id becomes one CustomerOrder that carries the same customer id string. Example:
     * number "0123" and ids [a, b] give ("123", a) and ("123", b). A null or non-numeric number
     * gives the text "null".
     */
    fun buildOrderItems(orderIds: ArrayList<String>): List<CustomerOrder> {
        return mutableListOf<CustomerOrder>().apply {
            val customerId = userController.customerNumber?.toIntOrNull()
            orderIds.map {
                add(CustomerOrder(customerId.toString(), it))
            }
        }
    }

    private fun markSuccess(viewModel: DalratroPopupViewModel) {
        viewModel.successLiveData.postValue(true)
    }

    private fun markError(viewModel: DalratroPopupViewModel, e: Throwable) {
        viewModel.errorLiveData.postValue(e)
    }
}
