/*
 * Fetches an express order by id, optionally from the cache and by page.
 */
package app.usecase

import com.selveno.domain.models.orders.ExpressOrder
import io.reactivex.rxjava3.core.Single

interface ExpressOrderUseCase {

    fun getExpressOrder(orderId: String, useCache: Boolean, page: Int?): Single<ExpressOrder>
}
