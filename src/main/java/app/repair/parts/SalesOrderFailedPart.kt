/*
 * Holds one failed component on a sales order, with its QA codes, selection flag, GUID and labor
 * figures.
 */
package app.repair.parts

data class SalesOrderFailedPart (
    val componentItemNumber: String,
    val qaCodeList: List<QaCode>,
    var micronItemGuid: String? = null,
    var isSelected: Boolean = false,
    var daysAfterInstallForLabor: Int,
    var maxLabor: Int,
    var labor: Int = 0,
    val replacementPartNumberTranslated: String
)
