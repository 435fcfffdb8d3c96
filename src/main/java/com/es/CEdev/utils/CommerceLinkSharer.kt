/*
 * Opens the commerce URL with ApiConfig.REFERER appended, and passes REFERER plus "?referer=" as
 * the second argument.
 */
package com.es.CEdev.utils

import android.content.Context
import app.api.ApiConfig
import com.es.CEdev.utils.IntentLauncher.openUrlInWebView

class CommerceLinkSharer{
    fun openWebView(context: Context) {
        openUrlInWebView(context, ApiConfig.BU_SPECIFIC_CURRENT_COMMERCE_URL + ApiConfig.REFERER, ApiConfig.REFERER + "?referer=", "message webview")
    }
}
