package app.brand

import com.dallaria.presentation.viewModels.ClaimInformationViewModel
import com.dallaria.presentation.viewModels.ClaimsDashboardViewModel
import com.dallaria.presentation.viewModels.FilterDialogViewModel
import com.dallaria.presentation.viewModels.ReplacementPartSearchViewModel
import com.dallaria.presentation.viewModels.SelectPartsViewModel
import com.dallaria.presentation.viewModels.WarrantyReplacementViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The view models of the manufacturer replacement-part claims and the claims dashboard
 * (ClaimsModules.brand).
 */
object BrandModule {

    @JvmField
    val brandModule: Module = module {
        viewModel { (fromRheemWarranty: Boolean) ->
            WarrantyReplacementViewModel(
                fromRheemWarranty, get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
                get(named("IO Thread RXJ2")), get(named("Main Thread RXJ2"))
            )
        }
        viewModel {
            ReplacementPartSearchViewModel(androidContext(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get())
        }
        viewModel { SelectPartsViewModel(get(), get(), get(), get(named("IO Thread RXJ2")), get(named("Main Thread RXJ2"))) }
        // The claims dashboard card and its filter dialog reach it through the global container
        // and must share one instance, so a filter applied in the dialog reaches the card.
        single { FilterDialogViewModel(androidContext(), get(), get(), get(), get(), get(), get(), get()) }
        factory { ClaimsDashboardViewModel(get(), get(), get(), get()) }
        factory { ClaimInformationViewModel(get(), get()) }
    }
}
