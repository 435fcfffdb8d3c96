package app.dalratro

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Answer of the docksidecheckinstatus call: the user's checked-in orders at the branch and the
 * queue settings, under "data".
 */
class DalratroStatus {

    @Expose
    @SerializedName("data")
    var data: DalratroStatusData = DalratroStatusData()

    /** True when at least one order is checked in, so there is a card group to draw. */
    val hasCardGroups: Boolean
        get() = data.orders.isNotEmpty()
}

class DalratroStatusData {

    @Expose
    @SerializedName("orders")
    var orders: List<DalratroCardOrder> = listOf()

    @Expose
    @SerializedName("settings")
    var settings: QueueStatus = QueueStatus(false, "", "")
}
