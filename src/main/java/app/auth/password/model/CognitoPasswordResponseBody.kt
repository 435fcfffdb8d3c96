/*
 * Outer Gson wrapper for the login reply; data stays null when the reply has no data object.
 */
package app.auth.password.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CognitoPasswordResponseBody(
    @SerializedName("data")
    @Expose
    val data: CognitoPasswordData? = null
)
