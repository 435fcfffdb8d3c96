/*
 * Gson request that pairs a claim payload, sent as "claim", with a vendor string.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class CreditMemoPrepareRequest (
    @SerializedName("claim") val claims: SalesOrderValidateRequest,
    @SerializedName("vendor") val vendor: String
)
