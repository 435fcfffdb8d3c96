/*
 * One bill-of-materials entry as parsed by Gson. Every field is nullable, and Gson leaves a field
 * null when its key is absent.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class BillOfMaterialsResponse(
    @SerializedName("bill_of_material_items")
    val billOfMaterialItems: List<BillOfMaterialItem>?,
    @SerializedName("marketing_model_number")
    val marketingModelNumber: String?,
    @SerializedName("qa_codes_generic")
    val genericQaCodeResponses: List<QaCodeResponse>?,
)
