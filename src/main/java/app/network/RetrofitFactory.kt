/*
 * Builds Retrofit service proxies, each from a fresh Retrofit instance. Nothing is cached between
 * calls, and each service gets exactly the client, base URL and adapter it was given. Retrofit
 * requires the base URL to end in a slash and throws otherwise.
 */
package app.network

import com.es.CEdev.utils.JsonConverterFactory
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of the app: JSON through Gson, calls as RxJava 1 observables unless
 * another call adapter is given.
 */
object RetrofitFactory {

    /**
     * JvmOverloads adds a Java overload without the last parameter, and that overload uses the
     * RxJava 1 adapter.
     */
    @JvmStatic
    @JvmOverloads
    fun <T> createRetrofitService(
        service: Class<T>,
        baseUrl: String,
        client: OkHttpClient,
        callAdapterFactory: CallAdapter.Factory = RxJavaCallAdapterFactory.create()
    ): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(callAdapterFactory)
        .build()
        .create(service)

    /**
     * createService, create and buildService all delegate with the default adapter, so they give
     * the same result for the same arguments.
     */
    @JvmStatic
    fun <T> createService(service: Class<T>, baseUrl: String, client: OkHttpClient): T =
        createRetrofitService(service, baseUrl, client)

    @JvmStatic
    fun <T> create(service: Class<T>, baseUrl: String, client: OkHttpClient): T =
        createRetrofitService(service, baseUrl, client)

    @JvmStatic
    fun <T> buildService(service: Class<T>, baseUrl: String, client: OkHttpClient): T =
        createRetrofitService(service, baseUrl, client)

    /** Answers are read as org.json objects. */
    @JvmStatic
    fun <T> createJsonService(service: Class<T>, baseUrl: String, client: OkHttpClient): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(JsonConverterFactory())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .build()
        .create(service)
}
