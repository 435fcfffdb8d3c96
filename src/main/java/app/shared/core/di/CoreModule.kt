package app.shared.core.di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin bindings of the app's shared core.
 */
object CoreModule {

    @JvmField
    val module: Module = module {
    }
}
