/*
 * Request body that looks up a sale with its bill of materials by unit serial, sales order, branch
 * and customer.
 */
package app.warranty.model

import com.es.CEdev.utils.WarrantyUtils
import com.google.gson.annotations.SerializedName

/**
 * vendor defaults to WarrantyUtils.brandName, which is evaluated each time an instance is built
 * without an explicit vendor.
 */
data class SalesWithBillOfMaterialRequest (

    @SerializedName("vendor")
    val vendor: String = WarrantyUtils.brandName,
    @SerializedName("unit_serial")
    val serialNumber: String,
    @SerializedName("sales_order")
    val salesOrder: String,
    @SerializedName("branch_id")
    val branchId: String,
    @SerializedName("customer_id")
    val customerId: String

)
