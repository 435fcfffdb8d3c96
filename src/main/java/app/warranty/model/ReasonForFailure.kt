/*
 * Holds a failure reason code parsed by Gson; its is_active and is_generic_list keys are typed
 * String here, not Boolean as in QaCodeResponse.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

data class ReasonForFailure(
    @SerializedName("code_description") var codeDescription: String?,
    @SerializedName("code_id") var codeId: String?,
    @SerializedName("is_active") var isActive: String?,
    @SerializedName("is_generic_list") var isGenericList: String?
)
