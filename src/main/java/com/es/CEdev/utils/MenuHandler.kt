/*
 * Forwards a menu item to CommonMenuItemVisibility so that its common visibility rule is applied.
 */
package com.es.CEdev.utils

import android.content.Context
import android.view.MenuItem

object MenuHandler {
    @JvmStatic
    fun handleMenuItem(context: Context, item: MenuItem ) {
        CommonMenuItemVisibility.makeCommonMenuItemVisible(context, item)
    }

}
