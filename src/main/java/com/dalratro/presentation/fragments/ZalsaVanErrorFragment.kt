/*
 * Shows an error dialog with a caller-given title and one OK button under the fixed tag
 * "ZalsaVanErrorFragment", and passes its clicks to the retry observer: the highlighted button
 * sends onError, and a cancel sends onComplete.
 */
package com.dalratro.presentation.fragments

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.callback.ActionCallback
import com.es.CEdev.customViews.BaseDialogFragment
import io.reactivex.rxjava3.core.CompletableObserver

class ZalsaVanErrorFragment : BaseDialogFragment() {
    companion object {
        fun newInstance(
                context: Context,
                title: String,
                fragmentManager: FragmentManager,
                retry: CompletableObserver
        ): BaseDialogFragment {
            val fragment = ZalsaVanErrorFragment()
            // The button label comes from the platform's android.R.string.ok, so it follows the
            // device language.
            val buttonText = context.getString(android.R.string.ok)

            // No description is passed, so the arguments carry only the title and the button text.
            fragment.arguments = BaseDialogFragment.buildArguments(
                    title = title,
                    highlightedButtonText = buttonText)

            fragment.show(fragmentManager, "ZalsaVanErrorFragment")

            fragment.setDialogFragmentClickListener(object : ActionCallback {
                override fun onConfirm() {
                    retry.onError(Throwable("No highlighted button shown to user."))
                }

                override fun onCancel() {
                    retry.onComplete()
                }
            })
            return fragment
        }
    }

}
