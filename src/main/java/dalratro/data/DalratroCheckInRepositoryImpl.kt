/*
 * Implements DalratroCheckInRepository by handing each check-in request to DalratroRepository and
 * returning its Single of orders, with no mapping, retry or scheduling added.
 */
package dalratro.data

import app.dalratro.DalratroCheckInRequest
import app.data.remote.model.DalratroOrdersResponse
import dalratro.domain.DalratroCheckInRepository
import dalratro.domain.DalratroRepository
import io.reactivex.rxjava3.core.Single

class DalratroCheckInRepositoryImpl(
    private val dalratroRepository: DalratroRepository,
) : DalratroCheckInRepository {

    /**
     * Same repository call as DalratroSessionStoreImpl.checkIn; both forward the request
     * unchanged.
     */
    override fun checkIn(dalratroCheckInRequest: DalratroCheckInRequest): Single<DalratroOrdersResponse> {
        // Nothing subscribes here; the returned Single is the repository's own object.
        return dalratroRepository.checkIn(dalratroCheckInRequest)
    }

}
