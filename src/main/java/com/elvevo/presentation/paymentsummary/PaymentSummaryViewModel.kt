/*
 * Backs a payment summary screen by running use-case calls on the io scheduler and publishing
 * their results and errors to LiveData fields on the main thread. loadPaymentSummary stores the
 * loaded summary, and requestHostedFormToken reads it, so a token request does nothing until a
 * summary has arrived. Authentication is checked again on each ON_RESUME, and an unauthenticated
 * or unknown state marks the user as a guest and offers the last stored email. Email validation
 * uses RxJava 2 with its own disposable container, the other streams use RxJava 3, and onCleared
 * disposes both containers.
 */
package com.elvevo.presentation.paymentsummary

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import app.usecase.ECommerceOnlyCustomerUseCase
import app.usecase.EmailValidator
import app.usecase.ExpressOrderUseCase
import app.usecase.IsUserAuthenticatedUseCase
import app.usecase.RegionCodeProvider
import app.usecase.UserEmailUseCase
import app.payment.model.Order
import app.payment.model.PaymentSummary
import app.payment.usecase.FeatureFlag
import app.payment.usecase.HostedFormTokenProvider
import app.payment.usecase.PaymentSummaryLoader
import app.payment.usecase.QrPaymentCanceller
import payments.ui.navigation.formatTotalAmount
import com.selveno.domain.models.orders.ExpressOrder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as AndroidSchedulersRx3
import io.reactivex.rxjava3.disposables.CompositeDisposable as RxCompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers as SchedulersRx3
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class PaymentSummaryViewModel(
    private val context: Context,
    private val getPaymentSummaryUseCase: PaymentSummaryLoader,
    private val getPaymentsPageFormTokenUseCase: HostedFormTokenProvider,
    private val getOrderDetailsUseCase: ExpressOrderUseCase,
    private val getUserEmailUseCase: UserEmailUseCase,
    private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase,
    private val isEmailValidUseCase: EmailValidator,
    private val getRegionCodeUseCase: RegionCodeProvider,
    private val isRegionCodeRequiredForPaymentUseCase: FeatureFlag,
    private val isUserECommerceAndNotWebOnlyUseCase: ECommerceOnlyCustomerUseCase,
    private val deleteQrPayUseCase: QrPaymentCanceller
) : ViewModel(), LifecycleObserver {

    /**
     * Last summary delivered by loadPaymentSummary; it stays null until one arrives and is the
     * input for the hosted form token request.
     */
    private var paymentSummary: PaymentSummary? = null

    /**
     * Receives false when the region code is required but absent, and in that case no summary load
     * starts.
     */
    val regionCodeMissing = MutableLiveData<Boolean>()
    val isEmailValid = MutableLiveData<Boolean>()
    val emailValidationError = MutableLiveData<Throwable>()

    /**
     * True when the user is handled as a guest (not authenticated, or authentication failed),
     * false when authenticated.
     */
    val guestUser = MutableLiveData<Boolean>()
    val lastUsedEmail = MutableLiveData<String>()
    val orders = MutableLiveData<List<Order>>()
    val ordersError = MutableLiveData<Throwable>()
    val totalAmount = MutableLiveData<String>()
    val order = MutableLiveData<ExpressOrder>()
    val orderError = MutableLiveData<Throwable>()
    val hostedFormToken = MutableLiveData<String>()
    val hostedFormTokenError = MutableLiveData<Throwable>()
    val ecommerceCheck = MutableLiveData<Boolean>()
    val ecommerceCheckError = MutableLiveData<Throwable>()

    /**
     * Holds only the RxJava 2 email validation subscriptions; the RxJava 3 subscriptions go to
     * disposables, because the two libraries have separate Disposable types.
     */
    private val emailValidationDisposables = CompositeDisposable()
    private val disposables = RxCompositeDisposable()

    private fun formatAmount(payment: Float) =
        formatTotalAmount(payment, context)

    private fun onPaymentSummaryLoaded(paymentSummary: PaymentSummary) {
        this.paymentSummary = paymentSummary
        orders.postValue(paymentSummary.orders)
        // The raw float amount becomes display text through formatTotalAmount, which is given the
        // context.
        totalAmount.postValue(formatAmount(paymentSummary.customerInfo.paymentAmount))
    }

    private fun onPaymentSummaryError(error: Throwable) {
        ordersError.postValue(error)
    }

    private fun checkGuestUser() {
        val disposable = isUserAuthenticatedUseCase.observeAuthenticated()
            .subscribeOn(SchedulersRx3.io())
            .observeOn(AndroidSchedulersRx3.mainThread())
            .subscribe(
                { this.onAuthenticationChecked(it) },
                { this.onAuthenticationError(it) }
            )
        // Each call adds another subscription, so repeated resumes build up subscriptions until
        // onCleared disposes them.
        disposable.addTo(disposables)
    }

    private fun onAuthenticationChecked(userAuthenticated: Boolean) {
        if (!userAuthenticated) {
            loadLastUsedEmail()
        } else {
            guestUser.postValue(false)
        }
    }

    // Authentication state unknown: handle as a guest user
    private fun onAuthenticationError(error: Throwable) {
        loadLastUsedEmail()
    }

    private fun onEmailValidated(isValid: Boolean) {
        isEmailValid.postValue(isValid)
    }

    private fun onEmailValidationFailed(error: Throwable) {
        emailValidationError.postValue(error)
    }

    fun requestHostedFormToken(email: String? = null) {
        // Without a loaded summary the call does nothing and posts no error, so callers must wait
        // until orders or totalAmount has been posted. A null email is passed on unchanged.
        paymentSummary?.let { summary ->
            val disposable = getPaymentsPageFormTokenUseCase.getHostedFormToken(summary, email)
                .subscribeOn(SchedulersRx3.io())
                .observeOn(AndroidSchedulersRx3.mainThread())
                .subscribe(
                    { this.onFormTokenLoaded(it) },
                    { this.onFormTokenError(it) }
                )
            disposable.addTo(disposables)
        }
    }

    private fun onFormTokenLoaded(token: String) {
        hostedFormToken.postValue(token)
    }

    private fun onFormTokenError(error: Throwable) {
        hostedFormTokenError.postValue(error)
    }

    private fun onEcommerceCheckLoaded(ecommerce: Boolean) {
        ecommerceCheck.postValue(ecommerce)
    }

    private fun onEcommerceCheckError(error: Throwable) {
        ecommerceCheckError.postValue(error)
    }

    private fun loadLastUsedEmail() {
        guestUser.postValue(true)
        // The email is posted only when one is stored; otherwise lastUsedEmail keeps its previous
        // value.
        getUserEmailUseCase.getLastStoredEmail()?.let { lastUsedEmail.postValue(it) }
    }

    /**
     * Runs at every ON_RESUME of a lifecycle this object observes, so each return to the screen
     * checks again whether the user is a guest.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun reload() {
        checkGuestUser()
    }

    private fun onOrderSuccess(loadedOrder: ExpressOrder) {
        order.postValue(loadedOrder)
    }

    private fun onOrderFailure(error: Throwable) {
        orderError.postValue(error)
    }

    fun loadPaymentSummary(paymentSummaryId: String) {
        var detailsParam = paymentSummaryId

        // When required, the region code is appended to the id
        if (isRegionCodeRequiredForPaymentUseCase.isEnabled()) {
            val regionCode = getRegionCodeUseCase.getRegionCode()
            // A null, blank or "-1" region code all count as missing.
            if (regionCode.isNullOrBlank() || regionCode == "-1") {
                regionCodeMissing.postValue(false)
                return
            }
            // For example, id "123" with region "45" becomes "123,45"; when the flag is off the id
            // is sent unchanged.
            detailsParam = "$paymentSummaryId,$regionCode"
        }

        val disposable = getPaymentSummaryUseCase.loadPaymentSummary(detailsParam)
            .subscribeOn(SchedulersRx3.io())
            .observeOn(AndroidSchedulersRx3.mainThread())
            .subscribe(
                ::onPaymentSummaryLoaded,
                ::onPaymentSummaryError
            )
        disposable.addTo(disposables)
    }

    fun clearHostedFormToken() {
        // Resets the token to null, so observers receive null instead of the previous token.
        hostedFormToken.postValue(null)
    }

    fun validateEmail(email: String) {
        val disposable = isEmailValidUseCase.validateEmail(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onEmailValidated, ::onEmailValidationFailed)
        disposable.addTo(emailValidationDisposables)
    }

    fun deleteQrPay(qrCodeId: String) {
        // Only the third comma-separated item is used as the code id: "a,b,c" cancels "c", and an
        // id with fewer than three items does nothing.
        val qrItems = qrCodeId.split(",")
        if (qrItems.size > 2) {
            val codeId = qrItems[2]
            deleteQrPayUseCase.cancelQrPayment(codeId)
        }
    }

    fun checkEcommerce() {
        val disposable = isUserECommerceAndNotWebOnlyUseCase.observeECommerceOnly()
            .subscribeOn(SchedulersRx3.io())
            .observeOn(AndroidSchedulersRx3.mainThread())
            .subscribe(::onEcommerceCheckLoaded, ::onEcommerceCheckError)
        disposable.addTo(disposables)
    }

    fun loadOrder(orderId: String, customerId: Int?) {
        // customerId may be null and is passed through as is, together with the fixed false
        // argument.
        val disposable = getOrderDetailsUseCase.getExpressOrder(orderId, false, customerId)
            .subscribeOn(SchedulersRx3.io())
            .observeOn(AndroidSchedulersRx3.mainThread())
            .subscribe(::onOrderSuccess, ::onOrderFailure)
        disposable.addTo(disposables)
    }

    /**
     * Disposing both containers stops pending callbacks from posting to the LiveData fields after
     * the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        emailValidationDisposables.dispose()
        disposables.dispose()
    }
}
