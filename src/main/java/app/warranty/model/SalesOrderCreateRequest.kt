/*
 * Sends several validated claims together under a single vendor name.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class SalesOrderCreateRequest(
    @SerializedName("claims")
    val claims: List<SalesOrderValidateRequest>,
    @SerializedName("vendor")
    val vendor: String,
)
