/*
 * Fields that createCase sends to open a case; the ERP account, serial and model numbers and
 * region code may be null.
 */
package app.raldalix.cases

data class CreateCaseRequest(
    val email: String,
    val caseDescription: String,
    val viewName: String,
    val firstName: String,
    val lastName: String,
    val erpAccountNumber: String?,
    val companyName: String,
    val serialNumber: String?,
    val modelNumber: String?,
    val phoneNumber: String,
    val regionCode: String?
)
