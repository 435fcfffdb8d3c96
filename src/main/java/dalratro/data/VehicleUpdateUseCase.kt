package dalratro.data

import app.dalratro.DalratroVehicleUpdateRequest
import f.a.a0.b.e_2

interface VehicleUpdateUseCase {

    /**
     * checkInIds is a list, so several check-ins share one vehicle update.
     */
    fun updateVehicleLocation(request: DalratroVehicleUpdateRequest): e_2

}
