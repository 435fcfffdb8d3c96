/*
 * Holds an encrypted response and an unencrypted password; either may be null.
 */
package app.auth.model

data class CognitoPassword(
    val encryptedResponse: String?,
    val unencryptedPassword: String?
)
