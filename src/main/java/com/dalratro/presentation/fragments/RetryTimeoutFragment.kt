/*
 * Shows a yes/no timeout dialog and turns the user's answer into the outcome of an RxJava
 * CompletableEmitter, so that a waiting Completable either completes or fails. The show helper
 * builds the dialog arguments from string resources and displays the fragment. It then attaches a
 * callback that holds both the emitter and the Activity.
 */
package com.dalratro.presentation.fragments

import android.app.Activity
import androidx.fragment.app.FragmentManager
import app.dalratro.resources.R
import app.callback.ActionCallback
import com.es.CEdev.customViews.BaseDialogFragment
import io.reactivex.rxjava3.core.CompletableEmitter

class RetryTimeoutFragment : BaseDialogFragment() {


    companion object {

        fun show(context: Activity, fragmentManager: FragmentManager, retry: CompletableEmitter): BaseDialogFragment {
            val fragment = RetryTimeoutFragment()
            val title = context.getString(R.string.dalratro_pickup_dialog_timeout_message)
            val continueText = context.getString(R.string.pop_up_yes)
            val cancelText = context.getString(R.string.pop_up_no)
            // The second argument keeps its default value
            val bundle = BaseDialogFragment.buildArguments(title, notHighlightedButtonText = cancelText, highlightedButtonText = continueText)
            fragment.arguments = bundle
            fragment.show(fragmentManager, "RetryTimeoutFragment")

            // The listener is attached after show(). Both callback methods signal the same
            // emitter, so only the first answer ends the waiting Completable.
            fragment.setDialogFragmentClickListener(RetryCallback(retry, context))

            return fragment
        }
    }


    private class RetryCallback(private val retry: CompletableEmitter, private val activity: Activity) : ActionCallback {

        override fun onConfirm() {
            // Fails the waiting Completable with a fixed message, then leaves the screen through
            // the Activity's back handling.
            retry.onError(Throwable("User did not want to retry."))
            activity.onBackPressed()
        }

        override fun onCancel() {
            // Completes the waiting Completable without an error and leaves the Activity open.
            retry.onComplete()
        }
    }



}
