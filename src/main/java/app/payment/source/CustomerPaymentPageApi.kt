/*
 * Declares a contract for creating a customer profile and fetching a payment page, with guest
 * handling chosen by an isGuest flag.
 */
package app.payment.source

import app.payment.model.MerchantCredentials
import app.payment.model.PaymentSummary
import io.reactivex.rxjava3.core.Single

interface CustomerPaymentPageApi {

    fun createCustomerProfile(merchantCredentials: MerchantCredentials, userId: String, userEmail: String, isGuest: Boolean = false): Single<String>

    /**
     * Every parameter after paymentSummary is optional, with isGuest defaulting to false and the
     * rest to null.
     */
    fun getPaymentPage(
        merchantCredentials: MerchantCredentials,
        paymentSummary: PaymentSummary,
        isGuest: Boolean = false,
        customerProfileId: String? = null,
        userId: String? = null,
        userEmail: String? = null,
        userFirstName: String? = null,
        userLastName: String? = null
    ): Single<String>
}
