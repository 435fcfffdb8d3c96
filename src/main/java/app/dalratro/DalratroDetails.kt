package app.dalratro

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Nested in DalratroCardOrder under "dalratro". currentStatus and ticketNumber are lateinit.
 * Reading either one throws until it is set, for example by Gson from JSON that has the key. That
 * includes reads through equals, hashCode and toString.
 */
class DalratroDetails {

    @Expose
    @SerializedName("position_in_queue")
    /**which number in the  queue is this customer */
    var positionInQueue = 0

    @Expose
    @SerializedName("current_status")
    /** current status of this dalratro check in */
    lateinit var currentStatus: String

    @Expose
    @SerializedName("ticket_number")
    /** ticket number of the customer */
    lateinit var ticketNumber: String

    /**
     * Nullable; hashCode counts null as 0, the same as an id of 0.
     */
    @Expose
    @SerializedName("checkin_id")
    /** id of the check in */
    var checkInId : Int? = null

    @Expose
    @SerializedName("ready_for_loading")
    /** whether the order is ready for loading */
    var readyForLoading = false

    @Expose
    @SerializedName("vehicle_type")
    /** Car */
    var vehicleType : String? = null

    @Expose
    @SerializedName("vehicle_location")
    /** I'm in the dirt lot across the street from the side door vehicle_location */
    var vehicleLocation : String? = null


    fun isLoadingReady() = readyForLoading

    /** true when either the vehicle location or the vehicle type is given */
    fun hasVehicleInfo(): Boolean {
        // Blank strings count as missing: a type of spaces with a null location gives false, while
        // a location alone gives true.
        if(vehicleLocation.isNullOrBlank() && vehicleType.isNullOrBlank()){
            return false
        }else{
            return true
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DalratroDetails) return false

        if (positionInQueue != other.positionInQueue) return false
        if (currentStatus != other.currentStatus) return false
        if (ticketNumber != other.ticketNumber) return false
        if (checkInId != other.checkInId) return false
        if (readyForLoading != other.readyForLoading) return false
        if (vehicleType != other.vehicleType) return false
        if (vehicleLocation != other.vehicleLocation) return false

        return true
    }

    override fun hashCode(): Int {
        // Seeded with the queue position itself; the remaining fields follow equals order so equal
        // details hash equal.
        var result = positionInQueue
        result = 31 * result + currentStatus.hashCode()
        result = 31 * result + ticketNumber.hashCode()
        result = 31 * result + (checkInId ?: 0)
        result = 31 * result + (if (readyForLoading) 1 else 0)
        result = 31 * result + (vehicleType?.hashCode() ?: 0)
        result = 31 * result + (vehicleLocation?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DalratroDetails(positionInQueue=$positionInQueue, currentStatus=$currentStatus, ticketNumber=$ticketNumber, checkInNumber=$checkInId, readyForLoading=$readyForLoading, vehicleType=$vehicleType, vehicleLocation=$vehicleLocation)"
    }


}
