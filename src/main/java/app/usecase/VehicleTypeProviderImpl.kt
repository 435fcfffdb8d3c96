/*
 * Emits the session's deviceId as the vehicle type, or a failed Single when it is null; the value
 * is read when the method is called.
 */
package app.usecase

import app.api.response.SessionViewModel

class VehicleTypeProviderImpl(
    private val userRepository: SessionViewModel
) : VehicleTypeProvider {
    override fun observeVehicleType(): io.reactivex.rxjava3.core.Single<String> {
        return userRepository.deviceId?.run {
            io.reactivex.rxjava3.core.Single.just(this)
        } ?: io.reactivex.rxjava3.core.Single.error(Throwable("The vehicle type was null"))
    }
}
