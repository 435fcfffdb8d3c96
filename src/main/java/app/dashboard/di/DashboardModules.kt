/*
 * Collects the dashboard's Koin modules as static fields; only the first is built here, and it
 * registers CaseCardFactory as one shared AltViewHolderFactory.
 */
package app.dashboard.di

import app.dashboard.CaseCardFactory
import app.network.di.getNetworkModule
import app.ui.nav.AltViewHolderFactory
import app.viewmodel.di.getViewModelModule
import app.raldalix.di.getStorageModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

object DashboardModules {
    @JvmField val module = module { defineModule() }
    @JvmField val caseDetailsModule = getViewModelModule()
    @JvmField val networkModule = getNetworkModule()
    @JvmField val storage = getStorageModule()
}

private fun Module.defineModule() {
    // androidContext() fails unless Koin was started with an Android context.
    single<AltViewHolderFactory> { CaseCardFactory(androidContext()) }
}
