/*
 * Builds the ordered list of menu labels for navigation search, each read from string resources.
 * The labels are fixed except for one optional entry, whose presence and text come from a
 * ListItemBinder fetched from Koin.
 */
package com.es.CEdev.utils

import android.content.Context
import app.ui.nav.ListItemBinder
import com.es.CEdev.R
import org.koin.java.KoinJavaComponent

object SearchMenuItems {
    @JvmStatic
    fun getSearchMenuItems(context: Context):ArrayList<String>{
        val menuItems = mutableListOf<String>()
        // Fetched from Koin on every call, so a ListItemBinder binding must be registered before
        // this runs, or the lookup fails.
        val listItemBinder: ListItemBinder = KoinJavaComponent.get(ListItemBinder::class.java)
        with(menuItems) {
            add(context.resources.getString(R.string.NAV_MENU_SMART_DIAG_NEW))
            add(context.resources.getString(R.string.NAV_MENU_SMART_DIAG))
            add(context.resources.getString(R.string.NAV_MENU_QUICK_LINKS))
            add(context.resources.getString(R.string.NAV_MENU_CONTACTS))
            add(context.resources.getString(R.string.NAV_MENU_CLEANUP))
            add(context.resources.getString(R.string.NAV_MENU_RESEND_BUNDLE))
            add(context.resources.getString(R.string.NAV_MENU_PARTS))
            add(context.resources.getString(R.string.NAV_MENU_TRAINING))

            // When available, the binder's label goes between training and web analytics;
            // otherwise the list has one item fewer.
            if (listItemBinder.isAvailable()) {
                add(context.resources.getString(listItemBinder.getMenuId()))
            }

            add(context.resources.getString(R.string.NAV_MENU_WEB_ANALYTICS))
            add(context.resources.getString(R.string.NAV_MENU_PROFILE))
            add(context.resources.getString(R.string.NAV_MENU_SETTINGS))
            add(context.resources.getString(R.string.NAV_MENU_HELP))
            add(context.resources.getString(R.string.NAV_MENU_LEGAL))
        }
        return ArrayList(menuItems)
    }
}
