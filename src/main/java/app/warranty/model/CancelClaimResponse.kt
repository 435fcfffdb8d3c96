package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * Envelope of the cancel claim call.
 */
data class CancelClaimResponse(
    @SerializedName("data") val cancelClaimResponseData: CancelClaimResponseData
)
