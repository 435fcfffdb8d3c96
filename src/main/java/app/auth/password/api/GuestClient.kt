/*
 * Builds OkHttp clients that attach a given identity token through ConduitTokenInterceptor,
 * reusing one logging interceptor.
 */
package app.auth.password.api

import app.auth.remote.ConduitTokenInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

open class GuestClient (private val logging: HttpLoggingInterceptor) : OkHttpClient()
{
    /**
     * Each call builds a new client, with the token interceptor added before logging, so the logs
     * show the request after the token step.
     */
    fun buildClient(cognitoIdToken: String): OkHttpClient {
        return Builder().addInterceptor(
            ConduitTokenInterceptor(cognitoIdToken = cognitoIdToken)
        ).addInterceptor(
            this.logging
        ).build()
    }
}
