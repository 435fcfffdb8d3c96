/*
 * Builds payment text for a user and an order. One helper joins the user id and email into a key
 * of at most 20 characters. The other picks a localized order description format by which order
 * reference is present.
 */
package app.payment.service

import android.content.Context
import app.R
import app.model.enums.SupplierCode
import app.payment.model.Order

fun buildTruncatedUserKey(userId: String, userEmail: String, truncateUserEmailFirst: Boolean) =
    when(truncateUserEmailFirst) {
        true -> (userId + "-" + userEmail).take(20)
        false -> (userId + ":" + userEmail).take(20)
    }

/**
 * This is the value that will be displayed in the order details in AuthorizeNet.
 */
fun buildOrderDescription(
    context: Context,
    order: Order
): String? {

    // With no display name for this supplier code, no description is built.
    val venderName = SupplierCode.displayName("GM") ?: return null

    val poNumber = order.poNumber
    val jobNumber = order.jobNumber
    return when {
        // A non-blank PO number wins even when a job number is also set; blank or null values
        // count as absent.
        poNumber.isNullOrBlank().not() -> {
            String.format(
                context.getString(R.string.authorize_net_service_get_hosted_form_order_description_with_po_number),
                venderName,
                order.poNumber
            )
        }
        jobNumber.isNullOrBlank().not() -> {
            String.format(
                context.getString(R.string.authorize_net_service_get_hosted_form_order_description_with_job_number),
                venderName,
                order.jobNumber
            )
        }
        else -> {
            String.format(
                context.getString(R.string.authorize_net_service_get_hosted_form_order_description_no_po_number),
                venderName
            )
        }
    }
}
