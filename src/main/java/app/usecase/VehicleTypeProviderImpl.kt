package app.usecase

import app.api.response.SessionViewModel

class VehicleTypeProviderImpl(
    private val userRepository: SessionViewModel
) : VehicleTypeProvider {
    /**
     * A null vehicle type is turned into a Throwable, not an empty string.
     */
    override fun observeVehicleType(): f.a.a0.b.x<String> {
        return userRepository.getVehicleType()?.run {
            f.a.a0.b.x.m(this)
        } ?: f.a.a0.b.x.i(Throwable("The vehicle type was null"))
    }
}
