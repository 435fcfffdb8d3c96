package dalratro.data

import app.dalratro.DalratroCheckInRequest
import app.data.remote.model.DalratroOrdersResponse
import dalratro.domain.DalratroCheckInRepository
import dalratro.domain.DalratroRepository
import f.a.a0.b.x

class DalratroCheckInRepositoryImpl(
    private val dalratroRepository: DalratroRepository,
) : DalratroCheckInRepository {

    /**
     * Same repository call as DalratroSessionStoreImpl.checkIn; both forward the request
     * unchanged.
     */
    override fun checkIn(dalratroCheckInRequest: DalratroCheckInRequest): x<DalratroOrdersResponse> {
        return dalratroRepository.checkIn(dalratroCheckInRequest)
    }

}
