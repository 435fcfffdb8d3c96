/*
 * Hosts the warranty claim flow. A factory builds the launching Intent with two boolean origin
 * flags packed into one Bundle extra, and onCreate reads them back into fields before anything
 * else uses them. onCreate then sets up the toolbar and drawer and creates
 * WarrantyReplacementViewModel with the warranty-details flag as a Koin parameter. It starts
 * loading the bill of materials and the sales-order replacement parts, then shows
 * WarrantyClaimsTabFragment. The same two flags later decide what back does: a plain back, a
 * confirmed finish, or a confirmed jump to the inventory screen.
 */
package com.dallaria.presentation.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import app.ui.nav.NavigationActions
import com.es.CEdev.R
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.es.CEdev.framework.BaseNavActivity
import com.dallaria.presentation.coreFragments.WarrantyClaimsTabFragment
import com.dallaria.presentation.viewModels.WarrantyReplacementViewModel
import com.afollestad.materialdialogs.MaterialDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent

class WarrantyClaimActivity : BaseNavActivity() {

    companion object {

        @JvmStatic
        fun createIntent(context: Context, isFromWarrantyDetails: Boolean, isFromClaimDetails: Boolean): Intent {
            return Intent(context, WarrantyClaimActivity::class.java).apply {

                // Both flags go inside one nested Bundle under a single extra key. onCreate must
                // read them with these same three key strings, or they fall back to false.
                val extras = Bundle()
                extras.putBoolean("argumentIsFromWarrantyDetails", isFromWarrantyDetails)
                extras.putBoolean("argumentIsFromClaimDetails", isFromClaimDetails)

                putExtra("intentExtraWarrantyClaimActivity", extras)
            }
        }
    }

    override fun onBackPressed() {

        // Opened from warranty details, back works as usual; from anywhere else, the user must
        // confirm leaving in a dialog first.
        if (isFromWarrantyDetails) {
            super.onBackPressed()
        } else {
            // ask for confirmation before leaving
            val m = MaterialDialog(this)
                    .title(R.string.leave_claim_dialog_title)
                    .message(R.string.leave_claim_dialog_message)
                    .positiveButton(R.string.leave_claim_dialog_positive) {

                        // When opened from claim details, finishing returns to the screen below;
                        // otherwise the activity jumps to the inventory screen instead.
                        if (isFromClaimDetails) {
                            finish()

                        } else {
                            // not coming from claim details so explicitly navigate away with a cleared top
                            val navigationHelper: NavigationActions = KoinJavaComponent.get(NavigationActions::class.java)
                            val mainActivityIntent = navigationHelper.intentToInventory(this)
                            // Assigning flags replaces any flags the helper set on the intent. If
                            // the inventory activity is already in the task, CLEAR_TOP removes the
                            // activities above it, this one included.
                            mainActivityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(mainActivityIntent)
                        }
                    }
                    .negativeButton(R.string.leave_claim_dialog_negative) { dialog ->
                        dialog.dismiss()
                    }
                    .cornerRadius(res = R.dimen.dialog_corner_radius)

            // Ties the dialog to this activity's lifecycle, so it is dismissed when the activity
            // is destroyed rather than left attached.
            m.lifecycleOwner()
            m.show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)

        // The cart item is hidden only after super has built the menu, because hideMenuItem
        // touches cartItem directly.
        hideMenuItem()

        return true
    }

    /**
     * Both default to false and are overwritten in onCreate; a missing extra or Bundle also yields
     * false.
     */
    private var isFromWarrantyDetails: Boolean = false
    private var isFromClaimDetails: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appContext = this

        toolbar3 = findViewById(getToolbarId())
        setToolbar(toolbar3)

        setupDrawer(false)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.home_as_up_indicator)

        showTitle(getString(R.string.warranty_claim_title))

        val fm = supportFragmentManager
        val ft = fm.beginTransaction()

        val extras = intent?.getBundleExtra("intentExtraWarrantyClaimActivity")
        isFromWarrantyDetails = extras?.getBoolean("argumentIsFromWarrantyDetails") ?: false
        isFromClaimDetails = extras?.getBoolean("argumentIsFromClaimDetails") ?: false

        // The flag is a constructor parameter of the ViewModel, so it has to be read from the
        // extras before this call.
        val viewModel = getViewModel<WarrantyReplacementViewModel> {
            parametersOf(isFromWarrantyDetails)
        }

        val fragment = WarrantyClaimsTabFragment.newInstance()

        viewModel.loadBillOfMaterials()

        viewModel.loadSalesOrderReplacementParts()

        replaceFragment(ft, fragment, true, "WarrantyClaimsTabFragment", R.id.fragment_container)
    }

    /**
     * Login state changes are ignored on this screen.
     */
    override fun updateLoginState(validUser: Boolean?) {

    }

    /**
     * Call only after the base menu setup has run, as onCreateOptionsMenu does.
     */
    fun hideMenuItem() {
        showCart = false
        cartItem.isVisible = false
    }

    override fun getToolbarId(): Int = R.id.toolbar
}
