/*
 * Registers the QR payment services, the payment repository and the use cases over them in a Koin
 * module, bound to their interface types so callers ask for the interface.
 */
package payments.checkout.di

import app.payment.PaymentRepositoryImpl
import app.payment.service.LocalPaymentStoreImpl
import app.payment.service.PaymentServiceImpl
import app.payment.service.RemotePaymentServiceImpl
import app.payment.source.LocalPaymentStore
import app.payment.source.PaymentRepository
import app.payment.source.QrPaymentService
import app.payment.source.RemotePaymentService
import app.payment.usecase.CreateQrPaymentUseCase
import app.payment.usecase.DefaultQrPaymentUrlBuilder
import app.payment.usecase.FeatureFlag
import app.payment.usecase.PaymentIdProvider
import app.payment.usecase.PaymentSummaryLoader
import app.payment.usecase.QrCodeFormatValidator
import app.payment.usecase.QrCodeValidator
import app.payment.usecase.QrPaymentCanceller
import app.payment.usecase.QrPaymentUrlBuilder
import app.payment.usecase.RepositoryPaymentIdProvider
import app.payment.usecase.RepositoryPaymentSummaryLoader
import app.payment.usecase.RepositoryQrPaymentCanceller
import app.payment.usecase.ResourceFeatureFlag
import app.usecase.RequestStringUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * QR payments: creating, reading and cancelling them on the app's server, the payment repository and
 * the use cases over it.
 */
object CheckoutModules {

    val checkoutModule = module {
        // Single entries are built once per Koin container and shared; each get() resolves a
        // constructor argument by its type from the loaded modules.
        single<QrPaymentService> { PaymentServiceImpl(get()) }
        single<RemotePaymentService> { RemotePaymentServiceImpl(get(), get()) }
        single<LocalPaymentStore> { LocalPaymentStoreImpl(get()) }
        // Takes the application context through androidContext, which needs androidContext to have
        // been set when Koin started.
        single<PaymentRepository> { PaymentRepositoryImpl(androidContext(), get(), get()) }
        // Factory entries build a new instance on every injection.
        factory<QrCodeValidator> { QrCodeFormatValidator() }
        factory<QrPaymentUrlBuilder> { DefaultQrPaymentUrlBuilder(get()) }
        // Anyone asking for the general RequestStringUseCase receives the QR payment creator.
        factory<RequestStringUseCase> { CreateQrPaymentUseCase(get(), get()) }
        factory<PaymentIdProvider> { RepositoryPaymentIdProvider(get()) }
        factory<PaymentSummaryLoader> { RepositoryPaymentSummaryLoader(get()) }
        factory<QrPaymentCanceller> { RepositoryQrPaymentCanceller(get()) }
        factory<FeatureFlag> { ResourceFeatureFlag(androidContext()) }
    }
}
