/*
 * Declares a Koin module of three view-model factories for the payment summary, QR scan and web
 * view screens. Apart from the Android context, each constructor argument is resolved with get(),
 * so a matching definition must be loaded or Koin fails when the view model is created. Being
 * internal, this module is reached from other modules only through NavigationModules.summary.
 */
package payments.ui.navigation.di

import com.elvevo.presentation.paymentsummary.PaymentSummaryViewModel
import com.elvevo.presentation.qrscan.ScanQrViewModel
import com.elvevo.presentation.webpage.WebViewViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal object PaymentSummaryModules {
    val summaryModule = module {
        viewModel {
            PaymentSummaryViewModel(
                androidContext(),
                getPaymentSummaryUseCase = get(),
                getPaymentsPageFormTokenUseCase = get(),
                getOrderDetailsUseCase = get(),
                getUserEmailUseCase = get(),
                isUserAuthenticatedUseCase = get(),
                isEmailValidUseCase = get(),
                getRegionCodeUseCase = get(),
                isRegionCodeRequiredForPaymentUseCase = get(),
                isUserECommerceAndNotWebOnlyUseCase = get(),
                deleteQrPayUseCase = get()
            )
        }

        viewModel {
            // The positional get() calls are resolved by the declared parameter types of the
            // constructor.
            ScanQrViewModel(get(), get())
        }

        viewModel {
            WebViewViewModel(get())
        }
    }
}
