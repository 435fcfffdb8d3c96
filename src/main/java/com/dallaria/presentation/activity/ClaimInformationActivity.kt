/*
 * Shows the details of one claim. createIntent stores the claim's item GUID in a nested Bundle
 * under "intentForClaimInformation". onCreate reads the GUID back and passes it to
 * ClaimInformationFragment, which is placed in R.id.main_content. The toolbar is set up before the
 * fragment is added, with the drawer disabled and a back arrow, and the cart menu item is hidden
 * each time the options menu is created.
 */
package com.dallaria.presentation.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import app.repair.parts.ClaimsSummaryData
import app.repair.resources.R
import com.es.CEdev.framework.BaseNavActivity
import com.dallaria.presentation.coreFragments.ClaimInformationFragment

class ClaimInformationActivity : BaseNavActivity() {
    private val tag = ClaimInformationActivity::class.java.simpleName
    private fun showClaimInformationFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        // If the intent lacks the bundle or the GUID key, orEmpty turns the null into an empty
        // string, so the fragment is still created.
        val intentBundle = intent?.getBundleExtra("intentForClaimInformation")
        val extraClaimItemGUID =
            intentBundle?.getString("bundleForExtraClaimItemGUID").orEmpty()
        val claimInformationFragment = ClaimInformationFragment.newInstance(
            extraClaimItemGUID
        )
        replaceFragment(
            transaction,
            claimInformationFragment,
            true,
            claimInformationFragment.fragmentTag,
            R.id.main_content
        )
    }

    private fun setupToolbar() {
        toolbar = findViewById(toolbarId)
        setToolbar(toolbar)
        setupDrawer(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_backward)
        showTitle(getString(R.string.order_label))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appContext = this
        setupToolbar()
        showClaimInformationFragment()
    }

    override fun getToolbarId(): Int =
        R.id.activity_main_toolbar_2

    fun hideMenuItem() {
        showCart = false
        cartItem.isVisible = false
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        hideMenuItem()
        return true
    }

    /**
     * Left empty, so changes in login state cause no action on this screen.
     */
    override fun updateLoginState(validUser: Boolean?) {}

    companion object {
        /**
         * The two keys used here must match the ones read in showClaimInformationFragment; the
         * GUID is taken from claimsSummaryData.itemGuid.
         */
        fun createIntent(context: Context, claimsSummaryData: ClaimsSummaryData): Intent {
            val intent = Intent(context, ClaimInformationActivity::class.java)
            val bundle = Bundle().apply {
                putString("bundleForExtraClaimItemGUID", claimsSummaryData.itemGuid)
            }
            intent.putExtra("intentForClaimInformation", bundle)
            return intent
        }
    }
}
