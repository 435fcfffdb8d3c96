package app.payment.source

import app.payment.model.MerchantCredentials
import app.payment.model.PaymentRequest
import app.payment.model.PaymentSummary
import app.payment.model.CreateQrPaymentResponseModel as QrPaymentResponse
import app.payment2.CreateQrPaymentRequestModel as CreateQrPaymentRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * Public interface for Payment domain
 */

interface RemotePaymentService {

    /**
     * Create Qr payment order
     *
     * @param createQrPaymentRequest, request body
     * @return Single qr id(orderId)
     */
    fun createQrPayment(createQrPaymentRequest: CreateQrPaymentRequest): Single<QrPaymentResponse>

    /**
     * Get qr payment summary
     *
     * @param orderId id of the order whose [PaymentSummary] is requested
     * @return A [PaymentRequest] object containing the [PaymentSummary] and [MerchantCredentials] objects
     */
    fun getPaymentSummary(orderId: String): Single<PaymentRequest>

    /**
     * Cancel qr payment order
     *
     * @param qrPaymentId id of the qr payment
     */
    fun cancelQrPayment(qrPaymentId: String): Completable

    /**
     * Create Customer Profile ID On Server
     *
     * @param merchantCredentials Represents Authorize.Net merchant credentials
     * @param userId unique identifier of current user
     * @param userEmail email address of user
     * @return Single String with Customer Profile ID
     */
    fun createCustomerProfileForAuthenticatedUser(merchantCredentials: MerchantCredentials, userId: String,
                                                  userEmail: String): Single<String>

    /**
     * Create Customer Profile ID On Server For a guest checkout
     *
     * @param merchantCredentials Represents Authorize.Net merchant credentials
     * @param userId unique identifier of current user
     * @param userEmail email address of user
     * @return Single String with Customer Profile ID
     */
    fun createCustomerProfileForGuestUser(merchantCredentials: MerchantCredentials, userId: String,
                                                  userEmail: String): Single<String>


    /**
     * Get Payment Page Data From API
     *
     * @param merchantCredentials Represents Authorize.Net merchant credentials
     * @param paymentSummary
     * @param customerProfileId - unique identifier of autheticated user
     * @param userEmail email address of user
     * @param userFirstName first name of user
     * @param userLastName last name of user
     * @return Single String with Payment Page Data
     */
    fun getPaymentPage(
        merchantCredentials: MerchantCredentials,
        paymentSummary: PaymentSummary,
        customerProfileId: String? = null,
        userEmail: String? = null,
        userFirstName: String? = null,
        userLastName: String? = null): Single<String>
}
