/*
 * Describes one submitted broken part with its sales order and vendor claim numbers.
 */
package app.repair.parts

data class SubmittedItem(
    val brokenPartNumber: String,
    val isRequiredCustomerReturn: Boolean?,
    val salesOrderNumber: String,
    val vendorClaimNumber: String
)
