/*
 * Contract for sending a vehicle location update; completion carries no response body.
 */
package dalratro.data

import app.dalratro.DalratroVehicleUpdateRequest
import io.reactivex.rxjava3.core.Completable

interface VehicleUpdateUseCase {

    fun updateVehicleLocation(request: DalratroVehicleUpdateRequest): Completable

}
