package app.data.remote.model

import app.dalratro.DalratroPickupResponse
import com.google.gson.annotations.SerializedName

/**
 * Answer of the getdocksideorders and docksidecheckin calls: the orders and notification types
 * under "data".
 */
data class DalratroOrdersResponse(
    @SerializedName("data")
    val data: DalratroPickupResponse? = null
)
