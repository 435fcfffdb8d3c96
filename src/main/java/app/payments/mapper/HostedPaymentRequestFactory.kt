/*
 * Builds a hosted-payment-page request from a payment summary and merchant settings. The request
 * carries the merchant login and key, and a transaction request with the amount, billing address,
 * optional per-order line items and an order description. It also carries a fixed list of page
 * settings written as JSON text. buildLineItems walks the orders once, turning each into a line
 * item and gathering their ids into one description. The summary must hold at least one order,
 * because the first order's id is read.
 */
package app.payments.mapper

import com.elvevo.data.remote.xom.BillTo
import com.elvevo.data.remote.xom.LineItem
import com.elvevo.data.remote.xom.MerchantAuthentication
import com.elvevo.data.remote.xom.OrderType
import com.elvevo.data.remote.xom.Setting
import com.elvevo.data.remote.xom.TransactionRequest
import com.elvevo.data.remote.xom.request.GetHostedPaymentPageRequest

import app.payment.model.PaymentSummary

class HostedPaymentRequestFactory {
    fun createHostedPaymentPageRequest(
        paymentSummary: PaymentSummary,
        displayLineItems: Boolean,
        referer: String?,
        fallbackUrl: String?,
        orderId: String?,
        description: String?,
        buColor: String,
        country: String,
        merchantLoginId: String,
        merchantTransactionKey: String,
        idempotentPaymentId: String?,
        transactionType: String
    ) : GetHostedPaymentPageRequest {
        var finalDescription = ""
        if (finalDescription.isEmpty()) {
            finalDescription = paymentSummary.orders.first().orderId
        }

        // Every order id is appended to an empty start, so orders A and B give the description "A B".
        val (lineItemDescription, lineItems) = buildLineItems("", paymentSummary, displayLineItems)

        val merchantAuthentication = MerchantAuthentication(
            merchantLoginId,
            merchantTransactionKey
        )

        // Missing billing fields become empty strings. The caller's orderId and description go
        // into BillTo, not the ids built here.
        val transactionRequest = TransactionRequest(
            transactionType,
            paymentSummary.customerInfo.paymentAmount.toString(),
            referer,
            fallbackUrl,
            BillTo(
                orderId,
                description,
                addressLineOne = paymentSummary.billTo?.addressLineOne ?: "",
                city = paymentSummary.billTo?.city ?: "",
                region = paymentSummary.billTo?.region ?: "",
                postcode = paymentSummary.billTo?.postcode ?: "",
                country = country
            ),
            lineItems,
            OrderType(
                lineItemDescription.takeIf { displayLineItems } ?: paymentSummary.orders.first().orderId,
                idempotentPaymentId ?: "")
        )

        // buColor is placed into the bgColor JSON text as it is.
        val hostedPaymentPageOptions = listOf(
            Setting("hostedPaymentButtonOptions", "{\"text\": \"Pay\"}"),
            Setting("hostedPaymentOrderOptions", "{\"show\": true}"),
            Setting("hostedPaymentStyleOptions", "{\"bgColor\": \"$buColor\"}"),
            Setting("hostedPaymentReturnOptions",
                "{\"showReceipt\": true, " +
                "\"url\": \"https://static.example/web-root/Payments/Order_Processed.html\", " +
                "\"urlText\": \"Continue\", " +
                "\"cancelUrl\": \"https://static.example/web-root/Payments/Order_Cancelled.html\", " +
                "\"cancelUrlText\": \"Cancel\"}"),
            Setting("hostedPaymentSecurityOptions", "{\"captcha\": false}"),
            Setting("hostedPaymentShippingAddressOptions", "{\"show\": false, \"required\": false}"),
            Setting("hostedPaymentCustomerOptions", "{\"showEmail\": true, \"requiredEmail\": false, \"addPaymentProfile\": true}"),
            Setting("hostedPaymentBillingAddressOptions", "{\"show\": true, \"required\": false}"),
            Setting("hostedPaymentPaymentOptions", "{\"cardCodeRequired\": true, \"showCreditCard\": true, \"showBankAccount\": false}")
        )

        return GetHostedPaymentPageRequest (
            merchantAuthentication,
            paymentSummary.id,
            transactionRequest,
            hostedPaymentPageOptions
        )
    }

    companion object {
        /**
         * Skips the separator when the first part is empty, so "" and "A" give "A", and "A" and
         * "B" give "A B".
         */
        private fun joinNonEmpty(str1: String, str2: String) =
            if (str1.isEmpty()) str2 else "$str1 $str2"

        // Appends each order id to the description while building the line items
        private fun buildLineItems(description: String, paymentSummary: PaymentSummary, displayLineItems: Boolean): Pair<String, List<LineItem>?> {
            // The lambda in map updates this var, so the description follows the order of the
            // orders.
            var lineItemDescription = description
            // Without line items, the list is null and the description comes back unchanged.
            val lineItems = if (displayLineItems) {
                paymentSummary.orders.map { order ->
                    lineItemDescription = joinNonEmpty(lineItemDescription, order.orderId)

                    // The third value is poNumber, else jobNumber, else "". The order total is
                    // passed as a string in two places.
                    LineItem("1", order.orderId, order.poNumber
                            ?: order.jobNumber
                            ?: "", "1", order.total.toString(), null, order.total.toString())
                }
            } else null
            return lineItemDescription to lineItems
        }
    }

}
