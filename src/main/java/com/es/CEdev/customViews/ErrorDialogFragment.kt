/*
 * Shows a dialog with a title and a single button, and runs one optional callback however the
 * dialog closes.
 */
package com.es.CEdev.customViews

import androidx.fragment.app.FragmentManager
import app.callback.ActionCallback

class ErrorDialogFragment : BaseDialogFragment() {

    companion object {
        private val TAG = ErrorDialogFragment::class.java.simpleName

        /** Return the instance of the created [BaseDialogFragment]. **/
        fun create(fragmentManager: FragmentManager, title: String, highlightedButtonText: String, onClick: (() -> Unit)? = null): BaseDialogFragment { //"() -> Unit" means that onClick parameter is a lambda function.
            val dialogFragment = ErrorDialogFragment()
            // Only the title and the highlighted button text are passed, so the description and
            // the second button stay hidden.
            val args = BaseDialogFragment.buildArguments(title = title, highlightedButtonText = highlightedButtonText)
            dialogFragment.arguments = args
            dialogFragment.show(fragmentManager, TAG)
            // Both callback methods run onClick, so the button and a cancel behave the same. The
            // listener is read only when the user acts, which is why setting it after show still
            // works.
            dialogFragment.setDialogFragmentClickListener(object : ActionCallback {
                override fun onConfirm() {
                    onClick?.invoke()
                }

                override fun onCancel() {
                    onClick?.invoke()
                }
            })
            return dialogFragment
        }
    }
}
