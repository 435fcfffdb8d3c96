/*
 * Shows the failed parts of one unit, lets the user pick some, and then opens the claim screen.
 * The view model comes from the host activity's scope, and the same instance is passed to the list
 * adapter, so the selection made in the list and the checks made by the buttons use one shared
 * state. onCreateView inflates the binding, onViewCreated wires the buttons and the list, and
 * bindObservers subscribes to the view model's LiveData and to the adapter's Rx subject.
 * onDestroyView drops the binding and clears the subscriptions.
 */
package com.dallaria.presentation.coreFragments

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.controller.LoadingIndicator
import app.push.Logger
import app.repair.parts.UnitInformation
import app.warranty.feature.R
import app.warranty.list.FailedPartsAdapter
import app.warranty.feature.databinding.FragmentSelectFailedPartsBinding
import app.warranty.ui.DividerItemDecoration2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.utils.RobotoFonts
import com.dallaria.presentation.activity.WarrantyClaimActivity
import com.dallaria.presentation.viewModels.SelectPartsViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.java.KoinJavaComponent

class SelectFailedPartsForClaimFragment : BaseFragment() {
    /**
     * Resolved through Koin's sharedViewModel, so it lives as long as the host activity rather
     * than this fragment.
     */
    private val viewModel: SelectPartsViewModel by sharedViewModel()
    private var _binding: FragmentSelectFailedPartsBinding? = null
    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView; any read
     * outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * clear() in onDestroyView, unlike dispose(), leaves the composite usable, so a recreated view
     * can add its subscription again.
     */
    private val disposables = CompositeDisposable()
    /**
     * Passed to the divider decoration as its spacing; nothing in this class changes it from 0.
     */
    private var itemSpacing = 0
    private lateinit var regularTypeface: Typeface
    private lateinit var boldTypeface: Typeface

    override fun getLayoutResId(): Int = R.layout.fragment_select_failed_parts

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentSelectFailedPartsBinding.inflate(inflater, container, false)
        regularTypeface = RobotoFonts.loadRobotoRegular(activity)
        boldTypeface = RobotoFonts.loadRobotoBold(activity)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding lets the view hierarchy be collected while the fragment instance
        // itself may stay alive.
        _binding = null
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireActivity throws if the fragment is detached, which gives every lambda below a
        // non-null activity.
        val activity = requireActivity()

        val cancelButton = binding.warrantySelectPartsCancelButton
        cancelButton.setOnClickListener {
            activity.finish()
        }
        val nextButton = binding.warrantySelectPartsNextButton
        nextButton.setOnClickListener {
           // The shared selection is reset before the claim activity starts.
           viewModel.clearSelection()
           startActivity(WarrantyClaimActivity.createIntent(activity, false, false))
        }

        val partsListRecyclerView = binding.warrantySelectPartsRecyclerView
        val partsListLinearLayoutManager = LinearLayoutManager(activity)
        partsListRecyclerView.layoutManager = partsListLinearLayoutManager

        partsListRecyclerView.itemAnimator = DefaultItemAnimator()
        partsListRecyclerView.addItemDecoration(
            DividerItemDecoration2(
                partsListRecyclerView.context,
                partsListLinearLayoutManager.orientation,
                itemSpacing,
            )
        )

        // The adapter receives the view model so that item taps can change the shared selection
        // directly.
        val failedPartsAdapter = FailedPartsAdapter(viewModel)

        partsListRecyclerView.adapter = failedPartsAdapter

        bindObservers(activity, failedPartsAdapter,cancelButton,nextButton)
    }

    /**
     * Runs inside apply on the view model, so its methods are called without a receiver. Each
     * emission from the adapter's loadingSubject re-checks isSelectionValid to enable or disable
     * both buttons, and an error is sent to the Logger. That subscription goes into disposables.
     */
    private fun bindObservers(
        activity: FragmentActivity,
        failedPartsAdapter: FailedPartsAdapter,
        cancelButton: Button,
        nextButton: Button,
    ) = viewModel.apply {
        // Observing with viewLifecycleOwner stops each observer at onDestroyView, so a recreated
        // view never gets duplicate observers.
        loadingLiveData().observe(viewLifecycleOwner) { isLoading ->
            onLoadingChanged(activity, isLoading)
        }
        unitInformationLiveData().observe(viewLifecycleOwner) { unitInformation ->
            bindPartsInfo(activity, unitInformation)
        }
        errorLiveData().observe(viewLifecycleOwner) { hasError ->
            showErrorDialog(activity, hasError)
        }
        failedPartsLiveData().observe(viewLifecycleOwner) { failedParts ->
            failedPartsAdapter.submitList(failedParts)
        }
        // Both action buttons follow whether the current selection is valid
        failedPartsAdapter.loadingSubject.subscribeBy(
            onError = {
                KoinJavaComponent.get<Logger>(Logger::class.java).sendLogToHandler(
                    "SelectFailedPartsForClaimFragment",
                    'e',
                    "Error getting click event on select failed parts for claim page" + it.message
                )
            },
            onNext = {
                cancelButton.isEnabled = viewModel.isSelectionValid()
                nextButton.isEnabled = viewModel.isSelectionValid()
            }
        ).addTo(disposables)
    }

    /**
     * Header text is read from the view model's getters; the emitted value only triggers the
     * refresh.
     */
    private fun bindPartsInfo(activity: FragmentActivity, unitInformation: UnitInformation?) = with(binding) {
        warrantySelectPartsSerialNumber.text = viewModel.serialNumber()
        warrantySelectPartsModelNumber.text = viewModel.modelNumber()
        warrantySelectPartsOwnerName.text = viewModel.ownerName()
    }

    /**
     * A false value does nothing, so a dialog that is already showing stays open. Both the
     * positive button and any dismissal finish the activity, so the user cannot remain on this
     * screen after an error.
     */
    private fun showErrorDialog(activity: FragmentActivity, hasError: Boolean) {
        if (hasError) {
            MaterialDialog(activity).title(R.string.warranty_select_parts_error_title).positiveButton {
                activity.finish()
            }.cornerRadius(res = R.dimen.dialog_corner_radius).onDismiss {
                activity.finish()
            }.show()
        }
    }

    /**
     * The indicator is looked up through Koin on every change instead of being kept in a field.
     */
    private fun onLoadingChanged(activity: FragmentActivity, isLoading: Boolean) {
        if (isLoading) {
            KoinJavaComponent.get<LoadingIndicator>(LoadingIndicator::class.java).show(activity)
        } else {
            KoinJavaComponent.get<LoadingIndicator>(LoadingIndicator::class.java).hide(activity)
        }
    }

    companion object {

        /**
         * The arguments bundle is empty because the fragment takes no parameters.
         */
        fun newInstance(): SelectFailedPartsForClaimFragment {
            val fragment = SelectFailedPartsForClaimFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
