package app.auth.password.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of POST rsa_pk: the server's public RSA key (PEM) that the Cognito password request is
 * encrypted with.
 */
data class PublicRsaKeyResponse(
    @SerializedName("pk")
    @Expose
    val pk: String? = null
)
