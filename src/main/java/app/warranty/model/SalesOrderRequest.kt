package app.warranty.model

import com.es.CEdev.utils.WarrantyUtils
import com.google.gson.annotations.SerializedName

/**
 * vendor is filled from WarrantyUtils.brandName each time a request is built. The other
 * filters start null. All fields are private, so the setters below are the only way to change them
 * after construction.
 */
data class SalesOrderRequest(
    @SerializedName("vendor") private var vendor: String = WarrantyUtils.brandName,
    @SerializedName("customer_numbers") private var customerNumbers: String? = null,
    @SerializedName("mincron_item_numbers") private var mincronItemNumbers: String? = null,
    @SerializedName("job_names") private var jobNames: String? = null,
    @SerializedName("serial_number") private var serialNumber: String? = null,
    @SerializedName("po_numbers") private var poNumbers: String? = null,
    @SerializedName("sales_order") private var salesOrder: String? = null,
) {

    fun setJobNames(jobNames: String?) {
        this.jobNames = jobNames
    }

    fun setMincronItemNumbers(mincronItemNumbers: String?) {
        this.mincronItemNumbers = mincronItemNumbers
    }

    fun setPoNumbers(poNumbers: String?) {
        this.poNumbers = poNumbers
    }

    fun setSalesOrder(salesOrder: String?) {
        this.salesOrder = salesOrder
    }

    fun setSerialNumber(serialNumber: String?) {
        this.serialNumber = serialNumber
    }
}
