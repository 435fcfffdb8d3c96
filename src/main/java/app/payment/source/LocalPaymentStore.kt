package app.payment.source

import app.payment.model.MerchantCredentials
import io.reactivex.Completable

/**
 * Public interface for Payment domain
 */

interface LocalPaymentStore {

    /**
     * Get pendingQrPaymentId(orderId)
     *
     * @return if it is present
     */
    fun getPendingQrPaymentId(): String

    /**
     * Get CustomerProfile for current user
     *
     * @return if has auth profile id
     */
    fun getCustomerProfile(): String?

    /**
     * Get AuthNet API credentials
     *
     * @return the stored credentials, or null if there are none
     */
    fun getMerchantCredentials(): MerchantCredentials?

    /**
     * Save the [MerchantCredentials] details to this repository
     *
     * @param merchantCredentials to be saved
     */
    fun saveMerchantCredentials(merchantCredentials: MerchantCredentials)

    /**
     * Method to invoke when we get customerProfileId
     *
     * @param customerProfileId unique identifier of current user
     */
    fun saveCustomerProfile(customerProfileId: String): Completable
}
