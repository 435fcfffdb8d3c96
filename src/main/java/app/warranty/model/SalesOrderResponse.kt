/*
 * Wraps the sales order list that Gson reads from the reply's data key.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * The list is null when the reply has no data key.
 */
data class SalesOrderResponse(

    @SerializedName("data") val data : List<SalesOrderData>?,
)
