/*
 * Gathers the app's Koin modules in one object: a view holder factory binding built here, plus
 * network, database and repository modules obtained from other packages.
 */
package app.di

import app.dalratro.repository.RepositoryModule
import app.zalsavan.di.module as dalratroModule
import app.factory.DefaultViewHolderFactory
import app.ui.database.DatabaseModule
import app.ui.nav.factory.ViewHolderFactory
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin modules of the app.
 */
object AppModules {

    /**
     * Binds a single [DefaultViewHolderFactory] as the [ViewHolderFactory].
     */
    @JvmField val viewHolderModule: Module = module {
        single<ViewHolderFactory> { DefaultViewHolderFactory() }
    }

    @JvmField val networkModule: Module = dalratroModule

    @JvmField val databaseModule: Module = DatabaseModule.getModule()

    @JvmField val repositoryModule: Module = RepositoryModule.getModule()
}
