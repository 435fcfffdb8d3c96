package dalratro.domain

import app.data.remote.model.DalratroOrdersResponse
import f.a.a0.b.x

interface GetDalratroOrdersUseCase {

    /**
     * Builds its own request from stored user, branch and date values.
     */
    fun getOrders(): x<DalratroOrdersResponse>

}
