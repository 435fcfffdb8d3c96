/*
 * Hides the quick list menu item, then logs through the Logger taken from Koin that it is not
 * needed for the current ApiConfig.ENV.
 */
package com.es.CEdev.utils

import android.content.Context
import android.view.MenuItem
import app.push.Logger
import app.api.ApiConfig
import org.koin.java.KoinJavaComponent

object QuickListHider {
    private val tag = QuickListHider::class.java.simpleName

    @JvmStatic
    fun hideQuickList(context: Context, quickList: MenuItem) {
        quickList.isVisible = false
        val log: Logger = KoinJavaComponent.get(Logger::class.java)
        log.logTagged(tag, 'v', "QuickList is not needed for ${ApiConfig.ENV}")
    }

    /**
     * Returns the constant -1 on every call, with no lookup.
     */
    @JvmStatic
    fun getDefaultQuickListId(): Int = -1
}
