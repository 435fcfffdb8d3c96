/*
 * Contract for the check-in call alone, returning a DalratroOrdersResponse in a Single.
 */
package dalratro.domain

import app.dalratro.DalratroCheckInRequest
import app.data.remote.model.DalratroOrdersResponse
import io.reactivex.rxjava3.core.Single

interface DalratroCheckInRepository {

    fun checkIn(dalratroCheckInRequest: DalratroCheckInRequest): Single<DalratroOrdersResponse>

}
