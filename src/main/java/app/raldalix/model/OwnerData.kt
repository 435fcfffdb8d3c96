/*
 * Holds an owner's name read from the JSON "name" key, null when the key is missing.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class OwnerData(
    @SerializedName("name")
    val name: String? = null
)
