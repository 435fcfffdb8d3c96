/*
 * Builds and shows a dialog that offers a call to a branch, then turns the user's button choice
 * into the outcome of a CompletableObserver. newInstance formats the phone number into the message
 * and packs the texts through BaseDialogFragment.buildArguments. It then shows the fragment and
 * only afterwards attaches the click listener, so the observer is the one channel back to the
 * caller.
 */
package com.dalratro.presentation.dialogs

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.callback.ActionCallback
import com.dalratro.presentation.R
import com.es.CEdev.customViews.BaseDialogFragment
import com.es.CEdev.utils.formatPhoneNumber
import io.reactivex.rxjava3.core.CompletableObserver

class MakeCallDialogFragment : BaseDialogFragment() {

    companion object {
        private val tag: String = MakeCallDialogFragment::class.java.simpleName

        /**
         * Creates, shows and returns a new instance of [MakeCallDialogFragment].
         */
        fun newInstance(phoneNumber: String, signIn: CompletableObserver,
                        context: Context, fragmentManager: FragmentManager): BaseDialogFragment {
            val fragment = MakeCallDialogFragment()
            // The phone number goes through formatPhoneNumber before being inserted as the format
            // argument of the message string.
            val formattedString = context.getString(R.string.dalratro_pickup_dialog_need_notification_call_branch_message, formatPhoneNumber(phoneNumber))
            val neverMindString = context.getString(R.string.dalratro_pickup_need_notification_selected_action_highlighted)
            val leaveMessageString = context.getString(R.string.dalratro_pickup_need_notification_leave_message)
            // Named arguments put the leave-message text on the plain button and the never-mind
            // text on the highlighted one, while buildArguments' other parameters keep their
            // defaults.
            val dialogBuilder = BaseDialogFragment.buildArguments(formattedString, notHighlightedButtonText = leaveMessageString, highlightedButtonText = neverMindString)
            fragment.arguments = dialogBuilder
            fragment.show(fragmentManager, tag)
            fragment.setDialogFragmentClickListener(object : ActionCallback {
                // Confirm ends CompletableObserver with an error and cancel completes it. Callers see onComplete
                // as the go-ahead and the error as the user backing out.
                override fun onConfirm() {
                    signIn.onError(Throwable("User did not want to make a call to the branch from dalratro orders."))
                }

                override fun onCancel() {
                    signIn.onComplete()
                }
            })
            return fragment
        }
    }

}
