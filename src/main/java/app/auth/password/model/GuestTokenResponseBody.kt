/*
 * Outer Gson wrapper for the guest token reply; data is null when the object is missing.
 */
package app.auth.password.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GuestTokenResponseBody(
     @SerializedName("data") @Expose val data: GuestTokenData? = null
)
