/*
 * Because of the default value, a missing result key leaves the flag false.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class SalesOrderCreateResponse(
    @SerializedName("result")
    var isAddToCartSuccessful: Boolean = false,
)
