/*
 * Immutable QR payment request: account, branch, region and a list of order ids.
 */
package app.payment2

data class CreateQrPaymentRequestModel(
    val customerAccount: String,
    val externalBranchId: String,
    val externalOrderIds: List<String>,
    val regionCode: String
)
