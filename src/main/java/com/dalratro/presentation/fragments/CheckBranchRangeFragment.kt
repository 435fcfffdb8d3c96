/*
 * Checks whether the user is within range of a branch before letting the caller continue. onCreate
 * starts findClosestBranch and onResume calls enableCustomLocation. onActivityCreated wires the
 * result, error and loading LiveData to handlers. An in-range result completes validationObserver
 * and dismisses. Out of range, authenticated users get an out-of-range dialog whose confirm
 * retries the search, while others get a general guest message.
 */
package com.dalratro.presentation.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import app.controller.LoadingIndicator
import com.es.CEdev.R
import com.dalratro.presentation.dialogs.DalratroGeneralDialogFragment
import com.dalratro.presentation.dialogs.OutOfRangeDialogFragment
import com.dalratro.presentation.viewmodel.BranchCheckInViewModel
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.java.KoinJavaComponent

class CheckBranchRangeFragment : BaseMessageFragment() {

    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(clazz = BranchCheckInViewModel::class)
    }

    companion object {
        private val TAG = CheckBranchRangeFragment::class.java.simpleName

        fun create(validationObserver: CompletableObserver, fragmentManager: FragmentManager): CheckBranchRangeFragment = attach(
            CheckBranchRangeFragment(), validationObserver, fragmentManager, TAG) as CheckBranchRangeFragment
    }

    /**
     * The spinner shown for a search is hidden first, whichever branch follows.
     */
    private fun handleRangeResult(result: Boolean) {
        spinner.hide(activity)
        if (result) {
            validationObserver?.onComplete()
            dismiss()
        } else {
            // The out-of-range dialog needs the branch address, name and radius message as
            // non-null values. If any is missing, or there is no context or fragment manager, the
            // check reports an error instead.
            if (context == null ||
                fragmentManager == null ||
                viewModel.getBranchAddress() == null ||
                viewModel.getBranchName() == null ||
                viewModel.getLimitMaximumRadiusMessage() == null
            ) {
                validationObserver?.onError(Throwable("Context or FragmentManager is null"))
                // dismiss goes through parentFragmentManager, so it is only called when a manager
                // is present.
                if (fragmentManager != null) dismiss()
            } else {
                if(viewModel.isAuthenticated()) {
                    // Confirming shows the spinner and repeats the search. Its result comes back
                    // through the result LiveData into this method, so the loop continues until
                    // the user is in range or declines.
                    OutOfRangeDialogFragment.factory.create(object : CompletableObserver {
                        override fun onComplete() {
                            activity?.let {
                                spinner.show(it)
                                viewModel.findClosestBranch(it)
                            }
                        }

                        override fun onError(onStillOutOfRange: Throwable) {
                            validationObserver?.onError(onStillOutOfRange)
                            dismiss()
                        }

                        override fun onSubscribe(disposable: Disposable) {
                            disposables.add(disposable)
                        }
                    },
                        requireContext(),
                        parentFragmentManager, viewModel.getBranchAddress()!!,
                        viewModel.getBranchName()!!, viewModel.getLimitMaximumRadiusMessage()!!
                    )

                } else {
                    // For users who are not authenticated, either button only dismisses, and
                    // validationObserver is not called on this path.
                    DalratroGeneralDialogFragment.createDialog(
                        requireContext(),
                        requireContext().getString(
                            R.string.dalratro_pickup_order_guest_no_check_in_allowed
                        ),
                        parentFragmentManager,
                        object : CompletableObserver {
                            override fun onComplete() {
                                dismiss()
                            }

                            override fun onError(e: Throwable) {
                                dismiss()
                            }

                            override fun onSubscribe(disposable: Disposable) {
                                disposables.add(disposable)
                            }

                        }
                    )
                }
            }

        }
    }

    /**
     * Any error from the view model is reported as the same fixed message, and the original
     * throwable is not forwarded.
     */
    private fun handleRetryCancelled(error: Throwable) {
        spinner.hide(activity)
        validationObserver?.onError(Throwable("User does not want to try again"))
    }

    /**
     * true shows the indicator and false hides it. It is fetched from Koin on each call rather
     * than through the spinner property.
     */
    private fun handleSpinnerState(state: Boolean) {
        if (state) {
            KoinJavaComponent.get(LoadingIndicator::class.java).show(activity)
        } else {
            KoinJavaComponent.get(LoadingIndicator::class.java).hide(activity)
        }
    }

    /**
     * The activity is the lifecycle owner, so these observers outlive the fragment's own view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.getResultLiveData().observe(activityOwner, Observer {
            handleRangeResult(
                it
            )
        })
        viewModel.getErrorLiveData().observe(activityOwner, Observer {
            handleRetryCancelled(
                it
            )
        })
        viewModel.getLoadingLiveData().observe(activityOwner, Observer {
            handleSpinnerState(
                it
            )

        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The search needs the activity. It starts once per creation and is skipped when no
        // activity is attached.
        activity?.let {
            viewModel.findClosestBranch(it)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.clear()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including after each dialog closes.
        viewModel.enableCustomLocation()
    }

}
