/*
 * Alert dialog shown for an email address flagged by validation, with yes and no buttons reported
 * to its target fragment. The EmailValidation comes from the fragment arguments. When it carries a
 * suggestion, the message includes the suggested address; otherwise a generic invalid-email text
 * is shown. Both buttons pass the validation and whether a suggestion was shown, then dismiss.
 */
package com.es.CEdev.coreFragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.es.CEdev.R
import app.push.Logger
import com.es.CEdev.utils.InvalidEmailDialogListener
import com.es.CEdev.utils.exeptions.InvalidEmailDialogIllegalArgumentException
import com.selveno.domain.models.authentication.EmailValidation
import org.koin.android.ext.android.inject

class InvalidEmailDialog : DialogFragment() {

    private val tag = InvalidEmailDialog::class.java.simpleName
    val logger: Logger by inject()
    /**
     * Assigned only in onAttach when the target fragment implements the listener, and it must be
     * set before any button is clicked.
     */
    lateinit var listener: InvalidEmailDialogListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The local copy allows the smart cast in the check below.
        val targetFragment = targetFragment
        if (targetFragment is InvalidEmailDialogListener) {
            listener = targetFragment
        } else {
            logger.logCaught(tag, 'e', "Target fragment must implement InvalidEmailDialogListener Interface.", true)
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The arguments must hold an EmailValidation parcelable under ARGUMENT_EMAIL_VALIDATION,
        // otherwise dialog creation throws.
        val emailValidation: EmailValidation = arguments?.getParcelable(ARGUMENT_EMAIL_VALIDATION)
                ?: throw InvalidEmailDialogIllegalArgumentException("EmailValidation in InvalidEmailDialog cannot be null")

        val isSuggestionAvailable: Boolean = emailValidation.suggestion != null

        val msg: String? = if (isSuggestionAvailable) {
            // The suggested address is formatted into the suggestion string resource.
            getDialogMessageFromText(emailValidation.suggestion)
        } else {
            getDialogMessageFromRes()
        }

        // The builder needs an activity, and error throws IllegalStateException when the fragment
        // is detached.
        return AlertDialog.Builder(activity ?: error("Activity cannot be null"))
                .setMessage(msg)
                .setPositiveButton(R.string.popup_optional_update_button_yes) { _, _ ->
                    listener.onDialogPositiveClick(emailValidation, isSuggestionAvailable)
                    dismiss()
                }
                .setNegativeButton(R.string.popup_optional_update_button_no) { _, _ ->
                    listener.onDialogNegativeClick(emailValidation, isSuggestionAvailable)
                    dismiss()
                }
                .create()
    }

    /**
     * Returns null when no activity is attached, which leaves the dialog message empty.
     */
    private fun getDialogMessageFromRes(): String? {
        return activity?.getString(R.string.invalid_email_message)
    }

    private fun getDialogMessageFromText(changedEmail: String?): String? {

        return  activity?.getString(R.string.invalid_email_suggestion_message, changedEmail)
    }

    companion object {
        private const val ARGUMENT_EMAIL_VALIDATION = "emailValidation"
    }

}
