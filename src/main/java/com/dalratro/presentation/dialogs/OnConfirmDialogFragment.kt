/*
 * Shows a one-button notice whose message depends on whether the order is unpaid and cash, and
 * reports the outcome through a CompletableObserver. newInstance picks the message and passes it
 * with the okay label to BaseDialogFragment.buildArguments. It then shows the fragment and sets
 * the listener that ends the observer.
 */
package com.dalratro.presentation.dialogs

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.callback.ActionCallback
import com.dalratro.presentation.R
import com.es.CEdev.customViews.BaseDialogFragment
import io.reactivex.rxjava3.core.CompletableObserver

class OnConfirmDialogFragment : BaseDialogFragment() {

    companion object {
        private val tag: String = OnConfirmDialogFragment::class.java.simpleName

        /**
         * Creates, shows and returns a new instance of [OnConfirmDialogFragment].
         */
        fun newInstance(isNotPaidAndCashOrder: Boolean, signIn: CompletableObserver,
                        context: Context, fragmentManager: FragmentManager): BaseDialogFragment {
            val fragment = OnConfirmDialogFragment()

            // True selects the cash-order title and false the non-cash title, while the okay label
            // below comes from the non-cash string in both cases.
            val formattedString = if (isNotPaidAndCashOrder) {
                context.getString(R.string.dalratro_pickup_dialog_cash_order_title)
            } else {
                context.getString(R.string.dalratro_pickup_dialog_non_cash_order_title)
            }

            val okayString = context.getString(R.string.dalratro_pickup_dialog_non_cash_order_action_highlighted)

            // Only the highlighted button text is given, so every other buildArguments parameter
            // keeps its default.
            val dialogBuilder = BaseDialogFragment.buildArguments(formattedString, highlightedButtonText = okayString)

            fragment.arguments = dialogBuilder
            fragment.show(fragmentManager, tag)

            fragment.setDialogFragmentClickListener(object : ActionCallback {
                // Confirm ends CompletableObserver with an error and cancel completes it. The error message text
                // is the same one the sign-in dialog uses.
                override fun onConfirm() {
                    signIn.onError(Throwable("User did not want to sign in"))
                }

                override fun onCancel() {
                    signIn.onComplete()
                }
            })
            return fragment
        }
    }

}
