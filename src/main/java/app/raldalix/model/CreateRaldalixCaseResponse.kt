/*
 * Wraps the create-case reply, reading its JSON "data" object as SalesforceCaseData, which stays
 * null if absent.
 */
package app.raldalix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreateRaldalixCaseResponse(
    @Expose
    @SerializedName("data")
    var data : SalesforceCaseData? = null

)
