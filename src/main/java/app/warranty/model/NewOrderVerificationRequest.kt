package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * Same JSON shape as CreditMemoValidateRequest: a "claim" object plus "vendor".
 */
data class NewOrderVerificationRequest(
    @SerializedName("claim") val salesOrderValidateRequest: SalesOrderValidateRequest,
    @SerializedName("vendor") val vendor: String
)
