/*
 * Opens the commerce site through openUrlInWebView, taking both the URL and the referer string
 * from CommerceUrls.
 */
package com.es.CEdev.utils

import android.content.Context
import com.es.CEdev.utils.IntentLauncher.openUrlInWebView

class CommerceUrlOpener {
    companion object {
        @JvmStatic
        fun openCommerceSite(context: Context) {
            val urlsHelper = CommerceUrls
            val commerceMoreLink = urlsHelper.commerceUrl
            val commerceMoreReferer = urlsHelper.refererUrl
            openUrlInWebView(context, commerceMoreLink, commerceMoreReferer, "")
        }
    }
}
