/*
 * Shows the payment summary screen for one order. createIntent packs an order id and a standalone
 * flag into the Intent. onCreate reads both back, sets up the toolbar and drawer, and then places
 * a PaymentSummaryFragment built from them. Back navigation branches on the flag: it either
 * deletes the order's QR payment, or reopens settings at the QR payments section and closes this
 * task.
 */
package com.elvevo.presentation.paymentsummary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.framework.BaseNavActivity
import com.es.CEdev.utils.analytics.Analytics
import app.payments.ui.R
import app.callback.MessageCallback
import app.model.enums.AppSection
import app.ui.nav.ListItemBinder
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PaymentSummaryActivity :
    BaseNavActivity(),
    MessageCallback {

    /**
     * Assigned in onCreate before showSummaryFragment reads it; a missing extra throws rather than
     * leaving it unset.
     */
    private lateinit var orderId: String
    private var standaloneFlow: Boolean = false

    companion object {
        private val TAG2 = PaymentSummaryActivity::class.java.simpleName

        fun createIntent(
            context: Context,
            orderId: String,
            standaloneFlow: Boolean = false
        ): Intent {
            return Intent(context, PaymentSummaryActivity::class.java).apply {
                // These extra keys must match the ones onCreate reads, or the activity throws on
                // launch.
                putExtra("payment_summary_id", orderId)
                putExtra("payment_standalone_flow", standaloneFlow)
            }
        }
    }

    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel() }

    // Resolved from the root scope of the dependency container
    private val router by lazy(LazyThreadSafetyMode.NONE) {
        get<ListItemBinder>()
    }

    //region fragment show methods
    private fun createSummaryFragment(): BaseFragment = PaymentSummaryFragment.newInstance(orderId, standaloneFlow)

    // Show payment summary
    private fun showSummaryFragment() {
        showCart = false
        replaceFragment(supportFragmentManager.beginTransaction(),
            createSummaryFragment(),
            true,
            TAG2,
            R.id.fragment_container
        )
    }

    override fun getToolbarId(): Int {
        return R.id.tool_bar
    }

    override fun onError2(fragmentTag: String) {
    }

    override fun onSuccess(fragmentTag: String) {
    }

    override fun onBackPressed() {
        if (standaloneFlow) {
            super.onBackPressed()
            // Runs after the default back handling, so the order's QR payment is removed as the
            // screen is left.
            viewModel.deleteQrPay(orderId)
        } else {
            router.createSettingsIntent().apply {
                // NEW_TASK starts settings in a fresh task; finishAffinity below then closes this
                // activity and those beneath it in its task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // The nested bundle tells the settings screen to open on its QR payments section.
                val bundle = Bundle().apply { putSerializable("landingTypeKey", AppSection.QR_PAYMENTS) }
                putExtra("bundleKey", bundle)
                startActivity(this)
            }
            finishAffinity()
        }
    }

    override fun updateLoginState(validUser: Boolean?) {
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        appContext = this@PaymentSummaryActivity

        menuLocked = false

        toolbar = findViewById(toolbarId)
        setToolbar(toolbar)
        showTitle(resources.getString(R.string.payment_summary_screen))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_arrow)
        setToolbarSubtitle(getString(R.string.toolbar_subtitle))
        setupDrawer(false)
        orderId = intent.extras?.getString("payment_summary_id") ?: throw IllegalArgumentException("payment_summary_id not passed")
        // getBoolean returns false when the key is absent, so this throws only if the Intent has
        // no extras at all, which the line above already rejects.
        standaloneFlow = intent.extras?.getBoolean("payment_standalone_flow") ?: throw IllegalArgumentException("payment_standalone_flow not passed")
        showSummaryFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        finish()
    }

    /**
     * The no-argument call in the viewModel delegate resolves here, asking Koin for a
     * PaymentSummaryViewModel.
     */
    @JvmName("createViewModel")
    private fun getViewModel(): PaymentSummaryViewModel =
        getViewModel(clazz = PaymentSummaryViewModel::class)

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen("Pay Details")
    }
}
