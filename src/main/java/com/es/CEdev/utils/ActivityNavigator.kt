/*
 * Starts the order detail screen through NavigationActions taken from Koin. A variant first checks
 * the network through SessionViewModel and shows a reload message instead when the network is
 * unavailable.
 */
package com.es.CEdev.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import core.common.app.R
import app.api.response.SessionViewModel
import app.ui.nav.NavigationActions
import org.koin.java.KoinJavaComponent

abstract class ActivityNavigator {
    companion object {
        /**
         * Passes the reload title and the reload-or-contact text resources to
         * showMessageWithButton.
         */
        private fun showError(context: Context) {
            showMessageWithButton(context, R.string.ERROR_RELOAD, R.string.DELIVERIES_LIST_RELOAD_OR_CONTACT)
        }

        @JvmStatic
        fun openMainScreen(context: Activity) {
            val navigationActions: NavigationActions = KoinJavaComponent.get(NavigationActions::class.java)
            val intent: Intent = navigationActions.intentToOrderDetail(context)
            context.startActivity(intent)
        }

        @JvmStatic
        fun openMainScreenOrError(context: Activity) {
            val viewModel: SessionViewModel = KoinJavaComponent.get(SessionViewModel::class.java)
            // isActivityAlive holds the network check result, and false leads to the error message
            // instead of navigation.
            val isActivityAlive = viewModel.isNetworkAvailable(context)
            if (isActivityAlive) {
                openMainScreen(context)
            } else {
                showError(context)
            }
        }
    }
}
