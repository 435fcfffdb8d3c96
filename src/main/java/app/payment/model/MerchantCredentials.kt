/*
 * Holds a username and transaction key; as a plain class it compares by identity.
 */
package app.payment.model

class MerchantCredentials (
        val username: String,
        val transactionKey: String
)
