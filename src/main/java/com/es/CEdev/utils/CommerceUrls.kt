/*
 * Builds the commerce URL and the referer string from ApiConfig on every read, with no caching.
 */
package com.es.CEdev.utils

import app.api.ApiConfig

class CommerceUrls {
    companion object {
        val refererUrl: String
            get() = ApiConfig.REFERER + "?referer="

        val commerceUrl: String
            get() = ApiConfig.BU_SPECIFIC_CURRENT_COMMERCE_URL
    }
}
