/*
 * Case list payload: the JSON "records" array becomes cases, which stays null when the key is
 * absent.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class GetRaldalixCasesResponse(

    @SerializedName("records")
    val cases: List<RaldalixCaseResponse>? = null
)
