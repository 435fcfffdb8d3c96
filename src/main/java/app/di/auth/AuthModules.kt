package app.di.auth

import app.auth.local.AuthLocalDataSourceImpl
import app.auth.local.AuthStorage
import app.auth.local.AuthStorageImpl
import app.di.data.remote.AuthRemoteDataSourceImpl
import app.di.data.remote.AzureRequestInterceptor
import app.di.data.remote.api.ApiServiceFactory
import app.di.data.remote.api.ApiServiceFactoryImpl
import app.di.data.remote.api.AuthenticationApiClient
import app.di.data.remote.api.AzureAuthenticationApiClient
import app.di.data.remote.api.AzureHttpClient
import app.di.data.remote.api.HttpClientProvider
import app.auth.service.Auth0ServiceImpl
import app.auth.service.TokenServiceImpl
import app.di.data.repository.AccountRepositoryImpl
import app.auth.repository.AuthenticationRepositoryImpl
import app.domain.auth.Auth0Service
import app.domain.auth.AuthLocalDataSource
import app.auth.remote.AuthRemoteDataSource
import app.domain.auth.AuthenticationRepository
import app.domain.auth.TokenService
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.auth0.android.authentication.storage.Storage
import app.network.RetrofitFactory.createRetrofitService
import shared.base.account.AccountRepository
import app.api.ApiConfig.LAMBDA_BASE_URL
import shared.base.config.AzureConfig.AZURE_CURRENT_BASE_URL

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

/**
 * Koin DI module for Auth.
 */
val authModule = module {
    // Built once per app; the OIDC flag is read from the named binding below when this single is
    // first requested, so the order of declarations in this module doesn't matter.
    single { Auth0(androidContext()).apply {
        isOIDCConformant = get(named("isOIDCConformant"))
        q( true)
    }   }
    // Each get() is resolved by the constructor's parameter type, so a new parameter needs a
    // binding of that type in a loaded module.
    single<AuthenticationRepository> { AuthenticationRepositoryImpl(get(), get(), get(), get(), get(), get(), get()) }
    single<AuthLocalDataSource> { AuthLocalDataSourceImpl(get(), get(), get(), get()) }
    single<AuthRemoteDataSource> { AuthRemoteDataSourceImpl(androidContext(), get(), get(), get(), get(), get()) }
    single<Auth0Service> { Auth0ServiceImpl(androidContext(), get(), get(), get()) }
    single { SecureCredentialsManager(androidContext(), get(), get()) }
    single<Storage> { SharedPreferencesStorage(androidContext()) }
    // The qualifier string must match the one used in the Auth0 binding exactly; a mismatch only
    // fails at runtime, when Auth0 is first resolved.
    single(named("isOIDCConformant")) { true }
    single { AuthenticationAPIClient(get()) }
    single<TokenService> { TokenServiceImpl(get(), get(), get()) }
    single { AzureRequestInterceptor() }
    single { HttpClientProvider(get()) }
    single<AuthStorage> { AuthStorageImpl(get(), get()) }
    // Bindings are lazy, so a missing interceptor binding fails when this service is first
    // injected, not at startup.
    single {
        createRetrofitService(
            AuthenticationApiClient::class.java,
            LAMBDA_BASE_URL,
            OkHttpClient.Builder()
                .addInterceptor(get(HttpLoggingInterceptor::class.java))
                .addInterceptor(get())
                .build(),
            RxJava3CallAdapterFactory.create()
        )
    }
    // This service uses the client that AzureHttpClient builds, so the interceptors added to the
    // Lambda client above don't apply to it.
    single {
        val client = AzureHttpClient(get(), get())
        createRetrofitService(
            AzureAuthenticationApiClient::class.java,
            AZURE_CURRENT_BASE_URL,
            client.build(),
            RxJava3CallAdapterFactory.create()
        )
    }
    single<AccountRepository> { AccountRepositoryImpl(androidContext(), get(), get(), get(), get(), get(), get()) }
    single<ApiServiceFactory> { ApiServiceFactoryImpl(get()) }
}
