package app.auth.usecase

import com.auth0.android.jwt.DecodeException
import com.auth0.android.jwt.JWT
import io.reactivex.rxjava3.core.Single

class JwtEmailExtractor : EmailFromIdTokenExtractor {

    companion object {
        /**
         * The email is read from the "email" claim.
         */
        private const val EMAIL_CLAIM_KEY = "email"
    }

    /**
     * A null or blank claim goes to the Single.i branch.
     */
    override fun extractEmail(idToken: String): Single<String> {
        return try {
            val jwt = JWT(idToken)
            val email = jwt.getClaim(EMAIL_CLAIM_KEY).asString()
            if (!email.isNullOrBlank())
                Single.just(email)
            else
                Single.error(Throwable("Email field in IdToken is empty or null"))
        } catch (exception: DecodeException) {
            // Only DecodeException is caught here. Any other exception is thrown to the caller.
            Single.error(Throwable("Error decoding idToken. More details: ${exception.message}"))
        }
    }
}
