package com.dalratro.presentation.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.dalratro.DalratroCardOrder
import com.dalratro.presentation.R
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Lists one button per order plus two fixed buttons. Every button, a cancel of the dialog and a
 * pause of the host all end with dismiss(), so the dialog never outlives a single choice or the
 * host going to the background.
 */
class DalratroOptionsDialogFragment : DialogFragment() {

    private lateinit var orders: ArrayList<DalratroCardOrder>
    private lateinit var ordersContainer: LinearLayout
    private lateinit var btnCancelDalratro: Button
    private lateinit var btnViewZalsaVan: Button
    /**
     * Assigned only by newInstance and not carried in the arguments bundle, so it must be set
     * before any order button is clicked.
     */
    private lateinit var getOrderClickEvent: BehaviorSubject<DalratroCardOrder>
    private var listener: DialogCallback? = null

    companion object {
        private val tag: String = DalratroOptionsDialogFragment::class.java.simpleName

        /**
         * Creates, shows and returns a new instance of [DalratroOptionsDialogFragment].
         */
        fun newInstance(listener: DialogCallback, fragmentManager: FragmentManager,
                        orders: ArrayList<DalratroCardOrder>, orderClickObservable: BehaviorSubject<DalratroCardOrder>): DalratroOptionsDialogFragment {
            val fragment = DalratroOptionsDialogFragment()
            val bundle = Bundle()
            // The key must match the one read in onCreateDialog; the list is stored as
            // Serializable and cast back there.
            bundle.putSerializable("cancel_orders", orders)
            fragment.arguments = bundle
            fragment.getOrderClickEvent = orderClickObservable
            fragment.show(fragmentManager, tag)
            // Each callback is forwarded to the caller's listener. The button handlers call it
            // through listener?., so a click before this assignment only dismisses the dialog.
            fragment.setListener(object : DialogCallback {
                override fun onDeclined() {
                    listener.onDeclined()
                }

                override fun onConfirmed() {
                    listener.onConfirmed()
                }

                override fun onCancel() {
                    listener.onCancel()
                }
            })
            return fragment
        }
    }

    /**
     * Set the listener that will handle responses.
     *
     * @param dialogFragmentClickListener the listener to be used.
     */
    private fun setListener(dialogFragmentClickListener: DialogCallback) {
        listener = dialogFragmentClickListener
    }


    /**
     * Builds the title of the order to display on the button.
     */
    private fun buildOrderTitle(dalratroCardOrder: DalratroCardOrder, activity: FragmentActivity): CharSequence {
        return when {
            // Precedence: a non-empty PO number wins. Otherwise a null or empty job number falls
            // back to order_id, and only then is the job number used. For example, poNumber ""
            // with jobNumber "J7" shows the job-number title.
            dalratroCardOrder.poNumber.isNotEmpty() -> String.format(activity.getString(R.string.dalratro_ticket_number_po_number), dalratroCardOrder.poNumber)
            dalratroCardOrder.jobNumber.isNullOrEmpty() -> String.format(activity.getString(R.string.dalratro_status_number_order_number), dalratroCardOrder.orderId)
            else -> String.format(activity.getString(R.string.dalratro_status_number_job_number), dalratroCardOrder.jobNumber)
        }
    }

    /**
     * Creates all the order buttons representing every job in the dalratro order.
     *
     * @param v view to find the sections in the layout we want to modify
     * @param inflater the inflater that will inflate the new views
     * @param activity the current activity that owns the dialog
     * @return linear layout containing all the order views
     */
    private fun createOrderViews(v: View, inflater: LayoutInflater, activity: FragmentActivity): LinearLayout {
        ordersContainer = v.findViewById(R.id.dalratro_options_orders_container)
        // Clears the container first so that building the dialog again does not add a second copy
        // of each order row.
        ordersContainer.removeAllViews()
        for (order in orders) {
            val orderItemView = inflater.inflate(R.layout.dalratro_options_order_item, null)
            val orderButton = orderItemView.findViewById<Button>(R.id.btnViewExpressOrder)
            orderButton.text = String.format(activity.getString(R.string.dalratro_options_dialog_button_view_order_with_prefix), buildOrderTitle(order, activity))
            // Each button captures its own order, so a click reports exactly the row that was
            // tapped.
            orderButton.setOnClickListener { onOrderButtonClicked(order, it) }
            ordersContainer.addView(orderItemView)
        }
        return ordersContainer
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached; the inflater and string lookups below need the
        // activity.
        val activity = activity ?: throw IllegalStateException("Activity cannot be null")
        if (arguments == null) {
            throw IllegalArgumentException("Argument object is null")
        }
        // Unchecked cast. A missing "cancel_orders" entry makes this cast of null throw, because
        // the declared type is non-null.
        orders = arguments?.getSerializable("cancel_orders") as ArrayList<DalratroCardOrder>
        val inflater = activity.layoutInflater
        val view = inflater.inflate(R.layout.dialog_dalratro_options, null)
        // Order rows are built before the fixed buttons are wired, and all of them come from the
        // same inflated view.
        ordersContainer = createOrderViews(view, inflater, activity)
        btnCancelDalratro = view.findViewById(R.id.btnCancelDalratro)
        btnViewZalsaVan = view.findViewById(R.id.btnViewZalsaVan)
        btnCancelDalratro.setOnClickListener { onCancelDalratroClicked(it) }
        btnViewZalsaVan.setOnClickListener { onViewDalratroClicked(it) }
        return AlertDialog.Builder(activity)
                .setView(view)
                .create()
    }

    /**
     * Fires the callback method when the order button is clicked.
     */
    private fun onOrderButtonClicked(order: DalratroCardOrder, view: View) {
        // This path emits the chosen order and calls no DialogCallback method.
        getOrderClickEvent.onNext(order)
        dismiss()
    }

    /**
     * Fires the callback method when the cancel dalratro button is clicked.
     */
    private fun onCancelDalratroClicked(view: View) {
        // The cancel-dalratro button reports onConfirmed, not onCancel.
        listener?.onConfirmed()
        dismiss()
    }

    /**
     * Fires the callback method when the view dalratro order button is clicked.
     */
    private fun onViewDalratroClicked(view: View) {
        // The view-order button reports onDeclined.
        listener?.onDeclined()
        dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Reached through a system cancel such as back press or an outside touch. This is the only
        // path that reports onCancel.
        listener?.onCancel()
        dismiss()
    }

    override fun onPause() {
        super.onPause()
        // Closes the dialog whenever the host pauses, so it is not restored after rotation or
        // backgrounding.
        dismiss()
    }

}
