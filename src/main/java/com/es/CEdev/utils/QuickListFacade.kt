package com.es.CEdev.utils

import android.content.Context
import android.view.MenuItem

//"Facade to provide access to Helper class methods"
object QuickListFacade {
    @JvmStatic
    val defaultQuickListId: Int
        get() = QuickListHider.getDefaultQuickListId()

    @JvmStatic
    fun hideQuickList(context: Context, quickList: MenuItem) {
        QuickListHider.hideQuickList(context, quickList)
    }
}
