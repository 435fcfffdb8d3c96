/*
 * Validation result: a flag read from "missing_info" and an optional list of errors.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class CreditMemoValidateResponse(
    @SerializedName("missing_info") val isMissingInfo: Boolean,
    @SerializedName("errors") val errors: List<RheemWarrantyErrorResponse>?
)
