/*
 * Holds the LiveData linking the scanner fragment to its activity and wraps two use cases: one
 * checks whether scanned text is a payment QR code, the other supplies a payment id set in a debug
 * panel.
 */
package com.elvevo.presentation.qrscan

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import app.payment.usecase.PaymentIdProvider
import app.payment.usecase.QrCodeValidator

class ScanQrViewModel(
    private val isQrCodeValidForPaymentsUseCase: QrCodeValidator,
    private val getPaymentQrCodeInDebugPanelUseCase: PaymentIdProvider
) : ViewModel(), LifecycleObserver {

    val qrCodeLiveData = MutableLiveData<String>()
    val torchRequestLiveData = MutableLiveData<Boolean>()
    val torchStateLiveData = MutableLiveData<Boolean>()

    /**
     * Runs on every ON_RESUME of the owner it is added to; a null or blank id is ignored, any
     * other id is posted as if scanned.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun loadDebugPanelQrCode() {
        val paymentQrCode = getPaymentQrCodeInDebugPanelUseCase.getPaymentId()
        if (!paymentQrCode.isNullOrBlank()) {
            qrCodeLiveData.postValue(paymentQrCode)
        }
    }

    fun isValidPaymentQr(qrCode: String): Boolean {
        return isQrCodeValidForPaymentsUseCase.isValidQrCode(qrCode)
    }
}
