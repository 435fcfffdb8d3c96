/*
 * Wraps a response whose "data" field Gson maps to an untyped value.
 */
package app.dalratro

import com.google.gson.annotations.SerializedName

class DalratroDataResponse(
    @SerializedName("data")
    var `data`: Any? = null
)
