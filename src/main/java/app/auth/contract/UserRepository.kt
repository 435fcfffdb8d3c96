package app.auth.contract

import app.auth.model.CognitoPassword
import app.auth.model.GuestTokenData
import f.a.a0.b.x

interface UserRepository {

    /**
     * The user may be null, so callers must handle its absence.
     */
    fun getUser(): x<GuestTokenData?>
    fun getToken(): x<String>
    fun fetchToken(
        tokenUrl: String,
        clientId: String,
        clientSecret: String,
        aud: String
    ): x<CognitoPassword>
}
