package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * One entry of a warranty item's status history.
 */
data class WarrantyStatus(
    @SerializedName("status") val status: String,
    @SerializedName("update_date_time") val updateDateTime: String
)
