/*
 * Declares the app's Koin dependency graph: controllers, repositories, network clients, Retrofit
 * services, Rx schedulers and UI helpers. Each entry is created lazily on first lookup, so
 * declaration order in the block does not matter. Only references between entries must resolve.
 * Several interface types are aliases that call `get` on a controller singleton, so both keys hand
 * out one shared instance. Requests flow from the `Interceptor` into the single `OkHttpClient` and
 * then into every Retrofit service. Controllers that need threads look up RxJava schedulers by
 * qualifier string, so those strings must match the scheduler declarations exactly.
 */
package app.injection

import android.webkit.WebView
import app.shared.core.AppContext
import app.api.ApiConfig
import app.api.LocaleProvider
import app.api.response.BranchLookup
import app.api.response.Marker
import app.api.response.NotificationRepository
import app.api.response.StockRepository
import app.api.response.StoreNotice
import app.api.response.WarrantySearchRepository
import app.callback.BarcodeService
import app.callback.BranchService
import app.callback.ContractorProfileService
import app.callback.GenericLayoutService
import app.callback.GiveawayService
import app.callback.ProductSearchService
import app.callback.ProductService
import app.callback.StockService
import app.callback.UserInfoService
import app.callback.WarrantyClaimService
import app.common.core.network.ConnectivityRepository
import app.controller.AnalyticsController
import app.controller.BarcodeRulesManager
import app.controller.BrandsController
import app.controller.BranchInformationController
import app.controller.ClaimSyncManager
import app.controller.ContractorAssistController
import app.controller.DailyGiveawayController
import app.controller.FlashlightService
import app.controller.GenericPageController
import app.controller.InventoryStockManager
import app.controller.LoadingIndicator
import app.controller.OrdersController
import app.controller.PartsListController
import app.controller.ProductDetailsController
import app.controller.SearchController
import app.controller.UAirshipTagController
import app.network.ApiService
import app.network.UsageApi
import app.push.Logger
import app.network.RetrofitFactory
import com.es.CEdev.framework.AuthenticationViewModel
import com.es.CEdev.utils.AppUtils
import com.es.CEdev.utils.ConnectionFailureListener
import com.es.CEdev.utils.DefaultLoaderWebViewClient
import com.es.CEdev.utils.DefaultLoginWebViewClient
import com.es.CEdev.utils.ImageLoader
import com.es.CEdev.utils.LoaderWebViewClient
import com.es.CEdev.utils.LocationHelper
import com.es.CEdev.utils.PermissionHelper
import com.es.CEdev.utils.PreferencesStore
import com.es.CEdev.utils.RetrofitInterceptor
import com.es.CEdev.utils.SettingsStore
import org.koin.dsl.bind
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.URL
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object AppModule {

    @JvmField val module = module {

        // Koin's `viewModel` DSL creates the instance through the Android ViewModel machinery. The
        // one constructor argument is resolved by type from the graph.
        viewModel { AuthenticationViewModel(get()) }


        /** Controllers */
        single { BrandsController(androidContext()) }
        single { ContractorAssistController(androidContext()) }
        // This resolves the ContractorAssistController singleton, so injecting StoreNotice yields
        // the same object as the singleton registered just above.
        single<app.api.response.StoreNotice> { get<ContractorAssistController>() }
        single { DailyGiveawayController(androidContext()) }
        single { ClaimSyncManager(androidContext()) }
        // The second argument is resolved by type. If no loaded module provides that type, Koin
        // throws the first time this controller is requested, not at startup.
        single { ProductDetailsController(androidContext(), get()) }
        single { InventoryStockManager(androidContext()) }
        single { OrdersController(androidContext()) }
        single { PartsListController(androidContext()) }

        // Arguments go IO scheduler first, then main-thread scheduler. Both are RxJava 1
        // `rx.Scheduler` instances looked up by the exact names declared further down. A
        // misspelled name fails at resolution time.
        single {
            BranchInformationController(
                    androidContext(),
                    get(named("IO Thread RXJ1")),
                    get(named("Main Thread RXJ1")),
                    get()
            )
        }

        single {
            GenericPageController(
                    androidContext(),
                    get(named("IO Thread RXJ1")),
                    get(named("Main Thread RXJ1")),
                    get()
            )
        }

        single { SearchController(androidContext()) }
        single { UAirshipTagController(androidContext()) }

        // This uses the same aliasing pattern as `StoreNotice`. For example,
        // `get<StockRepository>()` and `get<InventoryStockManager>()` return one object, so state
        // held by the controller is visible through either key.
        single<app.api.response.NotificationRepository> { get<OrdersController>() }
        // `factory` builds a fresh `ExpressOrderUseCaseImpl` on every injection. Nothing is cached
        // between callers.
        factory<app.usecase.ExpressOrderUseCase> { app.usecase.ExpressOrderUseCaseImpl(get()) }
        factory<app.usecase.AccessPolicy> { app.usecase.AccessPolicyImpl() }
        single<app.api.response.StockRepository> { get<InventoryStockManager>() }
        single<app.api.response.Marker> { get<GenericPageController>() }
        // `LocaleProvider` is backed by one `AppUtils` created here. It is a separate object from
        // any `AppUtils` built elsewhere.
        single<LocaleProvider> { AppUtils() }
        single<app.api.response.BranchLookup> { get<BranchInformationController>() }
        single<app.api.response.WarrantySearchRepository> { get<SearchController>() }
        // The cast throws `ClassCastException` on first lookup if the running `Application` is not
        // an `AppContext`.
        single { AnalyticsController(androidApplication() as AppContext) }
        single {
            BarcodeRulesManager(
                    androidContext(),
                    get<Scheduler>(named("IO Thread RXJ1")),
                    get<Scheduler>(named("Main Thread RXJ1"))
            )
        }
        single { app.push.Logger(androidContext()) }
        single { ConnectivityRepository() }
        single { FlashlightService(androidContext()) }
        // `PermissionHelper` is a factory, so each injection point gets its own instance.
        factory { PermissionHelper(androidContext()) }
        single { ConnectionFailureListener() }

        // This is the only `Interceptor` binding. The `OkHttpClient` below pulls it in with
        // `get<Interceptor>()`.
        single<Interceptor> {
            RetrofitInterceptor(androidContext())
        }

        single {
            val apiHost = URL(ApiConfig.BU_SPECIFIC_CURRENT_API).host
            val loggingInterceptor =
                    HttpLoggingInterceptor().apply {
                        level = HttpLoggingInterceptor.Level.BASIC
                    }
            // OkHttp runs application interceptors in the order they are added. The BASIC logger
            // therefore wraps `RetrofitInterceptor` and logs each request before that interceptor
            // changes it.
            OkHttpClient
                    .Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(get<Interceptor>())
                    .build()
        }

        // This logger is a separate singleton. The client above builds its own logger inline and
        // does not use this one.
        single {
            HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BASIC
            }
        }

        // This factory returns an unbuilt `OkHttpClient.Builder` with only the logging interceptor
        // attached. It is not `RetrofitInterceptor`. Each lookup gets a new builder, so callers
        // can add more before calling `build()`.
        factory {
            val apiHost = URL(ApiConfig.BU_SPECIFIC_CURRENT_API).host
            val loggingInterceptor =
                    HttpLoggingInterceptor().apply {
                        level = HttpLoggingInterceptor.Level.BASIC
                    }
            OkHttpClient
                    .Builder()
                    .addInterceptor(loggingInterceptor)
        }

        /** Services */
        single { RetrofitFactory.createRetrofitService<BarcodeService>(BarcodeService::class.java, ApiConfig.BU_SPECIFIC_CURRENT_API, get<OkHttpClient>()) }
        // Each service targets `ApiConfig.BU_SPECIFIC_CURRENT_API` and shares the single
        // `OkHttpClient`, so all of them go through the same interceptor chain and connection
        // pool.
        single { RetrofitFactory.createRetrofitService<BranchService>(BranchService::class.java, ApiConfig.BU_SPECIFIC_CURRENT_API, get<OkHttpClient>()) }
        // Only `ApiService` and `UsageApi` receive `RxJava3CallAdapterFactory`, which lets their
        // methods return RxJava 3 types.
        single { RetrofitFactory.createRetrofitService<ApiService>(ApiService::class.java, ApiConfig.BU_SPECIFIC_CURRENT_API, get<OkHttpClient>(), RxJava3CallAdapterFactory.create()) }
        single { RetrofitFactory.createRetrofitService<UsageApi>(UsageApi::class.java, ApiConfig.BU_SPECIFIC_CURRENT_API, get<OkHttpClient>(), RxJava3CallAdapterFactory.create()) }
        single { RetrofitFactory.createRetrofitService<ContractorProfileService>(ContractorProfileService::class.java, ApiConfig.BU_SPECIFIC_CURRENT_API, get<OkHttpClient>()) }
        single { RetrofitFactory.createRetrofitService<WarrantyClaimService>(WarrantyClaimService::class.java, ApiConfig.BU_SPECIFIC_CURRENT_API, get<OkHttpClient>()) }
        single { RetrofitFactory.createRetrofitService<UserInfoService>(UserInfoService::class.java, ApiConfig.BU_SPECIFIC_CURRENT_API, get<OkHttpClient>()) }
        single { RetrofitFactory.createRetrofitService<GiveawayService>(GiveawayService::class.java, ApiConfig.BU_SPECIFIC_CURRENT_API, get<OkHttpClient>()) }
        single { RetrofitFactory.createRetrofitService<GenericLayoutService>(GenericLayoutService::class.java, ApiConfig.BU_SPECIFIC_CURRENT_API, get<OkHttpClient>()) }
        single { RetrofitFactory.createRetrofitService<ProductService>(ProductService::class.java, ApiConfig.BU_SPECIFIC_CURRENT_API, get<OkHttpClient>()) }
        single { RetrofitFactory.createRetrofitService<ProductSearchService>(ProductSearchService::class.java, ApiConfig.BU_SPECIFIC_CURRENT_API, get<OkHttpClient>()) }
        single { RetrofitFactory.createRetrofitService<StockService>(StockService::class.java, ApiConfig.BU_SPECIFIC_CURRENT_API, get<OkHttpClient>()) }
        /** Schedulers */
        single<Scheduler>(qualifier = named("Main Thread RXJ1")) { AndroidSchedulers.mainThread() }
        // The RXJ1 entries are `rx.Scheduler` (RxJava 1) and the RXJ2 entries are
        // `io.reactivex.Scheduler` (RxJava 2). A lookup must match both the name and the type, so
        // asking for `"IO Thread RXJ1"` as an RxJava 2 scheduler finds nothing.
        single<Scheduler>(qualifier = named("IO Thread RXJ1")) { Schedulers.io() }
        single<io.reactivex.Scheduler>(qualifier = named("Main Thread RXJ2")) { io.reactivex.android.schedulers.AndroidSchedulers.mainThread() }
        single<io.reactivex.Scheduler>(qualifier = named("IO Thread RXJ2")) { io.reactivex.schedulers.Schedulers.io() }

        // `bind` registers the same `SettingsStore` instance under `PreferencesStore` too. Both
        // types therefore read and write one store.
        single { SettingsStore(androidContext(), get()) } bind PreferencesStore::class

        // Callers must pass the Boolean through `parametersOf`, or resolution fails. `true` yields
        // `DefaultLoginWebViewClient` and `false` yields `DefaultLoaderWebViewClient`, each new
        // per lookup.
        factory<LoaderWebViewClient> { (isEcommercePwaUrl: Boolean) ->
            if (isEcommercePwaUrl) {
                DefaultLoginWebViewClient(androidContext(), get())
            } else {
                DefaultLoaderWebViewClient(androidContext(), get())
            }
        }

        // There is one `WebView` for the whole app, built with the application context. Android
        // requires `WebView` creation on the main thread, so the first lookup must happen there.
        single { WebView(androidContext()) }
        single { ImageLoader(androidContext()) }
        single { LoadingIndicator(androidContext()) }
        // The same `AppContext` cast applies as for `AnalyticsController`. It fails on lookup if
        // the `Application` has another type.
        single { LocationHelper(androidApplication() as AppContext) }
        // This caches the default `FirebaseCrashlytics` instance so it can be injected like any
        // other dependency.
        single { FirebaseCrashlytics.getInstance() }
    }
}
