/*
 * Request body for fetching cases: a customers string, a result limit, a start date string, and an
 * optional region code that may be null.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class GetRaldalixCasesRequestBody(
    @SerializedName("customers")
    val customers: String,
    @SerializedName("limit")
    val limit: Int,
    @SerializedName("start_date")
    val startDate: String,
    @SerializedName("region_code")
    val regionCode: String?
)
