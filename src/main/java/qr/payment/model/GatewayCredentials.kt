/*
 * Holds a host, username and transactionKey; without equals or toString overrides, instances
 * compare by identity and print no field values.
 */
package qr.payment.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GatewayCredentials(
    @Expose @SerializedName("host") private val host: String? = null,
    @Expose @SerializedName("username") val username: String? = null,
    @Expose @SerializedName("transactionKey") val transactionKey: String? = null
)
