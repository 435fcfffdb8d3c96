/*
 * Registers the Koin singletons that make up authentication: an Auth0 account with its API client
 * and secure credential storage, local and remote data sources, services, repositories, and two
 * Retrofit services bound to separate base URLs. Every binding is a `single`, so each type is
 * created once on first request and then shared. Constructor arguments are filled by type through
 * `get()`, from this module or from other loaded modules. Koin resolves these when an instance is
 * first created, not when the module is declared, so definition order inside the block does not
 * matter.
 */
package app.di.auth

import app.auth.local.AuthLocalDataSourceImpl
import app.auth.local.AuthStorage
import app.auth.local.AuthStorageImpl
import app.auth.remote.AuthRemoteDataSource as AuthRemoteDataSourceImpl
import app.auth.remote.ConduitBuInterceptor as AzureRequestInterceptor
import app.auth.password.api.CognitoPasswordApiFactory as ApiServiceFactory
import app.auth.password.api.CognitoPasswordApiFactoryImpl as ApiServiceFactoryImpl
import app.auth.password.api.RsaKeyApi as AuthenticationApiClient
import app.auth.password.api.GuestTokenApi as AzureAuthenticationApiClient
import app.auth.password.api.CognitoPasswordClient as AzureHttpClient
import app.auth.password.api.GuestClient as HttpClientProvider
import app.auth.service.Auth0ServiceImpl
import app.auth.service.TokenServiceImpl
import app.auth.repository.SessionController as AccountRepositoryImpl
import app.auth.repository.AuthenticationRepositoryImpl
import app.auth.contract.LoginProvider as Auth0Service
import app.auth.contract.SessionStore as AuthLocalDataSource
import app.auth.contract.AuthGateway as AuthRemoteDataSource
import app.auth.contract.AuthState as AuthenticationRepository
import app.auth.contract.UserRepository as TokenService
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.storage.SecureCredentialsManager
import com.auth0.android.authentication.storage.SharedPreferencesStorage
import com.auth0.android.authentication.storage.Storage
import app.network.RetrofitFactory.createRetrofitService
import app.api.response.SessionManager
import app.api.response.SessionViewModel as AccountRepository
import app.api.ApiConfig.LAMBDA_BASE_URL
import shared.base.config.AzureConfig.AZURE_CURRENT_BASE_URL

import okhttp3.Interceptor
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
    single { Auth0(androidContext()).apply {
        isOIDCConformant = get(named("isOIDCConformant"))
        isLoggingEnabled = true
    }   }
    single<AuthenticationRepository> { AuthenticationRepositoryImpl(get(), get(), get(), get(), get(), get(), get()) }
    single<AuthLocalDataSource> { AuthLocalDataSourceImpl(get(), get(), get(), get()) }
    single<AuthRemoteDataSource> { AuthRemoteDataSourceImpl(androidContext(), get(), get(), get(), get(), get()) }
    single<Auth0Service> { Auth0ServiceImpl(androidContext(), get(), get(), get()) }
    single { SecureCredentialsManager(androidContext(), get(), get()) }
    single<Storage> { SharedPreferencesStorage(androidContext()) }
    // A qualifier is needed because a bare `Boolean` binding could clash with any other Boolean
    // singleton.
    single(named("isOIDCConformant")) { true }
    single { AuthenticationAPIClient(get<Auth0>()) }
    single<TokenService> { TokenServiceImpl(get(), get(), get()) }
    single { AzureRequestInterceptor() }
    single { HttpClientProvider(get()) }
    single<AuthStorage> { AuthStorageImpl(get(), get()) }
    // Builds a dedicated OkHttp client here; logging is added first, so it sees requests before
    // the generic `Interceptor` binding resolved from elsewhere.
    single {
        createRetrofitService(
            AuthenticationApiClient::class.java,
            LAMBDA_BASE_URL,
            OkHttpClient.Builder()
                .addInterceptor(get<HttpLoggingInterceptor>())
                .addInterceptor(get<Interceptor>())
                .build(),
            RxJava3CallAdapterFactory.create()
        )
    }
    // `client.buildClient()` is called only once, when this singleton is first requested.
    single {
        val client = AzureHttpClient(get(), get())
        createRetrofitService(
            AzureAuthenticationApiClient::class.java,
            AZURE_CURRENT_BASE_URL,
            client.buildClient(),
            RxJava3CallAdapterFactory.create()
        )
    }
    single<AccountRepository> { AccountRepositoryImpl(androidContext(), get(), get(), get(), get(), get(), get()) }
    // Returns the existing `AccountRepository` instead of constructing a new one, so both types
    // resolve to the same instance and share its state.
    single<SessionManager> { get<AccountRepository>() }
    single<ApiServiceFactory> { ApiServiceFactoryImpl(get()) }
}
