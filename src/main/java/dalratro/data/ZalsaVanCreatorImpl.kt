/*
 * Creates an order by passing the five order fields straight to DalratroRepository.createOrder;
 * nullable fields are not checked.
 */
package dalratro.data

import app.dalratro.CustomerOrder
import dalratro.domain.ZalsaVanCreator
import dalratro.domain.DalratroRepository
import io.reactivex.rxjava3.core.Completable

class ZalsaVanCreatorImpl(
    private val dalratroPickupRepository: DalratroRepository,
) : ZalsaVanCreator {

    override fun createOrder(
        orderName: String?,
        email: String?,
        total: Int?,
        customerOrders: List<CustomerOrder>,
        deliveryDate: String?
    ): Completable {
        // Arguments are positional; swapping orderName and email would still compile, since both
        // are String?.
        return dalratroPickupRepository.createOrder(
            orderName,
            email,
            total,
            customerOrders,
            deliveryDate
        )
    }
}
