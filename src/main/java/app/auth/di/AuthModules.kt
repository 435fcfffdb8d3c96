/*
 * Registers the auth and session use cases with Koin, mapping each interface to an implementation
 * class. Every definition is a factory, so each injection builds a new instance of the bound
 * class. Each get() is resolved by the constructor parameter's declared type when the binding is
 * requested, not when the module loads. Declaration order therefore does not matter, but a type
 * with no binding in any loaded module fails only at that moment.
 */
package app.auth.di

import org.koin.android.ext.koin.androidContext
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
import app.usecase.AccountListEmptyChecker
import app.usecase.AccountListEmptyCheckerImpl
import app.usecase.AccountNumberListProvider
import app.usecase.AccountNumberProvider
import app.usecase.AccountNumberProviderImpl
import app.usecase.AccountSetupRequirement
import app.usecase.AccountSetupRequirementImpl
import app.usecase.AccountUseCase
import app.usecase.AccountUseCaseImpl
import app.usecase.CompanyNameProvider
import app.usecase.CompanyNameProviderImpl
import app.usecase.ContractorAssistSource
import app.usecase.ContractorAssistSourceImpl
import app.usecase.CustomerInfoProvider
import app.usecase.CustomerInfoProviderImpl
import app.usecase.CustomerProfileUseCase
import app.usecase.CustomerProfileUseCaseImpl
import app.usecase.ECommerceOnlyCustomerUseCase
import app.usecase.ECommerceOnlyCustomerUseCaseImpl
import app.usecase.EmailSaver
import app.usecase.EmailSaverImpl
import app.usecase.EmailValidator
import app.usecase.EmailValidatorImpl
import app.usecase.FullNameUseCase
import app.usecase.FullNameUseCaseImpl
import app.usecase.IsUserAuthenticatedUseCase
import app.usecase.IsUserAuthenticatedUseCaseImpl
import app.usecase.IsUserECommerceUseCase
import app.usecase.IsUserECommerceUseCaseImpl
import app.usecase.LogoutUseCase
import app.usecase.LogoutUseCaseImpl
import app.usecase.NotificationSettingsUseCase
import app.usecase.NotificationSettingsUseCaseImpl
import app.usecase.PhoneNumberSaver
import app.usecase.PhoneNumberSaverImpl
import app.usecase.PhoneNumberUseCase
import app.usecase.PhoneNumberUseCaseImpl
import app.usecase.RegionCodeProvider
import app.usecase.RegionCodeProviderImpl
import app.usecase.TextProvider
import app.usecase.TimeProvider
import app.usecase.TimeProviderImpl
import app.usecase.UserEmailUseCase
import app.usecase.UserEmailUseCaseImpl
import app.usecase.UserIdProvider
import app.usecase.UserIdProviderImpl
import app.usecase.UserNameProvider
import app.usecase.UserNameProviderImpl
import app.usecase.UserRoleProvider
import app.usecase.UserStateProvider
import app.usecase.UserStateProviderImpl
import app.usecase.VehicleTypeProvider
import app.usecase.VehicleTypeProviderImpl
import org.koin.dsl.module

/**
 * Must be among the modules passed at Koin start-up; until then none of these interfaces can be
 * injected.
 */
val authModule = module {

    factory<ActivityLoginUseCase> {
        ActivityLoginUseCaseImpl(get())
    }

    // Only the interface type is registered. Asking for LogoutCompletableUseCase yields
    // AuthCompletableUseCase, but injecting AuthCompletableUseCase itself finds no definition.
    factory<LogoutCompletableUseCase> {
        AuthCompletableUseCase(get())
    }

    // Each of the two get() calls is looked up by its own parameter type when a CredentialsHandler
    // is requested.
    factory<CredentialsHandler> {
        CredentialsHandlerImpl(get(), get())
    }

    // TextProvider2 and TextProvider are distinct types, so this AuthTokenProvider binding does
    // not clash with the UserRoleProvider binding further down.
    factory<TextProvider2> {
        AuthTokenProvider(get())
    }

    // Any class that injects a StringNormalizer receives MobileLoginUrlRewriter, built with its
    // two dependencies.
    factory<StringNormalizer> {
        MobileLoginUrlRewriter(get(), get())
    }

    factory<UrlResolver> {
        ECommerceUrlResolver(get(), get())
    }

    // Takes no constructor arguments, so this binding resolves even when nothing else is loaded.
    factory<DualMagentoConnectionCheck> {
        DualMagentoConnectionCheckImpl()
    }

    factory<IsM2EnabledUserUseCase> {
        IsM2EnabledUserUseCaseImpl(get(), get())
    }

    // JwtEmailExtractor likewise needs nothing from the graph.
    factory<EmailFromIdTokenExtractor> {
        JwtEmailExtractor()
    }

    factory<BooleanValueSetter> {
        AuthenticationStateSetter(get())
    }

    // The session's use cases; each reads the SessionViewModel bound in app.di.auth.
    factory<TimeProvider> { TimeProviderImpl() }
    factory<ContractorAssistSource> { ContractorAssistSourceImpl(get()) }
    factory<IsUserAuthenticatedUseCase> { IsUserAuthenticatedUseCaseImpl(get()) }
    factory<IsUserECommerceUseCase> { IsUserECommerceUseCaseImpl(get()) }
    factory<UserEmailUseCase> { UserEmailUseCaseImpl(get()) }
    factory<EmailSaver> { EmailSaverImpl(get()) }
    factory<EmailValidator> { EmailValidatorImpl(get()) }
    factory<CustomerInfoProvider> { CustomerInfoProviderImpl(get()) }
    factory<CustomerProfileUseCase> { CustomerProfileUseCaseImpl(get()) }
    // Between ContractorAssistSource and AccountNumberProvider, every other implementation takes
    // one dependency; FullNameUseCaseImpl needs two.
    factory<FullNameUseCase> { FullNameUseCaseImpl(get(), get()) }
    factory<UserNameProvider> { UserNameProviderImpl(get()) }
    factory<UserIdProvider> { UserIdProviderImpl(get()) }
    factory<RegionCodeProvider> { RegionCodeProviderImpl(get()) }
    // Written with fully qualified names instead of imports; Koin resolves it exactly like the
    // imported bindings.
    factory<app.usecase.RegionCodeValidator> { app.usecase.RegionCodeValidatorImpl(get()) }
    factory<LogoutUseCase> { LogoutUseCaseImpl(get()) }
    factory<PhoneNumberUseCase> { PhoneNumberUseCaseImpl(get()) }
    factory<PhoneNumberSaver> { PhoneNumberSaverImpl(get()) }
    factory<NotificationSettingsUseCase> { NotificationSettingsUseCaseImpl(get()) }
    factory<CompanyNameProvider> { CompanyNameProviderImpl(get()) }
    factory<VehicleTypeProvider> { VehicleTypeProviderImpl(get()) }
    factory<AccountUseCase> { AccountUseCaseImpl(get()) }
    factory<AccountNumberProvider> { AccountNumberProviderImpl(get()) }
    // Its three dependencies are resolved when an AccountListEmptyChecker is requested. Each
    // factory-bound dependency is built fresh for this instance.
    factory<AccountListEmptyChecker> { AccountListEmptyCheckerImpl(get(), get(), get()) }
    // Four get() calls, so one request creates the implementation plus a new object for every
    // factory-bound dependency, repeated down their own chains.
    factory<AccountSetupRequirement> { AccountSetupRequirementImpl(get(), get(), get(), get()) }
    factory<ECommerceOnlyCustomerUseCase> { ECommerceOnlyCustomerUseCaseImpl(get(), get()) }
    factory<UserStateProvider> { UserStateProviderImpl(get(), get()) }
    // Injecting TextProvider yields UserRoleProvider.
    factory<TextProvider> { UserRoleProvider(get(), get()) }
    factory<AccountNumberListProvider> { app.usecase.AccountNumberListProviderImpl(get(), get()) }
    // Five dependencies, the most of any binding in this module, so it fails if any one of the
    // five types lacks a definition.
    factory<app.usecase.NotificationSubscriptionUseCase> { app.usecase.NotificationSubscriptionUseCaseImpl(get(), get(), get(), get(), get()) }
    // The preferred branch's id and hours, from the branch lookup bound in app.injection.
    factory<app.usecase.StringProvider> { app.usecase.BranchInfoProvider(get()) }
    factory<app.usecase.BranchInformationUseCase> { app.usecase.BranchInformationUseCaseImpl(get()) }
    factory<app.usecase.BranchSearchUseCase> { app.usecase.BranchSearchUseCaseImpl(get()) }
    // androidContext() returns the Context given to Koin at start-up and throws if none was
    // supplied. This is the only binding here that depends on it.
    factory<app.usecase.CalendarProvider> { app.usecase.CalendarProviderImpl(androidContext(), get()) }
    factory<app.usecase.SearchResultProvider> { app.usecase.SearchResultProviderImpl(get()) }
}
