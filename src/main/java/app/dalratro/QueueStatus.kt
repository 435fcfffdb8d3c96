/*
 * Gson model of queue state: an inactivity flag and two position strings, all marked @Expose for
 * Gson's expose-only serialization.
 */
package app.dalratro

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QueueStatus(

    @SerializedName("inactivity_flag")
    @Expose
    var inactivityFlag: Boolean, // 'false' or 'true'
    @SerializedName("position_1")
    @Expose
    var positionOne: String,
    @SerializedName("position_2")
    @Expose
    var positionTwo: String

)
