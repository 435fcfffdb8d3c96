package dalratro.domain

import app.dalratro.DalratroCheckInRequest
import app.data.remote.model.DalratroOrdersResponse
import f.a.a0.b.x

/**
 * Check-in answers with the orders response, not a status object.
 */
interface DalratroCheckInRepository {

    fun checkIn(dalratroCheckInRequest: DalratroCheckInRequest): x<DalratroOrdersResponse>

}
