/*
 * Reads the access token synchronously, blocking the calling thread in blockingGet; any failure,
 * including an errored Single or a failed cast, yields null.
 */
package app.auth.usecase

import app.auth.contract.AuthState
import app.usecase.TextProvider2

class AuthTokenProvider (
    private val authenticationRepository: AuthState
) : TextProvider2 {

    override fun getText(): String? {
        return try {
            authenticationRepository.getAccessTokenValue().blockingGet() as String?
        } catch (e: Throwable) {
            null
        }
    }
}
