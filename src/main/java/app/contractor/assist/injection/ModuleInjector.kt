package app.contractor.assist.injection

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module

/**
 * Starts Koin for the application with the modules it lists.
 */
object ModuleInjector {

    @JvmStatic
    fun initialize(application: Application, modules: List<Module>) {
        startKoin {
            androidContext(application)
            modules(modules)
        }
    }
}
