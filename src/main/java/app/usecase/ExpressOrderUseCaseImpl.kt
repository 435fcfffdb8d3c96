/*
 * Passes express order requests straight to the NotificationRepository, forwarding the order id,
 * the cache flag and the nullable page unchanged.
 */
package app.usecase

import app.api.response.NotificationRepository
import com.selveno.domain.models.orders.ExpressOrder
import io.reactivex.rxjava3.core.Single

class ExpressOrderUseCaseImpl(
    private val ordersRepository: NotificationRepository
) : ExpressOrderUseCase {

    override fun getExpressOrder(orderId: String, useCache: Boolean, page: Int?): Single<ExpressOrder> =
        ordersRepository.fetchExpressOrder(orderId, useCache, page)

}
