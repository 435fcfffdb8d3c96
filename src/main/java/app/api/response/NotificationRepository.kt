/*
 * Declares notification and order access: a subscription body yields a Single subscription list,
 * account ids come back synchronously from a possibly null account list, and express orders are
 * fetched asynchronously.
 */
package app.api.response

import com.selveno.domain.models.notification.NotificationSubscription
import com.selveno.domain.models.notification.NotificationSubscriptionList
import com.selveno.domain.models.orders.ExpressOrder
import com.selveno.domain.models.userInfo.Account
import io.reactivex.rxjava3.core.Single

interface NotificationRepository {
    fun observeNotifications(body: NotificationSubscription): Single<NotificationSubscriptionList>
    fun getAccountIds(accounts: List<Account>?): List<Int>
    fun fetchExpressOrder(
        searchTerm: String,
        email: Boolean,
        storeId: Int?
    ): Single<ExpressOrder>
}
