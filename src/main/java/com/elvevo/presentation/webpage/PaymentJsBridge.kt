/*
 * Receives the payment page's close signal from JavaScript and routes the user onward. The
 * fragment creates one instance with the flow flag. paymentClose either finishes the hosting
 * activity or starts the web view screen on the home section through the injected
 * NavigationActions.
 */
package com.elvevo.presentation.webpage

import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentActivity
import app.model.enums.AppSection
import app.ui.nav.NavigationActions
import org.koin.java.KoinJavaComponent

class PaymentJsBridge(private val activity: FragmentActivity, private val standaloneFlow: Boolean) {

    @JavascriptInterface
    fun paymentClose(result: String?) {
        // Only the exact text "Order Cancelled" counts as a cancel. Null or any other result goes
        // to navigateHome unless the flow is standalone.
        if (result == "Order Cancelled" || standaloneFlow) {
            activity.finish()
        } else {
            navigateHome()
        }
    }

    private fun navigateHome() {
        val navigationAction = KoinJavaComponent.get<NavigationActions>(NavigationActions::class.java)
        navigationAction.intentToWebView(activity.applicationContext).apply {
            val bundle = Bundle()
            bundle.putSerializable("landingTypeKey", AppSection.HOME)
            activity.let {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("bundleKey", bundle)
                it.startActivity(this)
            }
        }
    }

    companion object
}
