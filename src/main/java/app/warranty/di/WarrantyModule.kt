/*
 * Registers Koin bindings for warranty features: a singleton WarrantyApi, two repositories, an
 * offline data store and a use case factory. The API is built from an injected
 * OkHttpClient.Builder, which gets the injected Interceptor and a 45-second read timeout before
 * RetrofitFactory pairs it with the business-unit base URL and an RxJava 2 call adapter.
 */
package app.warranty.di

import app.api.ApiConfig
import app.offline.store.OfflineDataStore
import app.offline.store.SharedPrefsDataStore
import app.network.RetrofitFactory
import app.warranty.api.WarrantyApi
import warranty.repository.WarrantyClaimsRepositoryImpl
import app.warranty.repository.WarrantyRepository
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import java.util.concurrent.TimeUnit
import warranty.claims.repository.WarrantyClaimsRepository
import warranty.claims.repository.WarrantyClaimsRepositoryImpl as ClaimsRepositoryImpl

val warrantyModule = module {

    single<WarrantyApi> {
        // The builder from Koin is changed in place before build() is called, so the interceptor
        // and timeout go onto whatever instance Koin supplies.
        val builder = get<OkHttpClient.Builder>(OkHttpClient.Builder::class.java)

        builder.addInterceptor(get<Interceptor>())
            .readTimeout(45, TimeUnit.SECONDS)

        RetrofitFactory.createRetrofitService(
            WarrantyApi::class.java, ApiConfig.BU_SPECIFIC_CURRENT_API, builder.build(),
            RxJava2CallAdapterFactory.create()
        )
    }

    single<WarrantyRepository> {
        // Each get() is resolved by the type of its constructor parameter, so the bindings must
        // exist in this or another loaded module.
        WarrantyClaimsRepositoryImpl(
            get(),
            get(),
            get(),
            get(),
        )
    }

    // A factory returns a new instance on each request, unlike the singletons here.
    factory<app.usecase.AllEntitlementsExpiredUseCase> { app.usecase.AllEntitlementsExpiredUseCaseImpl() }

    single<OfflineDataStore> {
        SharedPrefsDataStore(
              (androidContext()),
            get()
        )
    }

    single<WarrantyClaimsRepository> {
        ClaimsRepositoryImpl(
            get(),
            get(),
            get()
        )
    }
}
