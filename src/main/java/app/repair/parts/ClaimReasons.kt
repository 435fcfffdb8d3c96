package app.repair.parts

import com.google.gson.annotations.SerializedName

/**
 * The values the claims filter offers (failed part return, status, search by), as the profile call
 * returns them.
 */
data class ClaimReasons(
    @SerializedName("filter_fields")
    val filterFields: List<FilterFieldDescriptorData>
)
