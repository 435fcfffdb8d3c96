package com.es.CEdev.utils.deeplink

import android.content.Context
import android.net.Uri

/**
 * Handles one deep link that RouterActivity received; made by RouterActivity through its public
 * no-argument constructor.
 */
interface DeepLinkHandler {
    fun handleDeepLink(applicationContext: Context?, uri: Uri?)
}
