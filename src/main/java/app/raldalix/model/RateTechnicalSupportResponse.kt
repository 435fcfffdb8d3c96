/*
 * Reply to a support rating. Its "data" value is typed Any, so Gson fills it with untyped maps,
 * lists or primitives.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class RateTechnicalSupportResponse(
    @SerializedName("data")
    val data: Any? = null
)
