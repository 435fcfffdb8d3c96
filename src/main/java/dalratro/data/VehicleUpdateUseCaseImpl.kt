package dalratro.data

import app.dalratro.DalratroVehicleUpdateRequest
import dalratro.domain.DalratroRepository
import f.a.a0.b.e_2

class VehicleUpdateUseCaseImpl(
    private val dalratroRepository: DalratroRepository,
) : VehicleUpdateUseCase {

    /**
     * Named arguments follow the static type: request through the interface, this longer name
     * here.
     */
    override fun updateVehicleLocation(dalratroVehicleUpdateRequest: DalratroVehicleUpdateRequest): e_2 {
        return dalratroRepository.updateVehicleLocation(dalratroVehicleUpdateRequest)
    }

}
