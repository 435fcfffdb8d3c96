/*
 * Registers the pickup check-in interfaces with Koin so that each interface from the domain
 * package resolves to its implementation from the data package. Every binding is a factory, so
 * each injection builds a fresh object and no state is shared through the container. Constructor
 * arguments come from get(), which Koin resolves by type from the modules loaded at start. A
 * dependency that no loaded module provides therefore fails only when it is first requested, not
 * when the module is declared.
 */
package app.dalratro.repository

import app.common.core.usecase.GetDebugModuleActiveUseCase
import app.common.core.usecase.GetDebugModuleActiveUseCaseImpl
import dalratro.data.DalratroCheckInRepositoryImpl
import dalratro.data.DalratroSessionStoreImpl
import dalratro.data.DalratroSettingsStoreImpl
import dalratro.data.DalratroStatusSourceImpl
import dalratro.data.DistanceToBranchUseCaseImpl
import dalratro.data.EligibilityCheckerImpl
import dalratro.data.GetDalratroOrdersUseCaseImpl
import dalratro.data.MinDateProviderImpl
import dalratro.data.NearestBranchProviderImpl
import dalratro.data.SendProximityUseCaseImpl
import dalratro.data.VehicleUpdateUseCase
import dalratro.data.VehicleUpdateUseCaseImpl
import dalratro.data.WithinRangeCheckerImpl
import dalratro.data.ZalsaVanCreatorImpl
import dalratro.domain.DalratroCheckInRepository
import dalratro.domain.DalratroSessionStore
import dalratro.domain.DalratroSettingsStore
import dalratro.domain.DalratroStatusSource
import dalratro.domain.DistanceToBranchUseCase
import dalratro.domain.EligibilityChecker
import dalratro.domain.GetDalratroOrdersUseCase
import dalratro.domain.MinDateProvider
import dalratro.domain.NearestBranchProvider
import dalratro.domain.SendProximityUseCase
import dalratro.domain.WithinRangeChecker
import dalratro.domain.ZalsaVanCreator
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin bindings of the pickup check-in repositories and use cases, built on the
 * DalratroRepository of the network module.
 */
object RepositoryModule {

    /**
     * JvmStatic lets Java startup code call RepositoryModule.getModule() without going through
     * INSTANCE. Each call runs the module block again and returns a new Module object.
     */
    @JvmStatic
    fun getModule(): Module = module {
        factory<DalratroCheckInRepository> { DalratroCheckInRepositoryImpl(get()) }
        factory<DalratroSessionStore> { DalratroSessionStoreImpl(get()) }
        factory<DalratroSettingsStore> { DalratroSettingsStoreImpl(get()) }
        factory<DalratroStatusSource> { DalratroStatusSourceImpl(get(), get()) }
        factory<NearestBranchProvider> { NearestBranchProviderImpl(get()) }
        factory<SendProximityUseCase> { SendProximityUseCaseImpl(get()) }
        factory<VehicleUpdateUseCase> { VehicleUpdateUseCaseImpl(get()) }
        factory<ZalsaVanCreator> { ZalsaVanCreatorImpl(get()) }
        // androidContext() needs Koin to have been started with an Android context; otherwise
        // resolving this binding throws.
        factory<MinDateProvider> { MinDateProviderImpl(androidContext()) }
        // Each of the six get() calls takes its type from the constructor parameter at that
        // position, so Koin resolves six dependencies each time this use case is built.
        factory<GetDalratroOrdersUseCase> { GetDalratroOrdersUseCaseImpl(get(), get(), get(), get(), get(), get()) }
        factory<DistanceToBranchUseCase> { DistanceToBranchUseCaseImpl(get()) }
        factory<WithinRangeChecker> { WithinRangeCheckerImpl(get()) }
        factory<EligibilityChecker> { EligibilityCheckerImpl(get(), get()) }
        factory<GetDebugModuleActiveUseCase> { GetDebugModuleActiveUseCaseImpl(androidContext()) }
    }
}
