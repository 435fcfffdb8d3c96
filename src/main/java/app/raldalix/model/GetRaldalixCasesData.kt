/*
 * Top-level wrapper for the case list reply, unwrapping the JSON "data" object into the cases
 * response.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class GetRaldalixCasesData(
    @SerializedName("data")
    val data: GetRaldalixCasesResponse? = null
)
