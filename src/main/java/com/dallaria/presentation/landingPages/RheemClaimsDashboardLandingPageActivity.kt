/*
 * Landing page that turns the toolbar's profile item into a button that opens the claims dashboard
 * filter dialog; menu creation calls refreshToolbar to wire it.
 */
package com.dallaria.presentation.landingPages

import android.view.Menu
import android.view.MenuItem
import com.es.CEdev.activities.landingPages.LandingPageActivity
import com.dallaria.presentation.dialogs.ClaimsDashboardFilterDialog

class RheemClaimsDashboardLandingPageActivity : LandingPageActivity() {

    override fun toString(): String = "rheem_claims"

    override fun refreshToolbar() {
        showProfile = true
        // When profileItem is null nothing is shown or wired; the call from onCreateOptionsMenu
        // repeats this once the menu is built.
        profileItem?.apply {
            isVisible = true
            setOnMenuItemClickListener {
                onFilterMenuClick(it)
            }
        }
    }

    /**
     * Open the filter dialog for the claims dashboard
     */
    private fun onFilterMenuClick(item: MenuItem): Boolean {
        ClaimsDashboardFilterDialog().show(
            supportFragmentManager,
            this::class.java.simpleName
        )
        // False leaves the click unconsumed, so normal menu handling still follows.
        return false
    }

    // Allow the toolbar to be refreshed
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Runs after the base menu setup; returning true lets the menu be displayed.
        refreshToolbar()
        return true
    }
}
