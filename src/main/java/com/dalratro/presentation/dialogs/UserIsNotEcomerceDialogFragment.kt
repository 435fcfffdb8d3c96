/*
 * Shows a dialog telling the user they are not allowed, with only a title and a highlighted
 * button. It reports the outcome through the CompletableObserver passed in. The factory builds the
 * arguments, shows the fragment and then attaches the listener.
 */
package com.dalratro.presentation.dialogs

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.callback.ActionCallback
import com.dalratro.R
import com.es.CEdev.customViews.BaseDialogFragment
import io.reactivex.rxjava3.core.CompletableObserver

class UserIsNotEcomerceDialogFragment : BaseDialogFragment() {

    companion object {
        @JvmField
        val factory = UserIsNotEcomerceDialogFactory()

        @JvmStatic
        val dialogTag: String = UserIsNotEcomerceDialogFragment::class.java.simpleName

        @JvmStatic
        private fun attachListener(fragment: UserIsNotEcomerceDialogFragment, callback: ActionCallback) {
            fragment.setDialogFragmentClickListener(callback)
        }
    }


    class UserIsNotEcomerceDialogFactory {
        /**
         * The title and button text come from resources; no description or second button text is
         * passed to buildArguments.
         */
        fun create(positiveAction: CompletableObserver, context: Context, fragmentManager: FragmentManager): BaseDialogFragment {
            val fragment = UserIsNotEcomerceDialogFragment()
            fragment.arguments = BaseDialogFragment.buildArguments(title = context.getString(R.string.dalratro_pickup_dialog_user_not_allowed_title), highlightedButtonText = context.getString(R.string.dalratro_pickup_dialog_user_not_allowed_action_highlighted))
            fragment.show(fragmentManager, dialogTag)
            // Confirm ends the observer with an error and cancel completes it, so subscribers
            // treat only a cancel as success.
            attachListener(fragment, object : ActionCallback {
                override fun onConfirm() {
                    positiveAction.onError(Throwable("Unreachable"))
                }

                override fun onCancel() {
                    positiveAction.onComplete()
                }
            })
            return fragment
        }
    }
}
