/*
 * Builds the password API for a given token by making a new OkHttp client that carries the token,
 * then passing it to RetrofitFactory with the Azure base URL.
 */
package app.auth.password.api

import shared.base.config.AzureConfig
import app.network.RetrofitFactory
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

class CognitoPasswordApiFactoryImpl(cognitoPasswordHttpClient: GuestClient) : CognitoPasswordApiFactory {
    private val httpClient: GuestClient = cognitoPasswordHttpClient

    /**
     * Nothing is cached, so each call builds a fresh OkHttp client.
     */
    override fun createApi(cognitoIdToken: String): CognitoPasswordApi {
        return RetrofitFactory.createRetrofitService(
            CognitoPasswordApi::class.java,
            AzureConfig.AZURE_CURRENT_BASE_URL,
            this.httpClient.buildClient(cognitoIdToken),
            RxJava3CallAdapterFactory.create()
        )
    }
}
