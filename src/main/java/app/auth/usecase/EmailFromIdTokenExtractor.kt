package app.auth.usecase

import io.reactivex.rxjava3.core.Single

/**
 * Gets an email address out of an ID token string.
 */
interface EmailFromIdTokenExtractor {
    /**
     * Failures are reported through the returned Single, not thrown.
     */
    fun extractEmail(idToken: String): Single<String>
}
