package dalratro.domain

import app.dalratro.DalratroProximityRequest
import f.a.a0.b.e_2

/**
 * The request is forwarded unchanged to the repository's proximity call.
 */
interface SendProximityUseCase {

    fun sendProximity(dalratroProximityRequest: DalratroProximityRequest): e_2

}
