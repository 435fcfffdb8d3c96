/*
 * Wraps prepare results in a nullable "data" list, which is null when the key is absent.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class CreditMemoPrepareResponseBody(
    @SerializedName("data") val data: List<CreditMemoPrepareResponse>?
)
