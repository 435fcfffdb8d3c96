/*
 * Gson maps the claim-cancellation reply's single success flag into this class.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class CancelClaimResponseData(
    @SerializedName("success") val success: Boolean,
)
