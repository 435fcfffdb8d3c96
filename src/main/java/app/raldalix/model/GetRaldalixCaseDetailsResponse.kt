/*
 * Case details payload: the JSON "records" array becomes the cases list, which stays null if the
 * key is missing.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class GetRaldalixCaseDetailsResponse(
    @SerializedName("records")
    var cases: List<RaldalixCaseResponse>? = null
)
