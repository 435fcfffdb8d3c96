package app.usecase

/**
 * Source for the user's vehicle type.
 */
interface VehicleTypeProvider {
    fun observeVehicleType(): f.a.a0.b.x<String>
}
