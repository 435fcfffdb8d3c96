/*
 * Declares a Single that emits the vehicle type string.
 */
package app.usecase

interface VehicleTypeProvider {
    fun observeVehicleType(): io.reactivex.rxjava3.core.Single<String>
}
