/*
 * Result of creating a case: the new id, a flag read from "success", and an untyped errors list.
 * @Expose only matters when Gson is set to skip unexposed fields.
 */
package app.raldalix.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SalesforceCase(
    @Expose
    @SerializedName("id")
    var id: String? = null,
    @Expose
    @SerializedName("success")
    var wasSuccessful: Boolean? = null,
    @Expose
    @SerializedName("errors")
    var errors: List<*>? = null
)
