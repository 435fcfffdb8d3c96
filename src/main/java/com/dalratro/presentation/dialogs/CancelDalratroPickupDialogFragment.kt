/*
 * Builds and shows a two-button dialog asking whether to cancel a pickup, with its message
 * formatted from the configured dalratro title. The answer goes back through the
 * CompletableObserver: confirming completes it and declining signals an error, so a caller goes on
 * with the cancellation only on completion. createDialog shows the dialog before attaching the
 * listener and returns it to the caller.
 */
package com.dalratro.presentation.dialogs

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.dalratro.pickup.R
import app.callback.ActionCallback
import com.es.CEdev.customViews.BaseDialogFragment
import com.es.CEdev.utils.SettingsStore
import io.reactivex.rxjava3.core.CompletableObserver
import org.koin.java.KoinJavaComponent
import java.util.Locale

/**
 * Asks the user to confirm cancelling a dalratro pickup and reports the answer through signIn.
 */
class CancelDalratroPickupDialogFragment : BaseDialogFragment() {

    companion object Factory {
        /**
         * Used as the FragmentManager tag, so every instance is shown under this same tag.
         */
        private val dialogTag: String = CancelDalratroPickupDialogFragment::class.java.simpleName

        fun createDialog(signIn: CompletableObserver, context: Context, fragmentManager: FragmentManager): BaseDialogFragment {
            val dialog = CancelDalratroPickupDialogFragment()
            val settingsStore: SettingsStore = KoinJavaComponent.get(SettingsStore::class.java)
            // The configured title is lowercased before being formatted into the message, e.g.
            // "Dalratro Pickup" becomes "dalratro pickup". A null title falls back to that same
            // text.
            val dockTitle = settingsStore.getDalratroTitle(context)?.lowercase(Locale.getDefault())
                ?: "dalratro pickup"
            // String.format inserts the lowercased title into the resource text to make the dialog
            // message.
            val message = String.format(context.getString(R.string.dalratro_pickup_dialog_cancel_pickup_title), dockTitle)
            val highlightedButtonText: String = context.getString(R.string.dalratro_pickup_dialog_cancel_pickup_action_highlighted)
            val nonHighlightedButtonText: String = context.getString(R.string.cancel_dalratro_pickup_cancel)
            val args = buildArguments(
                    title = message,
                    notHighlightedButtonText = nonHighlightedButtonText,
                    highlightedButtonText = highlightedButtonText)
            dialog.arguments = args
            dialog.show(fragmentManager, dialogTag)
            // Attached after show; CancelCallback maps the two buttons onto signIn.
            dialog.setDialogFragmentClickListener(CancelCallback(signIn))

            return dialog
        }

        private class CancelCallback(private val signIn: CompletableObserver) : ActionCallback {
            override fun onConfirm() {
                // Confirming completes signIn, which a subscriber takes as permission to cancel.
                signIn.onComplete()
            }

            override fun onCancel() {
                // Declining ends signIn through its error path with this message, so the pickup is
                // kept.
                signIn.onError(Throwable("User does not want to cancel"))
            }
        }
    }
}
