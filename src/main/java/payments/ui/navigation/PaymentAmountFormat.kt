/*
 * Fills the total-amount format string with amount using the default locale.
 */
package payments.ui.navigation

import android.content.Context

fun formatTotalAmount(amount: Float, context: Context): String =
    context
        .getString(R.string.payment_summary_total_amount)
        .format(amount)
