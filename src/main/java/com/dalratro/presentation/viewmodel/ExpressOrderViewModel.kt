/*
 * Fetches an express order for a card order on an IO thread and hands the outcome to observers
 * through two LiveData fields, one for the order and one for the failure. Each requestOrder call
 * adds one subscription to a shared CompositeDisposable, which clear() empties. The two Boolean
 * properties query their use cases on every read rather than caching a value.
 */
package com.dalratro.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selveno.domain.models.orders.ExpressOrder

import app.dalratro.DalratroCardOrder as CardOrder
import app.controller.OrdersController
import app.usecase.IsUserAuthenticatedUseCase
import app.usecase.IsUserECommerceUseCase

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class ExpressOrderViewModel(
    private val ordersController: OrdersController,
    private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase,
    private val isUserECommerceUseCase: IsUserECommerceUseCase
) : ViewModel() {
    val orderResult = MutableLiveData<ExpressOrder>()
    val error = MutableLiveData<Throwable>()
    private val disposables = CompositeDisposable()

    val isUserAuthenticated: Boolean
        get() = isUserAuthenticatedUseCase.value()

    val isUserECommerce: Boolean
        get() = isUserECommerceUseCase.value()

    fun requestOrder(order: CardOrder, requestShippingContact: Boolean) {
        var customerId: Int? = null
        try {
            // A parse failure, for example a value like "12a" or a number beyond the Int range,
            // leaves customerId null, and the order is still requested.
            customerId = order.customerId.toInt()
        } catch (throwable: NumberFormatException) {
            // A non-numeric customer id is sent as null
        }

        disposables.add(
            ordersController.getOrder(order.orderId, requestShippingContact, customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { expressOrder -> postOrderResult(expressOrder) },
                    { e -> postOrderError(e) }
                )
        )
    }

    fun clear() {
        // Clearing cancels pending requests but keeps the container usable, so requestOrder can
        // run again afterwards.
        disposables.clear()
    }

    private fun postOrderResult(expressOrder: ExpressOrder) {
        orderResult.postValue(expressOrder)
    }

    private fun postOrderError(throwable: Throwable) {
        error.postValue(throwable)
    }
}
