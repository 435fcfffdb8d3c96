/*
 * Turns a QR payment creation request into a string delivered asynchronously.
 */
package app.usecase

import app.payment2.CreateQrPaymentRequestModel as CreateQrPaymentRequest
import io.reactivex.rxjava3.core.Single

interface RequestStringUseCase {

    fun fetchString(request: CreateQrPaymentRequest): Single<String>
}
