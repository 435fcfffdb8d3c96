/*
 * Shows an informational dialog saying a preferred notification type must be chosen, with the
 * message and highlighted button text taken from string resources.
 */
package com.dalratro.presentation.dialogs

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.dalratro.pickup.R
import com.es.CEdev.customViews.BaseDialogFragment

/**
 * A dialog shown when no preferred notification type has been selected.
 */
class DalratroNotificationTypeErrorDialogFragment : BaseDialogFragment() {

    companion object Factory {
        /**
         * Used as the FragmentManager tag for every instance.
         */
        private val dialogTag: String = DalratroNotificationTypeErrorDialogFragment::class.java.simpleName

        fun createDialog(context: Context,
                         fragmentManager: FragmentManager): BaseDialogFragment {
            val dialog = DalratroNotificationTypeErrorDialogFragment()
            val message = context.getString(R.string.dalratro_pickup_dialog_need_notification_selected_message)
            val highlightedButtonText = context.getString(R.string.dalratro_pickup_need_notification_selected_message_action_highlighted)

            val args = buildArguments(
                    title = message,
                    highlightedButtonText = highlightedButtonText)
            dialog.arguments = args
            // No click listener is attached, so the dialog reports nothing back. The returned
            // dialog lets the caller track or dismiss it.
            dialog.show(fragmentManager, dialogTag)

            return dialog
        }
    }
}
