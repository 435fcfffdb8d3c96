/*
 * Gson model of the guest token reply, holding two token and expiry pairs as nullable strings.
 */
package app.auth.password.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GuestTokenData(
      @SerializedName("auth-token")
      @Expose
      val authToken: String? = null,
      @SerializedName("auth-expire")
      @Expose
      val authExpire: String? = null,
      @SerializedName("token")
      @Expose
      val token: String? = null,
      @SerializedName("expire")
      @Expose
      val expire: String? = null
)
