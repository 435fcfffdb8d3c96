/*
 * OK-only alert that shows an unprocessable-entity detail string formatted into a resource
 * message. newInstance stores the detail in the fragment arguments, so it survives fragment
 * recreation, and onCreateDialog reads it back. If no detail was stored, onCreateDialog throws
 * instead of showing an empty message.
 */
package com.es.CEdev.coreFragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.es.CEdev.R
import com.es.CEdev.utils.exeptions.UnprocessableEntityDialogArgumentException

class UnprocessableEntityDialog : DialogFragment() {

    private val tag = InvalidEmailDialog::class.java.simpleName

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val errorDetail: String = arguments?.getString(ARGUMENT_ENTITY_DETAIL)
                ?: throw UnprocessableEntityDialogArgumentException("Error detail message cannot be null")

        val msg: String? = getDialogMessage(errorDetail)

        return AlertDialog.Builder(activity ?: error("Activity cannot be null"))
                .setMessage(msg)
            .setPositiveButton(R.string.text_ok){ _, _ ->
                dismiss()
            }.create()
    }

    /**
     * The detail fills the placeholder of unprocessable_entity_message, and the result is null
     * when no activity is attached.
     */
    private fun getDialogMessage(notValidParam: String): String? {
        return activity?.getString(R.string.unprocessable_entity_message, notValidParam)
    }

    companion object {
        private const val ARGUMENT_ENTITY_DETAIL = "unprocessableEntityDetail"

        @JvmStatic
        fun newInstance(errorDetail: String): UnprocessableEntityDialog {
            val dialog = UnprocessableEntityDialog()
            val bundle = Bundle()
            bundle.putString(ARGUMENT_ENTITY_DETAIL, errorDetail)
            dialog.arguments = bundle
            return dialog
        }
    }

}
