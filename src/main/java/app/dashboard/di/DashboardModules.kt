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
    val dashboardModule = module { defineModule() }
    val caseDetailsModule = getViewModelModule()
    val networkModule = getNetworkModule()
    val storageModule = getStorageModule()
}

private fun Module.defineModule() {
    // A single factory per Koin container. androidContext() fails unless a context was supplied
    // when Koin was started.
    single<AltViewHolderFactory> { CaseCardFactory(androidContext()) }
}
