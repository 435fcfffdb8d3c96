/*
 * Pairs two CipherResult values: the encrypted user name and transaction key.
 */
package app.payment2

import app.manufacturer.CipherResult

class EncryptedPaymentCredentials(
    val encryptedUserName: CipherResult,
    val encryptedTransactionKey: CipherResult
)
