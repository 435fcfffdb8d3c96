/*
 * Shows a dialog with a QR code built from an order id, a title naming the ticket number, and an
 * optional PO number line. The factory packs the three strings into the fragment's arguments
 * bundle and shows it. onCreate reads them back into lateinit fields and throws if any is missing.
 * onCreateDialog then inflates the layout, fills the views and wires the one button to dismiss.
 * The fields must be set before onCreateDialog reads them, and the fragment lifecycle runs
 * onCreate first.
 */
package com.dalratro.presentation.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dalratro.R
import com.es.CEdev.customViews.QuickResponseCodeView

class QRCodeDialogFragment : DialogFragment() {
    companion object {
        @JvmField
        val factory = QRCodeDialogFactory()

        @JvmStatic
        val dialogTag: String = QRCodeDialogFragment::class.java.simpleName

        /**
         * The clicked view is not used; any click simply closes the dialog.
         */
        @JvmStatic
        private fun onActionClicked(fragment: QRCodeDialogFragment, view: View) {
            fragment.dismiss()
        }
    }

    class QRCodeDialogFactory {
        /**
         * The bundle keys written here must match the ones onCreate reads. An empty poNumber is
         * accepted and hides the PO line.
         */
        fun create(orderId: String, poNumber: String, ticketNumber: String, fragmentManager: FragmentManager): QRCodeDialogFragment {
            val fragment = QRCodeDialogFragment()
            val args = Bundle()
            args.putString("dalratro_ticket_number", ticketNumber)
            args.putString("dalratro_order_id", orderId)
            args.putString("dalratro_po_number", poNumber)
            fragment.arguments = args
            fragment.show(fragmentManager, dialogTag)
            return fragment
        }
    }

    private lateinit var btnActionHighlighted: Button
    private lateinit var tvTitle: TextView
    private lateinit var tvPONumber: TextView

    private lateinit var orderId: String
    private lateinit var ticketNumber: String
    private lateinit var poNumber: String



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle or any missing key throws, so the fragment only works when built through
        // the factory or restored with its arguments intact.
        arguments?.let { arguments ->
            ticketNumber = arguments.getString("dalratro_ticket_number") ?: throw IllegalArgumentException("dalratro_ticket_number is null")
            orderId = arguments.getString("dalratro_order_id") ?: throw IllegalArgumentException("dalratro_order_id is null")
            poNumber = arguments.getString("dalratro_po_number") ?: throw IllegalArgumentException("dalratro_po_number is null")
        } ?: throw IllegalArgumentException("Argument object is null")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When the fragment has no activity, the let block is skipped and the null result is
        // turned into the exception below.
        val alertDialog = activity?.let {
            val inflater = requireActivity().layoutInflater
            val view = inflater.inflate(R.layout.qr_code_layout, null)

            btnActionHighlighted = view.findViewById(R.id.btnHighlightedAction)
            tvTitle = view.findViewById(R.id.tvTitle)
            tvPONumber = view.findViewById(R.id.tv_po_number_dalratro_qr_ticket)

            tvTitle.text = context?.getString(R.string.qr_code_title, ticketNumber)
            // The PO number line is only shown when a PO number was given
            if (poNumber.isNotEmpty()) {
                tvPONumber.text = context?.getString(R.string.qr_code_po_number, poNumber)
            } else {
                tvPONumber.visibility = View.GONE
            }

            val icon = view.findViewById<QuickResponseCodeView>(R.id.qr_code)
            // The code encodes the order id, not the ticket number shown in the title.
            icon.generateCode(orderId, context, QuickResponseCodeView.DEFAULT_MODE)
            btnActionHighlighted.setOnClickListener { onActionClicked(this, it) }
            AlertDialog.Builder(it).setView(view).create()
        }
        return alertDialog ?: throw IllegalStateException("Activity cannot be null")
    }
}
