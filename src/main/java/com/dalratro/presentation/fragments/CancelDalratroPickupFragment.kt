/*
 * Runs a confirm-then-cancel flow for a list of pickup orders. create stores the order ids in the
 * arguments and attaches the fragment. onCreate reads the ids back and immediately opens the
 * confirmation dialog. Confirming shows the spinner and hands the ids to the view model. The view
 * model's success and error LiveData are routed to handlers that report to validationObserver and
 * dismiss. Declining forwards the dialog's error and dismisses.
 */
package com.dalratro.presentation.fragments

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.es.CEdev.R
import com.dalratro.presentation.dialogs.CancelDalratroPickupDialogFragment
import com.dalratro.presentation.viewmodel.DalratroPopupViewModel
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CancelDalratroPickupFragment : BaseMessageFragment() {

    /**
     * Assigned in onCreate before showCancelDialog runs, which is the only place it is read.
     */
    private lateinit var orderIds: java.util.ArrayList<String>

    /**
     * Built without locking, so it must only be touched from the main thread.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(clazz = DalratroPopupViewModel::class)
    }

    companion object {
        private val TAG = CancelDalratroPickupFragment::class.java.simpleName
        fun create(orderIds: java.util.ArrayList<String>, validationObserver: CompletableObserver, fragmentManager: FragmentManager): CancelDalratroPickupFragment {
            val cancelDalratroPickupFragment =
                CancelDalratroPickupFragment()

            Bundle().apply {
                putStringArrayList("cancel_order_ids", orderIds)
                cancelDalratroPickupFragment.arguments = this
            }

            return attach(cancelDalratroPickupFragment, validationObserver, fragmentManager, TAG) as CancelDalratroPickupFragment
        }
    }

    /**
     * A false result becomes onError with a generic Throwable. Both branches dismiss, so the
     * fragment ends after one result.
     */
    private fun handleCancelResult(result: Boolean){
        if(result) {
            validationObserver?.onComplete()
            dismiss()
        }else {
            validationObserver?.onError(Throwable("There was an unexpected error cancelling the dalratro pickup"))
            dismiss()
        }
    }

    /**
     * Unlike a false result, an error also shows a toast and forwards the original throwable.
     */
    private fun handleCancelError(error: Throwable) {
        Toast.makeText(context, R.string.dalratro_pickup_cancel_error, Toast.LENGTH_SHORT).show()
        validationObserver?.onError(error)
        dismiss()
    }

    private fun showCancelDialog() {
        val context = context
        val fragmentManager = parentFragmentManager

        if(context != null && fragmentManager != null) {
            // The anonymous observer receives the user's choice from the dialog.
            CancelDalratroPickupDialogFragment.createDialog(object: CompletableObserver {
                override fun onComplete() {
                    activity?.let {
                        spinner.show(it)
                    }
                    viewModel.loadPopup(orderIds)

                }
                // The dialog's error path means the user declined, and that error is passed on
                // unchanged.
                override fun onError(onUserDidNotWantToCancel: Throwable) {
                    validationObserver?.onError(onUserDidNotWantToCancel)
                    dismiss()
                }

                override fun onSubscribe(disposable: Disposable) {
                    // The dialog's subscription joins disposables, so it is disposed when this
                    // fragment is destroyed.
                    disposables.add(disposable)
                }
            }, requireContext(), parentFragmentManager)
        } else {
            validationObserver?.onError(Throwable("Context, Activity or FragmentManager is null"))
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The observers use the activity as their lifecycle owner, so they stay active for the
        // activity's lifetime rather than this fragment's.
        viewModel.successLiveData.observe(activityOwner, Observer{ handleCancelResult(it)})
        viewModel.errorLiveData.observe(activityOwner, Observer{ handleCancelError(it)})

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing id list throw before any dialog is shown.
        arguments?.let {
            it.getStringArrayList("cancel_order_ids")?.let {
                orderIds = it
            } ?: throw IllegalArgumentException("cancel_order_ids argument is null")
        } ?: throw IllegalArgumentException("Argument object is null")
        showCancelDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.clear()
    }


}
