/*
 * Shows a dialog telling the user that check-in is not allowed, with the branch hours as its
 * description, and reports the user's choice to an RxJava CompletableObserver. The factory picks
 * the title and stores the title, description and button texts through
 * BaseDialogFragment.buildArguments. It then shows the fragment and attaches an ActionCallback
 * that turns confirm into onError and cancel into onComplete. onCreateView adds accessibility
 * descriptions to the title, text and both buttons before handing off to the base class.
 */
package com.dalratro.presentation.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.callback.ActionCallback
import com.dalratro.R
import com.es.CEdev.customViews.BaseDialogFragment
import io.reactivex.rxjava3.core.CompletableObserver

class UserIsNotAllowedDialogFragment : BaseDialogFragment() {

    companion object {
        @JvmField
        val factory = UserIsNotAllowedDialogFactory()

        @JvmStatic
        val dialogTag: String = UserIsNotAllowedDialogFragment::class.java.simpleName

        @JvmStatic
        private fun attachListener(fragment: UserIsNotAllowedDialogFragment, callback: ActionCallback) {
            fragment.setDialogFragmentClickListener(callback)
        }
    }

    class UserIsNotAllowedDialogFactory {
        /**
         * The title depends on branchName. For example, "" gives the generic no-check-in string,
         * and a name such as "North" is inserted into the branch-specific string.
         */
        fun create(branchName: String, branchHours: String, positiveAction: CompletableObserver, context: Context, fragmentManager: FragmentManager): BaseDialogFragment {

            val title = if (branchName.isNotEmpty()) {
                context.getString(R.string.dalratro_pickup_order_no_check_in_allowed_with_branch, branchName)
            } else {
                context.getString(R.string.dalratro_pickup_order_no_check_in_allowed)
            }

            val fragmentDetails = UserIsNotAllowedDialogFragment()
            fragmentDetails.arguments = BaseDialogFragment.buildArguments(
                title = title,
                description = branchHours,
                notHighlightedButtonText = context.getString(R.string.close),
                highlightedButtonText = context.getString(R.string.dalratro_pickup_dialog_user_not_allowed_action_highlighted)
            )
            fragmentDetails.show(fragmentManager, dialogTag)
            // The listener is attached after show. Confirm ends the observer with an error
            // carrying "User decided to call branch.", so subscribers can tell it apart from a
            // plain close, which completes normally.
            attachListener(fragmentDetails, object : ActionCallback {
                override fun onConfirm() {
                    positiveAction.onError(Throwable("User decided to call branch."))
                }

                override fun onCancel() {
                    positiveAction.onComplete()
                }
            })
            return fragmentDetails
        }
    }

    /**
     * Each lookup is null-safe, so if rootView or one of the views is absent, that description is
     * just not set and no exception is thrown.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView?.findViewById<Button>(R.id.btnHighlightedAction)?.contentDescription = context?.getString(R.string.accessibility_dialogfragment_positiveButton)
        rootView?.findViewById<Button>(R.id.negative_button)?.contentDescription = context?.getString(R.string.accessibility_dialogfragment_negativeButton)
        rootView?.findViewById<TextView>(R.id.tvTitle)?.contentDescription = context?.getString(R.string.accessibility_dialogfragment_title)
        rootView?.findViewById<TextView>(R.id.description)?.contentDescription = context?.getString(R.string.accessibility_dialogfragment_text)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

}
