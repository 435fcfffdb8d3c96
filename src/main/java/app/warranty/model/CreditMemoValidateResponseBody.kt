/*
 * Gson wrapper whose nullable "data" list holds validation results.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class CreditMemoValidateResponseBody(
    @SerializedName("data") val data: List<CreditMemoValidateResponse>?
)
