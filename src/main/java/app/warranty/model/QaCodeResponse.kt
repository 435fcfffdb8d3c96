/*
 * Holds one QA code entry parsed by Gson; every property is nullable, so a missing key simply
 * yields null.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class QaCodeResponse(
    @SerializedName("code_description") val codeDescription: String?,
    @SerializedName("code_id") val codeId: String?,
    @SerializedName("is_active") val isActive: Boolean?,
    @SerializedName("is_generic_list") val isGenericList: Boolean?
)
