/*
 * Koin bindings for Authorize.Net card payments: one shared service plus use cases built fresh on
 * each injection.
 */
package payments.ui.card

import app.payment.service.AuthorizeNetServiceImpl
import app.payment.source.AuthorizeNetService
import app.payment.usecase.AuthorizeNetFormBuilder
import app.payment.usecase.GetHostedFormTokenUseCase
import app.payment.usecase.HostedFormBuilder
import app.payment.usecase.HostedFormTokenProvider
import app.usecase.ContractorAssistUserIdUseCaseImpl
import app.usecase.UserIdUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Card payments through Authorize.Net: customer profiles, the hosted payment form's token and its page.
 */
object CardModules {

    val cardModule = module {
        single<AuthorizeNetService> { AuthorizeNetServiceImpl(androidContext(), get()) }
        // Its five constructor arguments are each resolved by type, so every one needs a binding
        // in a loaded module.
        factory<HostedFormTokenProvider> { GetHostedFormTokenUseCase(get(), get(), get(), get(), get()) }
        factory<HostedFormBuilder> { AuthorizeNetFormBuilder(get()) }
        factory<UserIdUseCase> { ContractorAssistUserIdUseCaseImpl(get()) }
    }
}
