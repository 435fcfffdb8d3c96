package app.config

import app.auth.di.AuthModules as AuthDiModules
import app.auth.di.module.AuthModule
import app.auth.viewmodel.di.AuthViewModelModule
import app.di.auth.AuthModules
import org.koin.core.module.Module

/**
 * Dependency-injection modules exposed to the application.
 */
object AppConfig {
    @JvmField val primaryConfig: Module = AuthModule.module
    @JvmField val secondaryConfig: Module = AuthModules.authModule
    @JvmField val tertiaryConfig: Module = AuthViewModelModule.module
    /**
     * AuthDiModules is app.auth.di.AuthModules, aliased so it does not clash with
     * app.di.auth.AuthModules above.
     */
    @JvmField val quaternaryConfig: Module = AuthDiModules.authModule
}
