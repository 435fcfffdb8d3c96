/*
 * Builds an OkHttp client that runs ConduitBuInterceptor before the logging interceptor, so the
 * logs show requests after that interceptor has run.
 */
package app.auth.password.api

import app.auth.remote.ConduitBuInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class CognitoPasswordClient(
    private val logging: HttpLoggingInterceptor,
    private val interceptor: ConduitBuInterceptor
) : OkHttpClient()
{


    fun buildClient(): OkHttpClient
    {
        return Builder().addInterceptor(interceptor).addInterceptor(logging).build()
    }
}
