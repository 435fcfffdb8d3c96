/*
 * Contract for creating an order from a name, email, total, customer orders and delivery date,
 * reporting only completion or error.
 */
package dalratro.domain

import app.dalratro.CustomerOrder
import io.reactivex.rxjava3.core.Completable

interface ZalsaVanCreator {

    fun createOrder(
        orderName: String?,
        email: String?,
        total: Int?,
        customerOrders: List<CustomerOrder>,
        deliveryDate: String?
    ): Completable

}
