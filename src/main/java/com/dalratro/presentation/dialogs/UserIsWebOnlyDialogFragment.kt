/*
 * Shows a dialog telling a web-only user that they are not allowed here. It sets just a title and
 * a highlighted button, and its factory shows the fragment and then attaches the listener. The
 * user's choice goes to the supplied CompletableObserver.
 */
package com.dalratro.presentation.dialogs

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.callback.ActionCallback
import com.dalratro.R
import com.es.CEdev.customViews.BaseDialogFragment
import io.reactivex.rxjava3.core.CompletableObserver

class UserIsWebOnlyDialogFragment : BaseDialogFragment() {

    companion object {
        @JvmField
        val factory = UserIsWebOnlyDialogFactory()

        @JvmStatic
        val dialogTag: String = UserIsWebOnlyDialogFragment::class.java.simpleName

        @JvmStatic
        private fun attachListener(fragment: UserIsWebOnlyDialogFragment, callback: ActionCallback) {
            fragment.setDialogFragmentClickListener(callback)
        }
    }


    class UserIsWebOnlyDialogFactory {
        /**
         * This reuses the same highlighted-button text as the other not-allowed dialog; only the
         * title resource differs.
         */
        fun create(positiveAction: CompletableObserver, context: Context, fragmentManager: FragmentManager): BaseDialogFragment {
            val fragment = UserIsWebOnlyDialogFragment()
            fragment.arguments = BaseDialogFragment.buildArguments(title = context.getString(R.string.dalratro_pickup_dialog_web_only_user_not_allowed_title), highlightedButtonText = context.getString(R.string.dalratro_pickup_dialog_user_not_allowed_action_highlighted))
            fragment.show(fragmentManager, dialogTag)
            // Confirm maps to onError and cancel maps to onComplete, matching the other dialogs in
            // this package.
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
