/*
 * Gson model for the inner data of a login reply; each field is null when its key is absent.
 */
package app.auth.password.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CognitoPasswordData(
    @SerializedName("secure_response")
    @Expose
    val secure_response: String? = null,
    @SerializedName("dw2")
    @Expose
    val dw2: String? = null
)
