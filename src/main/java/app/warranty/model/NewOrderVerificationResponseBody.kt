/*
 * Wraps the JSON data array of order verification entries, which is null when the key is absent.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class NewOrderVerificationResponseBody(
    @SerializedName("data") var data: List<NewOrderVerificationResponse>?
)
