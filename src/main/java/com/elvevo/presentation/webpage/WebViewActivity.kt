/*
 * Hosts the payment form screen. createIntent puts the form token and the standalone flag into
 * extras, and onCreate sets up the toolbar and drawer, reads both values back and passes them to
 * the payments fragment. Back navigation either falls back to the default stack or jumps to the QR
 * payments landing, depending on the flag.
 */
package com.elvevo.presentation.webpage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.payment.ui.R
import app.callback.MessageCallback
import app.model.enums.AppSection
import app.ui.nav.ListItemBinder
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.framework.BaseNavActivity
import com.es.CEdev.utils.analytics.Analytics
import org.koin.java.KoinJavaComponent

class WebViewActivity : BaseNavActivity(), MessageCallback {

    private var standaloneFlow: Boolean = false
    /**
     * Assigned in onCreate from the intent extras; reading it before then throws.
     */
    private lateinit var formToken: String

    override fun getToolbarId(): Int {
        return R.id.toolbar_no_cart
    }

    override fun onError2(fragmentId: String?) {
    }

    override fun onSuccess(fragmentId: String?) {
    }

    override fun updateLoginState(valid: Boolean?) {
    }


    private fun createFragment(): BaseFragment =
        WebViewPaymentsFragment.newInstance(formToken, standaloneFlow)

    private fun showFragment() {
        showCart = false
        val mgr = supportFragmentManager
        val transaction = mgr.beginTransaction()
        replaceFragment(transaction, createFragment(), true, TAG, R.id.content)
    }


    /**
     * Both extras must be read before showFragment, because createFragment passes formToken and
     * standaloneFlow into the fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appContext = this
        menuLocked = false

        toolbar = findViewById(getToolbarId())
        setToolbar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        setupDrawer(false)

        formToken = intent.extras?.getString("payment_form_token")
            ?: throw IllegalArgumentException("payment_form_token not passed")

        // getBoolean returns false when the key is absent, so this throw happens only when the
        // intent carries no extras at all.
        standaloneFlow = intent.extras?.getBoolean("payment_standalone_flow")
            ?: throw IllegalArgumentException("payment_standalone_flow not passed")

        showFragment()

    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen("Pay Authorize")

    }

    override fun onDestroy() {
        super.onDestroy()
        finish()
    }

    /**
     * Starts the settings intent from the application context, which requires
     * FLAG_ACTIVITY_NEW_TASK, with QR_PAYMENTS as the landing section. finishAffinity then closes
     * this activity and those below it that share its affinity.
     */
    private fun exitToLanding() {
        val landingIntent = KoinJavaComponent.get<ListItemBinder>(ListItemBinder::class.java).createSettingsIntent()
        landingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val bundle = Bundle()
        bundle.putSerializable("landingTypeKey", AppSection.QR_PAYMENTS)
        landingIntent.putExtra("bundleKey", bundle)
        applicationContext.startActivity(landingIntent)
        finishAffinity()
    }

    /**
     * A non-standalone flow never goes back to the previous screen; it exits to the landing page
     * instead.
     */
    override fun onBackPressed() {
        if (!standaloneFlow)
            exitToLanding()
        else
            super.onBackPressed()
    }


    companion object {

        private val TAG = WebViewActivity::class.java.simpleName

        /**
         * The extra keys must match the ones onCreate reads.
         */
        fun createIntent(context: Context, formToken: String, standaloneFlow: Boolean): Intent {
            return Intent(context, WebViewActivity::class.java).apply {
                putExtra("payment_form_token", formToken)
                putExtra("payment_standalone_flow", standaloneFlow)
            }
        }
    }
}
