/*
 * Registers the raldalix screens' view models with Koin in one module instance, which
 * getViewModelModule returns on every call. Each factory resolves its use cases and repositories
 * from other modules by type; the case details view model also takes a caseId from the caller.
 */
package app.viewmodel.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import selveno.raldalix.presentation.ui.addimages.UploadImagesViewModel
import selveno.raldalix.presentation.ui.casedetails.RaldalixCaseDetailsViewModel
import selveno.raldalix.presentation.ui.cases.RaldalixCasesViewModel
import selveno.raldalix.presentation.ui.rating.RateTechnicalSupportViewModel
import selveno.raldalix.presentation.ui.videochatform.RaldalixRequestVideoChatViewModel

private val viewModelModule = module { defineViewModels() }

fun getViewModelModule() = viewModelModule

private fun Module.defineViewModels() {

    // The caller must pass caseId as a parameter when requesting this view model; Koin fills the
    // four get() calls from the constructor's parameter types, in order.
    viewModel { (caseId: String) ->
        RaldalixCaseDetailsViewModel(
                caseId,
                get(),
                get(),
                get(),
                get()
        )
    }

    // The constructor arguments are named, so their order does not need to match the declaration.
    viewModel {
        RaldalixCasesViewModel(
                casesUseCase = get(),
                isAuthenticatedUseCase = get(),
                accountNumberListUseCase = get(),
                regionCodeUseCase = get(),
                isWebOnlyCustomerUseCase = get()
        )
    }

    viewModel {
        RaldalixRequestVideoChatViewModel(
                getCustomerProfileUseCase = get(),
                getUserPhoneNumberUseCase = get(),
                getCustomerInfoDataUseCase = get(),
                getPreferredBranchDetailsUseCase = get(),
                searchRepository = get(),
                createCaseUseCase = get(),
                isUserAWebOnlyCustomerUseCase = get())
    }
    viewModel {
        UploadImagesViewModel(
                logger = get(),
                uploadImagesUseCase= get(),
        )

    }
    viewModel {
        RateTechnicalSupportViewModel(
                rateTechnicalSupportUseCase = get()
        )
    }
}
