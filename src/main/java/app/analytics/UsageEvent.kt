/*
 * Holds one usage event; Gson writes its three strings under these names.
 */
package app.analytics

import com.google.gson.annotations.SerializedName

data class UsageEvent(
    @SerializedName("timestamp")
    val timestamp: String,
    @SerializedName("category")
    val category: String,
    @SerializedName("action")
    val action: String
)
