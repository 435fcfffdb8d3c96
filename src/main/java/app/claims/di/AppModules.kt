package app.claims.di

import app.ui.nav.ViewHolderFactory
import app.claims2.ClaimsDashboardFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val dataModule = app.di2.AppModules.dataModule
val brandModule = app.brand.BrandModule.brandModule
val authModule = app.warranty.di.WarrantyModule.warrantyModule

val module: Module = module {
    // Registered as single, so one factory, built with the context given to Koin at startup,
    // serves every request.
    single<ViewHolderFactory> { ClaimsDashboardFactory(androidContext()) }
}
