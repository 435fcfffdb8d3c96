/*
 * Wrapper whose data key holds a possibly null list of entries.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class BillOfMaterialsResponseBody(
    @SerializedName("data")
    var data: List<BillOfMaterialsResponse>?,
)
