/*
 * Gson model pairing a user email with an application id under snake_case JSON keys that match the
 * property names.
 */
package app.auth.password.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CognitoPasswordJsonObject(
    @SerializedName("user_email")
    @Expose
    val user_email: String,
    @SerializedName("application_id")
    @Expose
    val application_id: String
)
