/*
 * Implements UserRepository over three network APIs, turning each Retrofit Response into a Single
 * that succeeds only when the body carries usable data. getUser fetches a guest token and maps it
 * to the domain model, and getToken fetches an RSA public key string. fetchToken builds a Cognito
 * password API for the given ID token and posts the email, application id and encrypted request.
 * It then converts the response data into a CognitoPassword. The cognitoPasswordApiClient field is
 * shared state that each fetchToken call overwrites.
 */
package app.auth.service

import app.auth.contract.UserRepository
import app.auth.model.CognitoPassword
import app.auth.model.GuestTokenData
import app.auth.password.api.CognitoPasswordApi
import app.auth.password.api.CognitoPasswordApiFactory
import app.auth.password.api.GuestTokenApi
import app.auth.password.api.RsaKeyApi
import app.auth.password.model.CognitoPasswordData
import app.auth.password.model.CognitoPasswordRequestBody
import app.auth.password.model.CognitoPasswordResponseBody
import app.auth.password.model.GuestTokenData as PasswordGuestTokenData
import app.auth.password.model.GuestTokenResponseBody
import app.auth.password.model.PublicRsaKeyResponse
import app.auth.remote.toCognitoPassword as map
import io.reactivex.rxjava3.core.Single
import retrofit2.Response

class TokenServiceImpl(
        private val authenticationApiClient: RsaKeyApi,
        private val guestTokenApiClient: GuestTokenApi,
        private val cognitoPasswordApiClientHelper: CognitoPasswordApiFactory,
        private var cognitoPasswordApiClient: CognitoPasswordApi? = null
) :
        UserRepository {

    /**
     * Arguments are passed positionally, so their order must match the request body's constructor.
     */
    private fun buildCognitoRequest(userEmail: String, applicationId: String,
        secureJwt: String): CognitoPasswordRequestBody {
        return CognitoPasswordRequestBody(userEmail, applicationId, secureJwt)
    }

    /**
     * Throws instead of returning an error Single; because it runs inside map, the thrown
     * exception still reaches the subscriber as the Single's error.
     */
    private fun extractAuthData(response: Response<CognitoPasswordResponseBody>): CognitoPasswordData? {

        return if (response.isSuccessful && response.body()?.data != null) {
            response.body()!!.data
        }

        else
            throw NullPointerException("Response body data is null. ${response.errorBody()}")
    }

    private fun toCredentials(passwordData: CognitoPasswordData?): Single<CognitoPassword> {
        val encryptedResponse = passwordData?.secure_response
        val unencryptedPassword = passwordData?.dw2

        // Fails only when both fields are null or blank; if either has text, both are passed
        // through as they are, so one may still be null.
        return if((encryptedResponse.isNullOrBlank()) and
                (unencryptedPassword.isNullOrBlank()))
            Single.error(Throwable(
                    "Response was successful. However, body response members are both null"))

        else
            Single.just(
                CognitoPassword(
                        encryptedResponse,
                        unencryptedPassword))
    }

    /**
     * A non-2xx status or missing data both give an error whose message includes the success flag,
     * the body and the error body.
     */
    private fun extractGuestToken(response: Response<GuestTokenResponseBody>): Single<PasswordGuestTokenData> {
        return if (response.isSuccessful && (response.body()?.data != null)) {
            Single.just(response.body()?.data!!)
        } else
            Single.error(Throwable(
                    "There was an error: ${"Response was ${response.isSuccessful} and " +
                            "guest token was ${response.body()}. ${response.errorBody()}"}"))
    }

    private fun extractPublicRsaKey(response: Response<PublicRsaKeyResponse>): Single<String> {

        // The key is read before the status check, so even a successful response with a blank key
        // counts as a failure.
        val publicRsaKey = response.body()?.pk
        return if (response.isSuccessful && !publicRsaKey.isNullOrBlank()) {
            Single.just(publicRsaKey)
        } else
            Single.error(Throwable(
                    "There was an error: ${"Response was ${response.isSuccessful} and " +
                            "public rsa key was $publicRsaKey. ${response.errorBody()}"}"))
    }

    /**
     * If the mapper returns null, the !! throws inside map and the Single fails with that
     * exception.
     */
    override fun getUser(): Single<GuestTokenData> = guestTokenApiClient
        .fetchGuestToken()
        .flatMap { response -> extractGuestToken(response) }
        .map { map(it)!! }

    override fun getToken(): Single<String> = authenticationApiClient
            .fetchRsaPublicKey()
            .flatMap { response -> extractPublicRsaKey(response) }

    override fun fetchToken(userEmail: String, appId: String, encryptedRequest: String,
        cognitoIdToken: String): Single<CognitoPassword> {

        val cognitoRequest = buildCognitoRequest(userEmail, appId, encryptedRequest)
        // A new client is built on every call with the given ID token, replacing the one stored by
        // the previous call.
        cognitoPasswordApiClient = cognitoPasswordApiClientHelper.createApi(cognitoIdToken)
        // The fallback error applies only when createApi returned null.
        return cognitoPasswordApiClient?.login(cognitoRequest)
            ?.map { response -> extractAuthData(response)!! }
            ?.flatMap { it -> toCredentials(it) }
                ?: Single.error(Throwable("CognitoPasswordApiClient is null"))
    }
}
