/*
 * OkHttp interceptor that copies each outgoing request, sets a subscription-key header and an
 * x-conduit-bu header, then passes it on.
 */
package app.auth.remote

import okhttp3.Interceptor
import okhttp3.Response

class ConduitBuInterceptor(private val conduitBu: String = "GM") : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any earlier value of the same name rather than adding a second one.
        val request = chain.request().newBuilder()
            .header("WSO-Subscription-Key", "YOUR_WSO_SUBSCRIPTION_KEY")
            .header("x-conduit-bu", conduitBu)
            .build()

        return chain.proceed(request)
    }
}
