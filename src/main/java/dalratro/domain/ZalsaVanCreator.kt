package dalratro.domain

import app.dalratro.CustomerOrder
import f.a.a0.b.e_2

interface ZalsaVanCreator {

    /**
     * Only customerOrders is non-null; callers may pass null for the rest.
     */
    fun createOrder(
        orderName: String?,
        email: String?,
        total: Int?,
        customerOrders: List<CustomerOrder>,
        deliveryDate: String?
    ): e_2

}
