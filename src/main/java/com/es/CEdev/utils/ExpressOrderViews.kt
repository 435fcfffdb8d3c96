@file:JvmName("ExpressOrderViews")

package com.es.CEdev.utils

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.es.CEdev.R
import com.selveno.domain.models.orders.ExpressOrder

/**
 * Displays both a PO number and a Job number in the provided TextViews,
 * and makes the PO number TextView visible.
 */
fun showPoAndJobNumbers(
    context: Activity,
    poNumberTextView: TextView,
    jobNumberTextView: TextView,
    expressOrder: ExpressOrder
) {
    // Visibility is set here because the other two variants leave the PO view GONE.
    poNumberTextView.text = context.getString(R.string.EXPRESS_ORDER_PO, expressOrder.poNumber)
    jobNumberTextView.text = context.getString(R.string.EXPRESS_ORDER_JOB, expressOrder.jobNumber)
    poNumberTextView.visibility = View.VISIBLE
}

/**
 * Displays only a Job number in the provided TextView,
 * hiding the PO number TextView.
 */
fun showJobNumberOnly(
    context: Activity,
    poNumberTextView: TextView,
    jobNumberTextView: TextView,
    expressOrder: ExpressOrder
) {
    // The job view's visibility is never changed in this file, so it keeps whatever state the
    // layout gave it.
    jobNumberTextView.text = context.getString(R.string.EXPRESS_ORDER_JOB, expressOrder.jobNumber)
    poNumberTextView.visibility = View.GONE
}

/**
 * Displays only a PO number in the job TextView,
 * while hiding the PO TextView itself.
 */
fun showPoNumberOnly(
    context: Activity,
    poNumberTextView: TextView,
    jobNumberTextView: TextView,
    expressOrder: ExpressOrder
) {
    // The PO text goes into the job view, which stays visible, while the PO view itself is hidden.
    jobNumberTextView.text = context.getString(R.string.EXPRESS_ORDER_PO, expressOrder.poNumber)
    poNumberTextView.visibility = View.GONE
}
