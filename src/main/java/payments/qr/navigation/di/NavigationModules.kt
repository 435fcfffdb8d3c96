/*
 * Collects the Koin modules for the payment features. The module field registers PaymentNavigator
 * as the single ListItemBinder, built from the application context. The summary, card and checkout
 * fields re-expose modules declared elsewhere, and @JvmField makes each a static field for Java
 * callers.
 */
package payments.qr.navigation.di

import app.ui.nav.ListItemBinder
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import payments.qr.navigation.PaymentNavigator
import payments.ui.card.CardModules
import payments.checkout.di.CheckoutModules
import payments.ui.navigation.di.PaymentSummaryModules

object NavigationModules {

    /**
     * Binds the payments navigation entry.
     */
    @JvmField val module = module {
        single<ListItemBinder> { PaymentNavigator(androidContext()) }
    }

    @JvmField val summary = PaymentSummaryModules.summaryModule

    @JvmField val card = CardModules.cardModule

    @JvmField val checkout = CheckoutModules.checkoutModule
}
