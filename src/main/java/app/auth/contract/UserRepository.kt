package app.auth.contract

import app.auth.model.CognitoPassword
import app.auth.model.GuestTokenData
import io.reactivex.rxjava3.core.Single

interface UserRepository {

    /**
     * A response without a complete guest token ends in an error.
     */
    fun getUser(): Single<GuestTokenData>
    fun getToken(): Single<String>
    fun fetchToken(
        tokenUrl: String,
        clientId: String,
        clientSecret: String,
        aud: String
    ): Single<CognitoPassword>
}
