/*
 * Opens the pickup screen. onCreate sets up the toolbar with a back arrow and no drawer, places
 * DalratroPickupFragment in R.id.container, then asks DalratroViewModel to load orders once per
 * activity creation. After the base menu is built, setupMenuItems hides the cart, points the
 * offers item at the transfer screen from NavigationActions and points the wishlist item at a help
 * page. The MessageCallback and login-state hooks do nothing, and callers get the launch Intent
 * from createIntent.
 */
package com.dalratro.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.widget.Toolbar
import app.dalratro.pickup.R
import app.callback.MessageCallback
import app.ui.nav.NavigationActions
import com.dalratro.presentation.fragments.DalratroPickupFragment
import com.dalratro.presentation.viewmodel.DalratroViewModel
import com.es.CEdev.framework.BaseNavActivity
import com.es.CEdev.utils.AppUtils
import com.es.CEdev.utils.analytics.Analytics
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.java.KoinJavaComponent

/**
 * Hosts DalratroPickupFragment under a back-arrow toolbar with no drawer. It starts loading orders
 * as soon as the activity is created.
 */
class DalratroPickupActivity : BaseNavActivity(), MessageCallback {
    /**
     * Koin's viewModel delegate is lazy, so the view model is first created at the
     * loadDalratroOrders call in onCreate.
     */
    private val viewModel: DalratroViewModel by viewModel()
    private lateinit var pickupFragment: DalratroPickupFragment

    // Id of the toolbar view looked up in onCreate
    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned first because the wishlist click listener later passes activityInstance to
        // openBrandedUrl as its context.
        activityInstance = this
        toolbar = findViewById<Toolbar>(getToolbarId())
        setToolbar(toolbar)
        setupDrawer(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        val pageTitle = getString(R.string.dalratro_title)
        showTitle(pageTitle)
        // The open transaction is handed to replaceFragment along with the fragment tag and
        // container id, and pickupFragment is assigned inside the block.
        supportFragmentManager.beginTransaction().apply {
            pickupFragment = DalratroPickupFragment.newInstance()
            replaceFragment(this, pickupFragment, true, "DalratroPickupFragment", R.id.container)
        }
        // Called only from onCreate, so orders are not reloaded when the activity merely resumes.
        viewModel.loadDalratroOrders()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        setupMenuItems()
        // Returning true lets the menu be displayed.
        return true
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen("Dalratro Check-in")
    }

    override fun updateLoginState(validUser: Boolean?) {
    }

    override fun onSuccess(fragmentTag: String) {
    }

    override fun onError2(fragmentTag: String) {
    }

    fun setupMenuItems() {
        // hide cart
        showCart = false
        cartItem.isVisible = false

        showOffers = true
        offersItem.isVisible = true
        offersItem.setOnMenuItemClickListener {
            val navActs: NavigationActions = KoinJavaComponent.get(NavigationActions::class.java)
            val mainActivityIntent: Intent = navActs.intentToTransfer(baseContext)
            mainActivityIntent.putExtra("pageComingFromName", "Dalratro Pickup")
            // The Intent comes from baseContext, and FLAG_ACTIVITY_NEW_TASK starts the transfer
            // screen in a new task.
            mainActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(mainActivityIntent)
            // Returning false leaves the click unconsumed, so the normal menu-item handling still
            // runs afterwards.
            false
        }

        showWishlist = true
        wishlistItem.isVisible = true
        wishlistItem.setOnMenuItemClickListener {
            AppUtils.openBrandedUrl(activityInstance, "https://faq.example/FAQs/dalratro_pickup.html", "dalratro pickup")
            // Same as the offers item: the click is not consumed.
            false
        }
    }

    companion object Factory {
        fun createIntent(context: Context): Intent {
            return Intent(context, DalratroPickupActivity::class.java)
        }
    }
}
