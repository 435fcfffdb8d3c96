/*
 * Declares the case bindings for Koin. CaseService and RaldalixRepository are singles, so one
 * instance per Koin container is reused by every resolution. Each use case is a factory, so every
 * injection builds a new one. Each get() is resolved by the type of its constructor parameter when
 * the binding is first needed.
 */
package app.raldalix.di

import app.raldalix.repository.RaldalixRepository
import app.raldalix.usecases.AddCaseCommentUseCase
import app.raldalix.usecases.AddCaseCommentUseCaseImpl
import app.raldalix.usecases.CreateCaseUseCase
import app.raldalix.usecases.CreateCaseUseCaseImpl
import app.raldalix.usecases.GetCaseActivitiesUseCase
import app.raldalix.usecases.GetCaseActivitiesUseCaseImpl
import app.raldalix.usecases.GetCaseUseCase
import app.raldalix.usecases.GetCaseUseCaseImpl
import app.raldalix.usecases.GetCasesUseCase
import app.raldalix.usecases.GetCasesUseCaseImpl
import app.raldalix.usecases.UploadCaseImagesUseCase
import app.raldalix.usecases.UploadCaseImagesUseCaseImpl
import app.raldalix.usecases.UploadDocumentUseCase
import app.raldalix.usecases.UploadDocumentUseCaseImpl
import org.koin.core.module.Module
import org.koin.dsl.module
import raldalix.adapter.CaseServiceAdapter
import raldalix.service.CaseService
import raldalix.service.CaseServiceImpl

/**
 * The support-case repository over the case service, and the use cases built on it.
 */
fun getStorageModule(): Module = module {

    // Built once on first request; if nothing is bound for the constructor argument's type,
    // resolution fails at that moment rather than at startup.
    single<CaseService> { CaseServiceImpl(get()) }

    // Callers ask for the interface and get CaseServiceAdapter, so the adapter can be replaced
    // here without changing any use case.
    single<RaldalixRepository> { CaseServiceAdapter(get()) }

    factory<GetCasesUseCase> { GetCasesUseCaseImpl(get()) }
    factory<GetCaseUseCase> { GetCaseUseCaseImpl(get()) }
    factory<AddCaseCommentUseCase> { AddCaseCommentUseCaseImpl(get()) }
    // Five arguments, each resolved by the type of its parameter in constructor order; a missing
    // binding for any of them makes injecting this use case fail.
    factory<CreateCaseUseCase> { CreateCaseUseCaseImpl(get(), get(), get(), get(), get()) }
    factory<GetCaseActivitiesUseCase> { GetCaseActivitiesUseCaseImpl(get()) }
    factory<UploadCaseImagesUseCase> { UploadCaseImagesUseCaseImpl(get()) }
    factory<UploadDocumentUseCase> { UploadDocumentUseCaseImpl(get()) }
}
