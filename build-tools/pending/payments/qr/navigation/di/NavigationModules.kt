// Build placeholder, not app code: compiled only while payments/qr/navigation/di/NavigationModules.kt
// is listed in excluded-sources.txt (the payment screens are not in the build yet). Empty modules
// under the names the Application loads.
package payments.qr.navigation.di

import org.koin.dsl.module

object NavigationModules {
    @JvmField val module = module { }
    @JvmField val summary = module { }
    @JvmField val card = module { }
    @JvmField val checkout = module { }
}
