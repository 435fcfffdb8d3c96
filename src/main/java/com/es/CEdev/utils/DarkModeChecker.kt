/*
 * Reports whether the given context's configuration is currently in night mode.
 */
package com.es.CEdev.utils

import android.content.Context
import android.content.res.Configuration

class DarkModeChecker {
    companion object {
        @JvmStatic
        fun isDarkMode(context: Context?): Boolean {
            val currentNightMode = context?.resources?.configuration?.uiMode

            // The mask keeps only the night bits of uiMode. A null context, resources or
            // configuration gives false.
            return currentNightMode != null && (currentNightMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }
    }
}
