/*
 * Hosts the screen for choosing failed parts for a claim. onCreate sets up the toolbar with a back
 * arrow and no drawer. It then starts loadParts on a SelectPartsViewModel obtained through Koin
 * and places SelectFailedPartsForClaimFragment in R.id.main_content under a fixed string tag.
 */
package com.dallaria.presentation.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import app.repair.resources.R
import com.es.CEdev.framework.BaseNavActivity
import com.dallaria.presentation.coreFragments.SelectFailedPartsForClaimFragment
import com.dallaria.presentation.viewModels.SelectPartsViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SelectPartsForClaimActivity : BaseNavActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appContext = this

        toolbar = findViewById(toolbarId)
        setToolbar(toolbar)
        setupDrawer(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_backward)
        showTitle(getString(R.string.selectPartsForClaim))

        val transaction = supportFragmentManager.beginTransaction()
        val selectPartsViewModel = getViewModel<SelectPartsViewModel>()
        // Loading is started here in the activity, before the fragment is placed.
        selectPartsViewModel.loadParts()
        replaceFragment(
            transaction,
            SelectFailedPartsForClaimFragment.newInstance(),
            true,
            "SelectFailedPartsForClaimFragment",
            R.id.main_content
        )
    }

    override fun getToolbarId(): Int =
        R.id.activity_main_toolbar_2

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        hideMenuItem()
        return true
    }

    /**
     * Called from onCreateOptionsMenu after the superclass call, so the cart item is hidden each
     * time the menu is created.
     */
    fun hideMenuItem() {
        showCart = false
        cartItem.isVisible = false
    }

    override fun updateLoginState(validUser: Boolean?) {}

    companion object {
        /**
         * The intent carries no extras, and this activity reads none.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SelectPartsForClaimActivity::class.java)
        }
    }
}
