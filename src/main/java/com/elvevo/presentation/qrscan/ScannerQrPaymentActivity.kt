/*
 * Hosts the QR payment scanner fragment under a toolbar with a title, a subtitle, a torch menu
 * item and hidden navigation. onCreate sets up the toolbar, adds the fragment and observes
 * torchStateLiveData on the activity-scoped view model, which the fragment shares. A torch click
 * posts to torchRequestLiveData, the fragment switches the light, and the reported state comes
 * back to tint the menu icon white when on or the torch tint color when off.
 */
package com.elvevo.presentation.qrscan

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import app.callback.MessageCallback
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.framework.BaseNavActivity
import com.es.CEdev.utils.analytics.Analytics
import app.payment.ui.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class ScannerQrPaymentActivity : BaseNavActivity(), MessageCallback {

    private val viewModel: ScanQrViewModel by viewModel()

    override fun getToolbarId(): Int = R.id.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityInstance = this

        toolbar = findViewById<View>(getToolbarId()) as Toolbar
        setToolbar(toolbar)
        showTitle(resources.getString(R.string.scan_qr_payment_title))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_home_as_up)

        setToolbarSubtitle(getString(R.string.scan_qr_payment_subtitle))
        setNavigationVisible(false)

        showScannerFragment()

        // Observed with the activity as owner, so icon updates stop once it is destroyed.
        viewModel.torchStateLiveData.observe(this, Observer(::updateTorchIcon))
    }

    /**
     * The tint is applied through a DrawableCompat wrapper, which is then set back on the item so
     * the new color shows.
     */
    private fun updateTorchIcon(isTorchOn: Boolean) {
        val drawable = torchMenuItem.icon
        val wrappedDrawable: Drawable = DrawableCompat.wrap(drawable!!)
        if (isTorchOn) {
            DrawableCompat.setTint(wrappedDrawable, Color.WHITE)
        } else {
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(this, R.color.torch_icon_tint))
        }
        torchMenuItem.icon = wrappedDrawable
    }

    /**
     * setupMenuItem runs after the base call each time the menu is created, and returning true
     * keeps the menu shown.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        setupMenuItem()
        return true
    }

    private fun showScannerFragment() {
        fragmentAdded = false
        val ft = supportFragmentManager.beginTransaction()
        // Places the fragment in fragment_container under this activity's TAG.
        addFragment(ft, createScannerFragment(), true, TAG, R.id.fragment_container)
    }

    private fun createScannerFragment(): BaseFragment = ScanQrPaymentFragment.newInstance()

    /**
     * MessageCallback callbacks with nothing to do on this screen.
     */
    override fun onSuccess(fragmentTag: String?) {}
    override fun onError2(fragmentTag: String?) {}
    override fun updateLoginState(validUser: Boolean?) {}

    /**
     * Shows the torch item with its title and the off-state tint, and sends clicks to
     * onTorchMenuClick.
     */
    fun setupMenuItem() {
        torchMenuItem.apply {
            isVisible = true
            title = getString(R.string.scan_qr_payment_torch_title)
            setIcon(R.drawable.ic_torch)
            val drawable = this.icon
            val wrappedDrawable: Drawable = DrawableCompat.wrap(drawable!!)
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(this@ScannerQrPaymentActivity, R.color.torch_icon_tint))
            this.icon = wrappedDrawable
            setOnMenuItemClickListener(::onTorchMenuClick)
        }
    }

    /**
     * The posted value is always true, because the fragment decides on or off from its own torch
     * state; returning false leaves the click unconsumed.
     */
    private fun onTorchMenuClick(menuItem: MenuItem): Boolean {
        viewModel.torchRequestLiveData.postValue(true)
        return false
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen to analytics on each resume.
        Analytics.trackScreen("Pay Scan")
    }

    override fun onDestroy() {
        super.onDestroy()
        finish()
    }

    companion object {
        private val TAG = ScannerQrPaymentActivity::class.java.simpleName
    }
}
