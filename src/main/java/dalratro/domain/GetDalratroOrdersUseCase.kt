/*
 * Contract for fetching orders with no arguments; implementations gather request values
 * themselves.
 */
package dalratro.domain

import app.data.remote.model.DalratroOrdersResponse
import io.reactivex.rxjava3.core.Single

interface GetDalratroOrdersUseCase {

    fun getOrders(): Single<DalratroOrdersResponse>

}
