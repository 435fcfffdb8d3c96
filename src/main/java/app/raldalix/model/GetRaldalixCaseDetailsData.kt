/*
 * Outer wrapper that unwraps the JSON "data" object into the case details response, which stays
 * null when the key is absent.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class GetRaldalixCaseDetailsData(
    @SerializedName("data")
    var data: GetRaldalixCaseDetailsResponse? = null
)
