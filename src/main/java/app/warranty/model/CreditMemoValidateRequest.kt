/*
 * Gson request for credit memo validation, with the same claim-and-vendor shape as the prepare
 * request.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class CreditMemoValidateRequest (
    @SerializedName("claim") val salesOrderValidateRequest: SalesOrderValidateRequest,
    @SerializedName("vendor") val vendor: String
)
