/*
 * Wrapper whose data key is left null when it is absent.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class SalesOrderCreateResponseBody(
    @SerializedName("data")
    var data: SalesOrderCreateResponse?,
)
