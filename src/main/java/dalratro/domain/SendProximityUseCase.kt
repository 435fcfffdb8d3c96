/*
 * Contract for sending a proximity request, reporting only completion or error.
 */
package dalratro.domain

import app.dalratro.DalratroProximityRequest
import io.reactivex.rxjava3.core.Completable

interface SendProximityUseCase {

    fun sendProximity(dalratroProximityRequest: DalratroProximityRequest): Completable

}
