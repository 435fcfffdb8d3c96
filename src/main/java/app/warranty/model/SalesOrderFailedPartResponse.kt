/*
 * Gson maps one failed part from a sales order lookup, with its QA codes, labor limits and
 * translated replacement part number.
 */
package app.warranty.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must handle any key the reply leaves out.
 */
data class SalesOrderFailedPartResponse(
    @SerializedName("component_description")
    private val componentDescription: String?,
    @SerializedName("component_item_number")
    val componentItemNumber: String?,
    @SerializedName("qa_code")
    val qaCodeList: MutableList<QaCodeResponse>?,
    @SerializedName("days_after_install_for_labor")
    val daysAfterInstallForLabor: Int?,
    @SerializedName("max_labor")
    val maxLabor: Int?,
    @SerializedName("replacement_part_number_translated")
    val replacementPartNumberTranslated: String?,
)
