/*
 * Provides the user's notification settings as a single asynchronous result.
 */
package app.usecase

import com.selveno.domain.models.notification.NotificationSettings
import io.reactivex.rxjava3.core.Single

interface NotificationSettingsUseCase {

    fun getNotificationSettings(): Single<NotificationSettings>
}
