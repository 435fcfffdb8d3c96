/*
 * Registers the support-case API, its two mappers and the service as Koin singles, so one instance
 * of each is shared by everything that injects it.
 */
package app.network.di

import app.api.ApiConfig
import app.network.RetrofitFactory
import app.raldalix.mapper.CaseResponseMapper
import app.raldalix.mapper.CaseResponseMapperImpl
import app.raldalix.mapper.CreateCaseMapper
import app.raldalix.mapper.CreateCaseMapperImpl
import app.raldalix.service.RaldalixApi
import app.raldalix.service.RaldalixService
import app.raldalix.service.RaldalixServiceImpl
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The support-case network layer: RaldalixApi on the business-unit host, and the service that maps
 * its answers.
 */
fun getNetworkModule(): Module = module {

    single<RaldalixApi> {
        // The RxJava 3 adapter replaces the RxJava 1 default, so RaldalixApi methods must return
        // RxJava 3 types. The OkHttpClient is resolved from another module.
        RetrofitFactory.createRetrofitService(
            RaldalixApi::class.java, ApiConfig.BU_SPECIFIC_CURRENT_API, get<OkHttpClient>(),
            RxJava3CallAdapterFactory.create()
        )
    }

    single<CreateCaseMapper> { CreateCaseMapperImpl() }

    single<CaseResponseMapper> { CaseResponseMapperImpl() }

    single<RaldalixService> { RaldalixServiceImpl(get(), get(), get(), get()) }
}
