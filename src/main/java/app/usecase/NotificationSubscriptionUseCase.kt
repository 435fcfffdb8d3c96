/*
 * Retrieves the notification subscription list for the current user or guest.
 */
package app.usecase

import com.selveno.domain.models.notification.NotificationSubscriptionList
import io.reactivex.rxjava3.core.Single

interface NotificationSubscriptionUseCase {

    fun getNotificationSubscription(): Single<NotificationSubscriptionList>
}
