/*
 * Forwards a vehicle update request to DalratroRepository and returns its Completable, so the
 * DalratroDataResponse the API returns is not seen by callers.
 */
package dalratro.data

import app.dalratro.DalratroVehicleUpdateRequest
import dalratro.domain.DalratroRepository
import io.reactivex.rxjava3.core.Completable

class VehicleUpdateUseCaseImpl(
    private val dalratroRepository: DalratroRepository,
) : VehicleUpdateUseCase {

    override fun updateVehicleLocation(dalratroVehicleUpdateRequest: DalratroVehicleUpdateRequest): Completable {
        return dalratroRepository.updateVehicleLocation(dalratroVehicleUpdateRequest)
    }

}
