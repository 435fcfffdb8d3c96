/*
 * Order summary fields mapped from snake_case JSON keys. All of them are nullable and mutable, and
 * only serialNumber has a default, so Kotlin callers may omit it when constructing.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class SalesOrderData(
    @SerializedName("customer_account")
    var customerAccount: String?,
    @SerializedName("order_id")
    var orderId: String?,
    @SerializedName("po_number")
    var poNumber: String?,
    @SerializedName("job_name")
    var jobName: String?,
    @SerializedName("order_date")
    var orderDate: String?,
    @SerializedName("branch")
    var branch: String?,
    @SerializedName("invoice_status")
    var invoiceStatus: String?,
    @SerializedName("serial_number")
    var serialNumber: String? = null,
)
