/*
 * Checks whether the user is signed in and reports the result to the base class's
 * CompletableObserver. onCreate starts the access check. When the result arrives, a signed-in user
 * completes the observer and closes the fragment; otherwise a sign-in dialog is shown. Accepting
 * that dialog starts a session check, whose result opens the main screen. Declining the dialog, or
 * any error from either check, is passed to the observer before dismissing.
 */
package com.dalratro.presentation.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.dalratro.presentation.dialogs.MustSignInDialogFragment
import com.dalratro.presentation.viewmodel.UserSessionViewModel
import com.es.CEdev.utils.ActivityNavigator
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import org.koin.androidx.viewmodel.ext.android.viewModel

class MustSignInFragment : BaseMessageFragment() {

    private val viewModel: UserSessionViewModel by viewModel()

    private fun onSignInStateChanged(isSignedIn: Boolean) {
        if (isSignedIn) {
            validationObserver?.onComplete()
            dismiss()
        } else {
            // Show dialog only if a context is available.
            if (context != null) {
                // Connects the sign-in dialog back to this fragment: completion shows the spinner
                // and runs the session check, and an error is forwarded to validationObserver.
                val observer = object : CompletableObserver {
                    override fun onComplete() {
                        activity?.let {
                            spinner.show(it)
                        }

                        viewModel.requestSessionCheck()
                    }

                    override fun onError(onUserNotSignedIn: Throwable) {
                        validationObserver?.onError(onUserNotSignedIn)
                        dismiss()
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        // Kept in the base class's disposables together with the fragment's other
                        // subscriptions.
                        disposables.add(disposable)
                    }
                }

                MustSignInDialogFragment.newInstance(observer, requireContext(), parentFragmentManager)

            } else {
                // Without a context no dialog can be shown, so the flow fails right away.
                validationObserver?.onError(Throwable("Context, Activity or FragmentManager is null"))
                dismiss()
            }
        }
    }

    private fun onSignInError(error: Throwable) {
        validationObserver?.onError(error)
        dismiss()
    }

    /**
     * Whatever the loading value, each emission of sessionResult opens the main or error screen
     * through ActivityNavigator when an activity is attached.
     */
    private fun onSignInLoadingChanged(loading: Boolean) {
        activity?.let {
            ActivityNavigator.openMainScreenOrError(it)
        }
    }

    private fun onValidationError(error: Throwable) {
        validationObserver?.onError(error)
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Access results and session results go to separate handlers, and errors from either check
        // end the flow through validationObserver.onError.
        viewModel.accessResult.observe(activityOwner, Observer(this::onSignInStateChanged))
        viewModel.accessError.observe(activityOwner, Observer(this::onSignInError))
        viewModel.sessionResult.observe(activityOwner, Observer(this::onSignInLoadingChanged))
        viewModel.sessionError.observe(activityOwner, Observer(this::onValidationError))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The access check starts here; its outcome reaches the handlers registered in
        // onActivityCreated.
        viewModel.requestAccessCheck()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.clear()
    }

    companion object {
        private val TAG: String = MustSignInFragment::class.java.simpleName

        /**
         * Registration goes through the base class's attach, with this class's simple name as the
         * tag, and the result is cast back to MustSignInFragment.
         */
        fun newInstance(
            validationObserver: CompletableObserver,
            fragmentManager: FragmentManager
        ): MustSignInFragment = attach(MustSignInFragment(), validationObserver, fragmentManager,
            TAG) as MustSignInFragment
    }
}
