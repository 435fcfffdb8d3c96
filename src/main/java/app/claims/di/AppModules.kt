/*
 * Exposes three modules from other packages under short names, plus a Koin module that binds
 * ViewHolderFactory to a ClaimsDashboardFactory built from the Android context.
 */
@file:JvmName("ClaimsModules")

package app.claims.di

import app.ui.nav.ViewHolderFactory
import app.claims2.ClaimsDashboardFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

@JvmField val data = app.di2.AppModules.dataModule
@JvmField val brand = app.brand.BrandModule.brandModule
@JvmField val auth = app.warranty.di.warrantyModule

@JvmField val module: Module = module {
    single<ViewHolderFactory> { ClaimsDashboardFactory(androidContext()) }
}
