/*
 * Sends a proximity request by handing it to DalratroRepository and returning its Completable; the
 * API's Single<Response<Void>> is not converted here.
 */
package dalratro.data

import app.dalratro.DalratroProximityRequest
import dalratro.domain.DalratroRepository
import dalratro.domain.SendProximityUseCase
import io.reactivex.rxjava3.core.Completable

class SendProximityUseCaseImpl(
    private val dalratroRepository: DalratroRepository,
) : SendProximityUseCase {

    override fun sendProximity(dalratroProximityRequest: DalratroProximityRequest): Completable {
        return dalratroRepository.sendProximity(dalratroProximityRequest)
    }

}
