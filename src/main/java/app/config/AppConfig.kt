package app.config

import app.auth.di.authModule as authUseCaseModule
import app.auth.di.module.module as authContextModule
import app.auth.viewmodel.di.module as authViewModelModule
import app.di.auth.authModule
import org.koin.core.module.Module

/**
 * Dependency-injection modules exposed to the application.
 */
object AppConfig {
    @JvmField val primaryConfig: Module = authContextModule
    @JvmField val secondaryConfig: Module = authModule
    @JvmField val tertiaryConfig: Module = authViewModelModule
    /**
     * authUseCaseModule is app.auth.di's authModule, aliased so it does not clash with
     * app.di.auth's authModule above.
     */
    @JvmField val quaternaryConfig: Module = authUseCaseModule
}
