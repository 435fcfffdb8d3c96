/*
 * Adds the same two headers as ConduitBuInterceptor plus cognito-token; the token is fixed at
 * construction, so every request through one instance carries it.
 */
package app.auth.remote

import okhttp3.Interceptor
import okhttp3.Response

/**
 * cognitoIdToken follows a defaulted parameter and has no default, so keeping the "GM" default
 * requires passing the token by name.
 */
class ConduitTokenInterceptor(
    private val conduitBu: String = "GM",
    private val cognitoIdToken: String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("WSO-Subscription-Key", "YOUR_WSO_SUBSCRIPTION_KEY")
            .header("x-conduit-bu", conduitBu)
            .header("cognito-token", cognitoIdToken)
            .build()

        return chain.proceed(request)
    }
}
