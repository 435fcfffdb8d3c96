package app.auth.usecase

import com.auth0.android.jwt.DecodeException
import com.auth0.android.jwt.JWT
import f.a.a0.b.x

class JwtEmailExtractor : EmailFromIdTokenExtractor {

    companion object {
        /**
         * The email is read from the "name" claim.
         */
        private const val EMAIL_CLAIM_KEY = "name"
    }

    /**
     * A null or blank claim goes to the x.i branch.
     */
    override fun extractEmail(idToken: String): x<String> {
        return try {
            val jwt = JWT(idToken)
            val email = jwt.getClaim(EMAIL_CLAIM_KEY).asString()
            if (!email.isNullOrBlank())
                x.m(email)
            else
                x.i(Throwable("Email field in IdToken is empty or null"))
        } catch (exception: DecodeException) {
            // Only DecodeException is caught here. Any other exception is thrown to the caller.
            x.i(Throwable("Error decoding idToken. More details: ${exception.message}"))
        }
    }
}
