package dalratro.data

import app.dalratro.DalratroProximityRequest
import dalratro.domain.DalratroRepository
import dalratro.domain.SendProximityUseCase
import f.a.a0.b.e_2

class SendProximityUseCaseImpl(
    private val dalratroRepository: DalratroRepository,
) : SendProximityUseCase {

    /**
     * Forwards the request unchanged; nothing is added or checked here.
     */
    override fun sendProximity(dalratroProximityRequest: DalratroProximityRequest): e_2 {
        return dalratroRepository.sendProximity(dalratroProximityRequest)
    }

}
