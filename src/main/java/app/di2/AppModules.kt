/*
 * Declares the Koin module that wires the warranty claim use cases, sources and sinks to their
 * implementations. Each entry is a factory, so every injection gets a new instance, and any shared
 * state lives in the dependencies those instances receive rather than in the bindings. Bindings
 * are keyed by interface type: callers ask for the interface and never name the implementation
 * class. Constructor arguments come from get() and are resolved by type from all loaded modules
 * when the object is first requested, so an unresolvable dependency shows up then rather than at
 * startup.
 */
package app.di2

import app.warranty.claim.usecase.AccountAuthorizationUseCase
import app.warranty.claim.usecase.AccountAuthorizationUseCaseImpl
import app.warranty.claim.usecase.BillOfMaterialsSink
import app.warranty.claim.usecase.BillOfMaterialsSinkImpl
import app.warranty.claim.usecase.BillOfMaterialsSource
import app.warranty.claim.usecase.BillOfMaterialsSourceImpl
import app.warranty.claim.usecase.ClaimCreator
import app.warranty.claim.usecase.ClaimCreatorImpl
import app.warranty.claim.usecase.ClaimDetailsSource
import app.warranty.claim.usecase.ClaimDetailsSourceImpl
import app.warranty.claim.usecase.ClaimDraftUseCase
import app.warranty.claim.usecase.ClaimDraftUseCaseImpl
import app.warranty.claim.usecase.ClaimFilterSink
import app.warranty.claim.usecase.ClaimFilterSinkImpl
import app.warranty.claim.usecase.ClaimFilterSource
import app.warranty.claim.usecase.ClaimFilterSourceImpl
import app.warranty.claim.usecase.ClaimFlagSink
import app.warranty.claim.usecase.ClaimFlagSinkImpl
import app.warranty.claim.usecase.ClaimGuidChecker
import app.warranty.claim.usecase.ClaimGuidCheckerImpl
import app.warranty.claim.usecase.ClaimReplacementPartsUseCaseImpl
import app.warranty.claim.usecase.ClaimSearchUseCase
import app.warranty.claim.usecase.ClaimSearchUseCaseImpl
import app.warranty.claim.usecase.ClaimSubmitUseCase
import app.warranty.claim.usecase.ClaimSubmitUseCaseImpl
import app.warranty.claim.usecase.ClaimSubmitter
import app.warranty.claim.usecase.ClaimSubmitterImpl
import app.warranty.claim.usecase.ClaimsRefresher
import app.warranty.claim.usecase.ClaimsRefresherImpl
import app.warranty.claim.usecase.ClearSalesOrderUseCase
import app.warranty.claim.usecase.ClearSalesOrderUseCaseImpl
import app.warranty.claim.usecase.ClearSelectedPartsUseCase
import app.warranty.claim.usecase.ClearSelectedPartsUseCaseImpl
import app.warranty.claim.usecase.ExcludedItemCodesSource
import app.warranty.claim.usecase.ExcludedItemCodesSourceImpl
import app.warranty.claim.usecase.ItemTypeSource
import app.warranty.claim.usecase.ItemTypeSourceImpl
import app.warranty.claim.usecase.ReplacementPartsLookup
import app.warranty.claim.usecase.ReplacementPartsSource
import app.warranty.claim.usecase.SalesOrderByNumberUseCase
import app.warranty.claim.usecase.SalesOrderByNumberUseCaseImpl
import app.warranty.claim.usecase.SalesOrderItemPartsSource
import app.warranty.claim.usecase.SalesOrderItemPartsSourceImpl
import app.warranty.claim.usecase.SalesOrderSearchSource
import app.warranty.claim.usecase.SalesOrderSearchSourceImpl
import app.warranty.claim.usecase.SelectedBillOfMaterialsSource
import app.warranty.claim.usecase.SelectedBillOfMaterialsSourceImpl
import app.warranty.claim.usecase.SelectedSalesOrderItemsUseCaseImpl
import app.warranty.claim.usecase.UnitInformationModelUseCase
import app.warranty.claim.usecase.UnitInformationModelUseCaseImpl
import app.warranty.claim.usecase.UnitInformationSink
import app.warranty.claim.usecase.UnitInformationSinkImpl
import app.warranty.claim.usecase.UnitInformationSource
import app.warranty.claim.usecase.UnitInformationSourceImpl
import app.warranty.claim.usecase.UnitItemSource
import app.warranty.claim.usecase.UnitItemSourceImpl
import app.warranty.claim.usecase.WarrantyPartsSink
import app.warranty.claim.usecase.WarrantyPartsSinkImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The use cases of the manufacturer replacement-part claims and the claims dashboard (ClaimsModules.data).
 */
object AppModules {

    /**
     * JvmField exposes dataModule to Java as a plain static field, AppModules.dataModule, with no
     * getter. Unlike a function, it is built once when AppModules is first loaded, and the same
     * Module object is handed out each time.
     */
    @JvmField
    val dataModule: Module = module {
        // Twenty-nine bindings follow, one per interface. In each of them, every get() takes its
        // type from the constructor parameter at its position.
        factory<AccountAuthorizationUseCase> { AccountAuthorizationUseCaseImpl(get(), get()) }
        // The application context comes from androidContext(), so Koin must have been started with
        // one; otherwise resolving this binding throws.
        factory<ExcludedItemCodesSource> { ExcludedItemCodesSourceImpl(androidContext()) }
        factory<BillOfMaterialsSink> { BillOfMaterialsSinkImpl(get()) }
        factory<BillOfMaterialsSource> { BillOfMaterialsSourceImpl(get(), get(), get(), get()) }
        // All five get() calls are resolved whenever a ClaimCreator is requested. Each injection
        // therefore also builds new instances of those dependencies that are themselves factories.
        factory<ClaimCreator> { ClaimCreatorImpl(get(), get(), get(), get(), get()) }
        factory<ClaimDetailsSource> { ClaimDetailsSourceImpl(get()) }
        factory<ClaimDraftUseCase> { ClaimDraftUseCaseImpl(get(), get(), get(), get()) }
        factory<ClaimFilterSink> { ClaimFilterSinkImpl(get()) }
        factory<ClaimFilterSource> { ClaimFilterSourceImpl(get()) }
        factory<ClaimFlagSink> { ClaimFlagSinkImpl(get()) }
        factory<ClaimGuidChecker> { ClaimGuidCheckerImpl(get()) }
        // Callers asking for ReplacementPartsLookup receive a ClaimReplacementPartsUseCaseImpl.
        // The class is not named after the interface, so a search by the interface name alone will
        // not lead to it.
        factory<ReplacementPartsLookup> { ClaimReplacementPartsUseCaseImpl(get(), get(), get(), get()) }
        factory<ClaimSearchUseCase> { ClaimSearchUseCaseImpl(get()) }
        factory<ClaimSubmitUseCase> { ClaimSubmitUseCaseImpl(get(), get(), get(), get()) }
        factory<ClaimSubmitter> { ClaimSubmitterImpl(get(), get(), get(), get(), get()) }
        factory<ClaimsRefresher> { ClaimsRefresherImpl(get()) }
        factory<ClearSalesOrderUseCase> { ClearSalesOrderUseCaseImpl(get()) }
        factory<ClearSelectedPartsUseCase> { ClearSelectedPartsUseCaseImpl(get()) }
        factory<ItemTypeSource> { ItemTypeSourceImpl(get()) }
        factory<SalesOrderByNumberUseCase> { SalesOrderByNumberUseCaseImpl(get(), get(), get(), get()) }
        factory<SalesOrderItemPartsSource> { SalesOrderItemPartsSourceImpl(get()) }
        factory<SalesOrderSearchSource> { SalesOrderSearchSourceImpl(get()) }
        factory<SelectedBillOfMaterialsSource> { SelectedBillOfMaterialsSourceImpl(get()) }
        // In the same way, ReplacementPartsSource resolves to SelectedSalesOrderItemsUseCaseImpl,
        // with a new one for each injection.
        factory<ReplacementPartsSource> { SelectedSalesOrderItemsUseCaseImpl(get()) }
        factory<UnitInformationModelUseCase> { UnitInformationModelUseCaseImpl(get()) }
        // Takes androidContext() as well as one resolved dependency, so it too needs Koin to carry
        // an Android context.
        factory<UnitInformationSink> { UnitInformationSinkImpl(androidContext(), get()) }
        factory<UnitInformationSource> { UnitInformationSourceImpl(get()) }
        factory<UnitItemSource> { UnitItemSourceImpl(get()) }
        factory<WarrantyPartsSink> { WarrantyPartsSinkImpl(get()) }
    }
}
