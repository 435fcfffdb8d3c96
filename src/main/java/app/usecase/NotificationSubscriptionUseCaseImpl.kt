/*
 * Fetches order-action notification subscriptions by zipping the authentication flag with the user
 * id. It then builds a request body whose first field is a guest label for anonymous users or the
 * email for signed-in users. The remaining fields are fixed, apart from the region code.
 */
package app.usecase

import app.api.response.NotificationRepository
import com.selveno.domain.models.notification.NotificationSubscriptionList
import com.selveno.domain.models.notification.NotificationSubscription as NotificationSubscriptionRequestBody
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.Singles

class NotificationSubscriptionUseCaseImpl(
    private val ordersRepository: NotificationRepository,
    private val getUserIdUseCase: UserIdUseCase,
    private val getUserEmailUseCase: UserEmailUseCase,
    private val isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase,
    private val getRegionCodeUseCase: RegionCodeProvider
) : NotificationSubscriptionUseCase {

    /**
     * zip needs both Singles to succeed, so if the id Single errors, nothing is fetched, even for
     * authenticated users, whose id is not used.
     */
    override fun getNotificationSubscription(): Single<NotificationSubscriptionList> =
        Singles.zip(
            isUserAuthenticatedUseCase.observeAuthenticated(),
            getUserIdUseCase.getUserIdSingle())
            .flatMap { fetchNotificationSubscription(it) }

    /**
     * The region code and the email are read synchronously while the request body is built, after
     * both zipped values have arrived.
     */
    private fun fetchNotificationSubscription(pair: Pair<Boolean, String>): Single<NotificationSubscriptionList> {
        val (isAuthenticated, userId) = pair

        return when {
            // Guest example: the id "abc" gives the label "Guest: abc".
            isAuthenticated.not() -> ordersRepository.observeNotifications(
                NotificationSubscriptionRequestBody(
                    "Guest: $userId",
                    "",
                    "OrderActions",
                    "GM",
                    getRegionCodeUseCase.getRegionCode()
                )
            )

            else -> ordersRepository.observeNotifications(
                NotificationSubscriptionRequestBody(
                    getUserEmailUseCase.value(),
                    "",
                    "OrderActions",
                    "GM",
                    getRegionCodeUseCase.getRegionCode()
                )
            )
        }
    }

}
