/*
 * Logs the menu item's title and ApiConfig.ENV through the Logger taken from Koin, with level flag
 * 'v', then makes the item visible.
 */
package com.es.CEdev.utils

import android.content.Context
import android.view.MenuItem
import app.push.Logger
import app.api.ApiConfig
import org.koin.java.KoinJavaComponent

object CommonMenuItemVisibility {
    private val tag = CommonMenuItemVisibility::class.java.simpleName

    @JvmStatic
    fun makeCommonMenuItemVisible(context: Context, item: MenuItem) {
        val log: Logger = KoinJavaComponent.get(Logger::class.java)
        log.logTagged(tag, 'v', "${item.title} is made visible for ${ApiConfig.ENV}")
        item.isVisible = true
    }
}
