/*
 * Holds the JSON "name" of a case's owner, which is null if absent.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class RaldalixCaseOwnerResponse (
    @SerializedName("name")
    var ownerName: String? = null
)
