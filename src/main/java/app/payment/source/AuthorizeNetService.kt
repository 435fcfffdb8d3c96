package app.payment.source

import app.payment.model.MerchantCredentials
import app.payment.model.PaymentSummary
import io.reactivex.rxjava3.core.Single

/**
 * Authorize.Net calls of the Payment domain
 */

interface AuthorizeNetService {

    /**
     * Create a customer profile at Authorize.Net, or find the one that already exists
     *
     * @return Single String with the Customer Profile ID
     */
    fun createCustomerProfile(merchantCredentials: MerchantCredentials,
                              userId: String,
                              userEmail: String,
                              isUserAuthenticated: Boolean): Single<String>

    /**
     * Get the token of a hosted payment page for the [PaymentSummary]
     *
     * @return Single String with the page token
     */
    fun getPaymentPage(merchantCredentials: MerchantCredentials,
                       paymentSummary: PaymentSummary,
                       showLineItems: Boolean,
                       customerProfileId: String?,
                       userEmail: String?,
                       userFirstName: String?,
                       userLastName: String?,
                       hexadecimalBuColor: String?): Single<String>
}
