package app.api.response

import f.a.a0.b.x

interface StoreNotice {
    val isEnabled: Boolean
    /**
     * Nullable and independent of isEnabled, so callers must handle a missing title.
     */
    val title: String?

    fun observeMessages(): x<String>
}
