/*
 * Shows a message dialog with one highlighted button and reports the user's choice through a
 * CompletableObserver. The mapping is the reverse of the cancel dialog: onConfirm ends the
 * observer with an error and onCancel completes it. A subscriber therefore retries only on
 * completion.
 */
package com.dalratro.presentation.dialogs

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.dalratro.pickup.R
import app.callback.ActionCallback
import com.es.CEdev.customViews.BaseDialogFragment
import io.reactivex.rxjava3.core.CompletableObserver

/**
 * A general dialog showing a message. The user may retry.
 */
class DalratroGeneralDialogFragment : BaseDialogFragment() {

    companion object Factory {
        /**
         * Used as the FragmentManager tag for every instance.
         */
        private val dialogTag: String = DalratroGeneralDialogFragment::class.java.simpleName

        fun createDialog(context: Context,
                         message: String,
                         fragmentManager: FragmentManager,
                         retry: CompletableObserver): BaseDialogFragment {
            val dialog = DalratroGeneralDialogFragment()
            val highlightedButtonText = context.getString(R.string.dalratro_ticket_number_action_highlighted)
            // Only the highlighted button text is supplied, so no second button label is passed.
            val args = buildArguments(
                    title = message,
                    highlightedButtonText = highlightedButtonText)
            dialog.arguments = args
            dialog.show(fragmentManager, dialogTag)

            // Set after show; each callback method signals retry once.
            dialog.setDialogFragmentClickListener(RetryCallback(retry))

            return dialog
        }

        private class RetryCallback(private val retry: CompletableObserver) : ActionCallback {
            override fun onConfirm() {
                // No highlighted action
                retry.onError(Throwable("No highlighted button shown to user."))
            }

            override fun onCancel() {
                // Retry
                retry.onComplete()
            }
        }
    }
}
