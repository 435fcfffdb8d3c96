package app.payment.service

import app.manufacturer.CipherResult
import app.model.enums.CredentialAlias
import app.payment.model.MerchantCredentials
import app.payment.source.LocalPaymentStore
import app.payment2.EncryptedPaymentCredentials
import com.es.CEdev.utils.AppUtils
import com.es.CEdev.utils.PreferencesStore
import io.reactivex.Completable

/**
 * The Payment domain's data on the device: the merchant credentials of the last payment summary,
 * kept encrypted, the user's Authorize.Net customer profile and the QR code set in the debug panel.
 */
class LocalPaymentStoreImpl(private val preferencesStore: PreferencesStore) : LocalPaymentStore {

    override fun getPendingQrPaymentId(): String =
        preferencesStore.debugShowQrCode ?: ""

    override fun getCustomerProfile(): String? =
        preferencesStore.paymentCustomerProfile

    override fun getMerchantCredentials(): MerchantCredentials? {
        val encrypted = preferencesStore.paymentCredentials ?: return null
        val username = decrypt(encrypted.encryptedUserName, CredentialAlias.ALIAS_QR_PAY_MERCHANT_USERNAME) ?: return null
        val transactionKey = decrypt(encrypted.encryptedTransactionKey, CredentialAlias.ALIAS_QR_PAY_MERCHANT_TRANSACTION_KEY) ?: return null
        return MerchantCredentials(username, transactionKey)
    }

    override fun saveMerchantCredentials(merchantCredentials: MerchantCredentials) {
        preferencesStore.savePaymentCredentials(
            EncryptedPaymentCredentials(
                AppUtils.decryptString(merchantCredentials.username, CredentialAlias.ALIAS_QR_PAY_MERCHANT_USERNAME),
                AppUtils.decryptString(merchantCredentials.transactionKey, CredentialAlias.ALIAS_QR_PAY_MERCHANT_TRANSACTION_KEY)
            )
        )
    }

    /**
     * Saved at once; the Completable only tells that it is done.
     */
    override fun saveCustomerProfile(customerProfileId: String): Completable {
        preferencesStore.setPaymentCustomerProfile(customerProfileId)
        return Completable.complete()
    }

    private fun decrypt(payload: CipherResult, alias: CredentialAlias): String? =
        AppUtils.decryptPayload(payload, alias)
}
