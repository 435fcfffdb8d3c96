/*
 * Wraps the session's stored notification settings in a Single, and turns missing settings into an
 * error.
 */
package app.usecase

import app.api.response.SessionViewModel
import com.selveno.domain.models.notification.NotificationSettings
import io.reactivex.rxjava3.core.Single

class NotificationSettingsUseCaseImpl(
    private val userRepository: SessionViewModel
) : NotificationSettingsUseCase {

    /**
     * The settings are read when this method is called, not at subscription, so an existing Single
     * never sees later changes.
     */
    override fun getNotificationSettings(): Single<NotificationSettings> =

        userRepository.notificationSettings?.let {
            Single.just(it)
        }
            ?: Single.error(Throwable("User Notification settings are null"))
}
