package app.dalratro

import com.google.gson.annotations.SerializedName

// Vehicle Location Update
data class DalratroVehicleUpdateRequest(
    // checkin_id is plural and Int
    @SerializedName("checkin_id")
    val checkInIds: List<Int>,

    @SerializedName("vehicle_type")
    val vehicleType: String,

    @SerializedName("vehicle_location")
    val vehicleLocation: String
)
