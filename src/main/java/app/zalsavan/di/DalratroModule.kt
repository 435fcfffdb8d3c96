package app.zalsavan.di

import app.zalsavan.network.DalratroApiFactory
import app.zalsavan.repository.DalratroPickupRepository
import dalratro.domain.DalratroApi
import dalratro.domain.DalratroRepository
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val module = module {
    // factory gives a new repository on each injection; the three get() calls supply api, logger
    // and preferences.
    factory<DalratroRepository> {
        DalratroPickupRepository(
            androidContext(),
            get(),
            get(),
            get()
        )
    }
    // One api instance shared by every repository.
    single<DalratroApi> { DalratroApiFactory.create(androidContext()) }
}
