package app.auth.usecase

import f.a.a0.b.x

/**
 * Gets an email address out of an ID token string.
 */
interface EmailFromIdTokenExtractor {
    /**
     * Failures are reported through the returned x, not thrown.
     */
    fun extractEmail(idToken: String): x<String>
}
