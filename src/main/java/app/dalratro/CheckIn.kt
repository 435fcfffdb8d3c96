package app.dalratro

import com.google.gson.annotations.SerializedName

/**
 * Sent as one entry of DalratroProximityRequest's checkins list, keyed checkin_id.
 */
data class CheckIn(
        @SerializedName("checkin_id")

        private val checkInId: Int
) {

    override fun toString(): String {
        return "CheckIn(checkIn=$checkInId)"
    }
}
