/*
 * JSON body sent by CognitoPasswordApi.login: the user email, the application id and a JWT string,
 * each under its own snake_case key.
 */
package app.auth.password.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CognitoPasswordRequestBody(
    @SerializedName("user_email")
    @Expose
    val user_email: String,
    @SerializedName("application_id")
    @Expose
    val application_id: String,
    @SerializedName("secure_jwt")
    @Expose
    val secure_jwt: String
)
