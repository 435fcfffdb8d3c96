package app.zalsavan.network

import android.content.Context
import app.network.RetrofitFactory
import dalratro.domain.DalratroApi
import dalratro.domain.apiVersion
import okhttp3.OkHttpClient
import org.koin.java.KoinJavaComponent
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

/**
 * Builds the dockside pickup service on the business-unit host, with RxJava 3 calls.
 */
object DalratroApiFactory {

    fun create(context: Context): DalratroApi = RetrofitFactory.createRetrofitService(
        DalratroApi::class.java,
        apiVersion,
        KoinJavaComponent.get(OkHttpClient::class.java),
        RxJava3CallAdapterFactory.create()
    )
}
