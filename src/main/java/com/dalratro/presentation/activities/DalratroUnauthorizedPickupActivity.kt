/*
 * Opens the unauthorized pickup screen, set up like DalratroPickupActivity: a back-arrow toolbar,
 * DalratroUnauthorizedPickupFragment in R.id.container, the cart hidden and the offers and help
 * items shown. Each time the screen comes back to the foreground, onResume subscribes
 * DalratroUnauthorizedViewModel to authorization and then reloads all data and the notification
 * settings. The login-state and MessageCallback hooks are no-ops, and createIntent builds the
 * launch Intent.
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
import com.dalratro.presentation.fragments.DalratroUnauthorizedPickupFragment
import com.dalratro.presentation.viewmodel.DalratroUnauthorizedViewModel
import com.es.CEdev.framework.BaseNavActivity
import com.es.CEdev.utils.AppUtils
import com.es.CEdev.utils.analytics.Analytics
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.java.KoinJavaComponent

/**
 * Hosts DalratroUnauthorizedPickupFragment. Unlike DalratroPickupActivity, its data loads in
 * onResume rather than onCreate.
 */
class DalratroUnauthorizedPickupActivity : BaseNavActivity(), MessageCallback {
    /**
     * Created lazily by Koin the first time onResume touches it.
     */
    private val viewModel: DalratroUnauthorizedViewModel by viewModel()
    private lateinit var unauthorizedPickupFragment: DalratroUnauthorizedPickupFragment

    // Id of the toolbar view looked up in onCreate
    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before the menu is built because the wishlist listener hands activityInstance
        // to openBrandedUrl.
        activityInstance = this
        toolbar = findViewById<Toolbar>(getToolbarId())
        setToolbar(toolbar)
        setupDrawer(false) //Show back button instead

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back)

        val pageTitle = getString(R.string.dalratro_title)
        showTitle(pageTitle)

        supportFragmentManager.beginTransaction().apply {
            unauthorizedPickupFragment = DalratroUnauthorizedPickupFragment.newInstance()
            // The transaction is passed to replaceFragment with the fragment tag and container id;
            // unauthorizedPickupFragment is set inside the block.
            replaceFragment(this, unauthorizedPickupFragment, true, "DalratroUnauthorizedPickupFragment", R.id.container)
        }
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
        // Runs on every resume and comes before loadAll and loadNotificationSettings, so the
        // authorization subscription is requested ahead of the loads.
        viewModel.subscribeAuthorization()

        viewModel.loadAll()
        viewModel.loadNotificationSettings()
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
            // Built from baseContext and started in a new task through FLAG_ACTIVITY_NEW_TASK.
            mainActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(mainActivityIntent)
            // Returning false leaves the click unconsumed so regular menu handling continues.
            false
        }

        showWishlist = true
        wishlistItem.isVisible = true
        wishlistItem.setOnMenuItemClickListener {
            AppUtils.openBrandedUrl(activityInstance, "https://faq.example/FAQs/dalratro_pickup.html", "dalratro pickup")
            // The help-page click is likewise left unconsumed.
            false
        }
    }

    /**
     * This screen ignores the login-state hook and both MessageCallback results.
     */
    override fun updateLoginState(validUser: Boolean?) = Unit
    override fun onSuccess(fragmentTag: String) = Unit
    override fun onError2(fragmentTag: String) = Unit

    companion object Factory {
        fun createIntent(context: Context): Intent {
            return Intent(context, DalratroUnauthorizedPickupActivity::class.java)
        }
    }
}
