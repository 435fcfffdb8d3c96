/*
 * Checks whether the current customer is web-only and reports the outcome to the validation
 * observer as a completion or an error. The check starts in onCreate, its result and error streams
 * are observed from onActivityCreated, and each outcome path ends by dismissing this fragment.
 */
package com.dalratro.presentation.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.dalratro.presentation.dialogs.UserIsWebOnlyDialogFragment
import com.dalratro.presentation.viewmodel.CustomerTypeViewModel
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import org.koin.androidx.viewmodel.ext.android.viewModel

class CheckIsUserWebOnlyFragment : BaseMessageFragment() {
    private val viewModel: CustomerTypeViewModel by viewModel()

    private fun handleWebOnlyResult(isWebOnly: Boolean) {
        // A user who is not web-only passes the check: the observer completes and the fragment
        // closes without showing any dialog.
        if (!isWebOnly) {
            validationObserver?.onComplete()
            dismiss()
            return
        }

        context?.let {
            // Both ways out of the web-only dialog end the validation with an error. A web-only
            // user never passes here, even when the dialog finishes by completing.
            UserIsWebOnlyDialogFragment.factory.create(object : CompletableObserver {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onComplete() {
                    validationObserver?.onError(Throwable("User is not allowed to check in"))
                    dismiss()
                }

                override fun onError(userNotAllowed: Throwable) {
                    validationObserver?.onError(userNotAllowed)
                    dismiss()
                }
            }, requireContext(), parentFragmentManager)
        } ?: run {
            // This is reached when the fragment has no context, such as when it is not attached.
            // The check then fails instead of staying open.
            validationObserver?.onError(Throwable("Context or FragmentManager is null"))
            dismiss()
        }
    }

    private fun handleWebOnlyError(e: Throwable?) {
        // The underlying error e is dropped, and the observer receives only this fixed message.
        validationObserver?.onError(Throwable("There was an error getting only has a web account."))
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.webOnly.observe(activityOwner, Observer { isPermissionGranted ->
            handleWebOnlyResult(isPermissionGranted)
        })
        viewModel.webOnlyError.observe(activityOwner, Observer { e ->
            handleWebOnlyError(e)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check is requested before the observers are registered in onActivityCreated. The
        // result therefore has to stay available in the view model's stream until those observers
        // start watching.
        viewModel.checkWebOnly()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.clear()
    }

    companion object WebOnlyFactory {
        private val className: String = CheckIsUserWebOnlyFragment::class.java.simpleName

        fun newInstance(validationObserver: CompletableObserver, fragmentManager: FragmentManager): CheckIsUserWebOnlyFragment {
            return (attach(CheckIsUserWebOnlyFragment(), validationObserver, fragmentManager, className) as CheckIsUserWebOnlyFragment)
        }
    }
}
