package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * Envelope of the sales order with bill of material call.
 */
data class SalesOrderWithBillOfMaterialResponse(
    @SerializedName("data") val data: SalesWithBillOfMaterialsData
)
