package app.repair.parts

import com.google.gson.annotations.SerializedName

/**
 * The claims the summary call found, newest first.
 */
data class ClaimSummaryResponse(
    @SerializedName("data")
    val claims: List<ClaimsSummaryData>
)
