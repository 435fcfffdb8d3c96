/*
 * Converts a QR pay response body into a PaymentRequest of payment summary plus merchant
 * credentials. It returns null as soon as a required part is absent. Orders lacking an id or a
 * total are dropped, and a list left empty is rejected. A billing address is kept only when
 * address1, city, region and postcode are all present; otherwise it is null without failing the
 * mapping. The summary id may have the branch region code appended.
 */
package app.payments.mapper

import app.payment.model.Address as Address2
import app.payment.model.CustomerInfo as CustomerInfo2
import app.payment.model.MerchantCredentials
import app.payment.model.Order
import app.payment.model.PaymentRequest
import app.payment.model.PaymentSummary
import qr.payment.model.PaymentSummaryResponseBody
import qr.payment.model.QrPayData

class PaymentSummaryMapper {
    fun toPaymentSummary(paymentSummaryId: String, paymentSummaryResponseBody: PaymentSummaryResponseBody?) : PaymentRequest? {

        // A null body or null data gives null.
        val qrPayData = paymentSummaryResponseBody?.data ?: return null

        val qrPayOrders = qrPayData.orders

        if (qrPayOrders.isNullOrEmpty())
            return null

        val orders = ArrayList<Order>()

        // Every order with both orderId and total is mapped.
        qrPayOrders.forEach { qrPayOrder ->
            with(qrPayOrder) {
                if (orderId != null && total != null)
                    orders.add(Order(orderId, poNumber, jobNumber, total, customerId))
            }
        }

        // Reached when no order has both orderId and total.
        if (orders.isEmpty())
            return null

        val billTo = qrPayData.billTo
        val billToAddress = with(billTo) {
            if (billTo == null) null
            else with(billTo) {
                if (address1 == null || city == null || region == null || postcode == null) null
                else Address2(address1, address2, city, region, postcode)
            }
        }

        // Missing credentials, username or transactionKey gives null.
        val username = qrPayData.credentials?.username ?: return null
        val transactionKey = qrPayData.credentials?.transactionKey ?: return null
        val merchantCredentials = MerchantCredentials(username, transactionKey)

        val appendedPaymentSummaryId = appendIdIfMissing(qrPayData, paymentSummaryId)

        val qrPayVersion = qrPayData.qrPayVersion ?: return null
        // Unlike the version and the customer fields, the token may be null.
        val qrToken = qrPayData.qrToken
        val customer = qrPayData.customer ?: return null
        val customerId = customer.customerId ?: return null
        val customerName = customer.customerName ?: return null
        val paymentAmount = customer.paymentAmount ?: return null
        val customerInfo = CustomerInfo2(customerId, customerName, paymentAmount)

        val paymentSummary = PaymentSummary(appendedPaymentSummaryId, qrPayVersion, qrToken, customerInfo, billToAddress, orders)

        return PaymentRequest(paymentSummary, merchantCredentials)
    }

    /**
     * A null, empty or "-1" region code leaves the id unchanged. Otherwise the code is appended
     * after a comma, whatever the id already holds. For example, "x" with region "R" gives "x,R".
     */
    private fun appendIdIfMissing(qrPayData: QrPayData, paymentSummaryId: String,
    ) : String = if (qrPayData.branch?.regionCode.isNullOrEmpty() ||
            qrPayData.branch?.regionCode == "-1") paymentSummaryId
        else paymentSummaryId.split(",").toMutableList()
            .let {
                // Only the last part is dropped. So "a,b,c,d,e" with region "R" gives "a,b,c,d,R",
                // and six parts still give six.
                if (it.isOverLimit())  it.removeAt(it.size-1)
                it.joinToString(",")+","+qrPayData.branch?.regionCode
    }

    /**
     * True for more than four comma-separated parts.
     */
    private fun List<String>.isOverLimit() : Boolean = this.size > 4
}
