/*
 * One claim summary row as Gson reads it; unit_serial arrives as serialNumber and update_date as
 * lastModified.
 */
package app.repair.parts

import com.google.gson.annotations.SerializedName

data class ClaimsSummaryData(
    @SerializedName("item_guid")
    val itemGuid: String,

    @SerializedName("unit_guid")
    val unitGUID: String,

    @SerializedName("unit_serial")
    val serialNumber: String,

    @SerializedName("status")
    val status: String,
    @SerializedName("update_date")
    val lastModified: String,
)
