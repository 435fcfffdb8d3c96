package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * Envelope of the claim details call.
 */
data class ClaimDetailResponse(
    @SerializedName("data") val data: List<ClaimsDetailsData>
)
