/*
 * Declares a store notice with an enabled flag, optional title and messages.
 */
package app.api.response

import io.reactivex.rxjava3.core.Single

interface StoreNotice {
    val isEnabled: Boolean
    val title: String?

    fun observeMessages(): Single<String>
}
