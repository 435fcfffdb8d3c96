package app.auth.di

import app.auth.usecase.ActivityLoginUseCase
import app.auth.usecase.ActivityLoginUseCaseImpl
import app.auth.usecase.AuthCompletableUseCase
import app.auth.usecase.AuthTokenProvider
import app.auth.usecase.AuthenticationStateSetter
import app.auth.usecase.CredentialsHandler
import app.auth.usecase.CredentialsHandlerImpl
import app.auth.usecase.DualMagentoConnectionCheck
import app.auth.usecase.DualMagentoConnectionCheckImpl
import app.auth.usecase.ECommerceUrlResolver
import app.auth.usecase.EmailFromIdTokenExtractor
import app.auth.usecase.IsM2EnabledUserUseCase
import app.auth.usecase.IsM2EnabledUserUseCaseImpl
import app.auth.usecase.JwtEmailExtractor
import app.auth.usecase.MobileLoginUrlRewriter
import app.auth.usecase.UrlResolver
import app.usecase.BooleanValueSetter
import app.usecase.LogoutCompletableUseCase
import app.usecase.StringNormalizer
import app.usecase.TextProvider2
import org.koin.dsl.module

/**
 * Every binding is registered under its interface type only; the implementation classes themselves
 * are not registered here.
 */
val authModule = module {

    factory<ActivityLoginUseCase> {
        ActivityLoginUseCaseImpl(get())
    }

    // Interfaces from app.usecase are bound here to implementations from app.auth.usecase.
    factory<LogoutCompletableUseCase> {
        AuthCompletableUseCase(get())
    }

    factory<CredentialsHandler> {
        CredentialsHandlerImpl(get(), get())
    }

    factory<TextProvider2> {
        AuthTokenProvider(get())
    }

    factory<StringNormalizer> {
        MobileLoginUrlRewriter(get(), get())
    }

    factory<UrlResolver> {
        ECommerceUrlResolver(get(), get())
    }

    // Takes no constructor arguments, so nothing else must be registered for it.
    factory<DualMagentoConnectionCheck> {
        DualMagentoConnectionCheckImpl()
    }

    factory<IsM2EnabledUserUseCase> {
        IsM2EnabledUserUseCaseImpl(get(), get())
    }

    factory<EmailFromIdTokenExtractor> {
        JwtEmailExtractor()
    }

    factory<BooleanValueSetter> {
        AuthenticationStateSetter(get())
    }
}
