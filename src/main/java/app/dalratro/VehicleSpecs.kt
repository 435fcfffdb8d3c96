/*
 * Gson model of a vehicle's "type" and "location", both optional and null by default.
 */
package app.dalratro

import com.google.gson.annotations.SerializedName

data class VehicleSpecs(
    @SerializedName("type") var vehicleType: String? = null,
    @SerializedName("location") var vehicleLocation: String? = null
)
