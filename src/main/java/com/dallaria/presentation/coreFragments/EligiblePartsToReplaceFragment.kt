/*
 * Shows the parts on a sales order that may be replaced under warranty and lets the user pick some
 * before moving on. On view creation it binds the layout, subscribes to a LiveData flag and two Rx
 * subjects of the shared ReplacementPartSearchViewModel, and clears any earlier selection. Each
 * non-null flag value hides the loading indicator, fills the summary header and rebuilds the part
 * list. Parts that are claimable and have matching serials get a checkbox row that feeds the
 * ViewModel's selection; other parts get a collapsible, read-only row with their warranty status.
 * The Next button submits the selection and opens WarrantyClaimActivity.
 */
package com.dallaria.presentation.coreFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.controller.LoadingIndicator
import app.repair.parts.SalesOrderReplacementPart
import app.repair.parts.SalesOrderReplacementParts
import app.repair.parts.UnitInformation
import com.es.CEdev.R
import app.repair.warranty.databinding.AvailablePartToReplaceBinding
import app.repair.warranty.databinding.EligiblePartsToReplaceBinding
import app.repair.warranty.databinding.NoAvailablePartToReplaceBinding
import app.repair.warranty.databinding.NoAvailablePartsToReplaceBodyBinding
import app.repair.warranty.databinding.NoAvailablePartsToReplaceHeaderBinding
import com.es.CEdev.framework.BaseFragment
import com.dallaria.presentation.activity.WarrantyClaimActivity
import com.dallaria.presentation.viewModels.ReplacementPartSearchViewModel
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.rxkotlin.addTo
import io.reactivex.disposables.CompositeDisposable
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.java.KoinJavaComponent

class EligiblePartsToReplaceFragment : BaseFragment() {

    companion object {

        fun createFragment(): EligiblePartsToReplaceFragment {
            val fragment = EligiblePartsToReplaceFragment()

            val arguments = Bundle()
            fragment.arguments = arguments

            return fragment
        }
    }

    private val simpleName = ListOfOrdersFragment::class.java.simpleName

    /**
     * Used here only to hide the loading indicator when the screen refreshes.
     */
    private val navigationHelper: LoadingIndicator = KoinJavaComponent.get(LoadingIndicator::class.java)

    /**
     * Obtained from the host activity's scope, so the loaded parts and the selection are shared
     * with other fragments of that activity and outlive this view.
     */
    private val viewModel: ReplacementPartSearchViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<ReplacementPartSearchViewModel>()
    }
    /**
     * Both subject subscriptions are added here and cleared in onDestroyView.
     * They are not tied to viewLifecycleOwner.
     */
    private val disposables = CompositeDisposable()

    override fun getLayoutResId(): Int {
        return R.layout.eligible_parts_to_replace
    }

    fun getLogTag(): String {
        return simpleName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates only; the binding is created later in onViewCreated from the returned view.
        return layoutInflater.inflate(getLayoutResId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // From here on the binding getter throws, so no view code may run until the next
        // onViewCreated.
        _binding = null

        // Without this, a later subject emission would reach onUnitInfoSuccess with a null binding
        // and crash. clear() keeps the container reusable for the next subscribeToViewModel.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        val text = getString(R.string.select_parts_replaced_title)
        // Set on every resume, not just once, so the title is restored whenever this screen
        // becomes visible again.
        viewModel.setToolbarTitle(text)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _binding = EligiblePartsToReplaceBinding.bind(view)

        // A lifecycle-bound LiveData observer is only called once the view lifecycle is started.
        // The selection is therefore cleared before the first refresh reads it.
        subscribeToViewModel()

        // clear selected parts on entrance
        viewModel.clearSelectedParts()
    }

    private var _binding: EligiblePartsToReplaceBinding? = null

    /**
     * Valid only between onViewCreated and onDestroyView; outside that window it throws
     * NullPointerException.
     */
    private val binding: EligiblePartsToReplaceBinding
        get() = _binding!!

    /**
     * Redraws everything from the ViewModel's current model. Repeated calls replace the rows
     * rather than adding to them, because populateParts removes all views first.
     */
    private fun refreshAll() {
        activity?.let {
            navigationHelper.hide(it)
        }

        updateSummary()
        populateParts()
    }

    private fun subscribeToViewModel() {

        // The value matters only in the null check in onLoadingChanged: both true and false
        // trigger a full refresh.
        viewModel.getEligiblePartsFound().observe(viewLifecycleOwner, Observer { isLoading ->
            onLoadingChanged(isLoading)
        })

        // No scheduler is given, so the callback runs on whatever thread the subject emits on.
        val successSubscription = viewModel.getEligiblePartsSubject().subscribe {
            onUnitInfoSuccess(it)
        }

        successSubscription.addTo(disposables)

        val errorSubscription = viewModel.getErrorSubject().subscribe {
            onUnitInfoError(it)
        }
        errorSubscription.addTo(disposables)
    }

    private fun onLoadingChanged(isLoading: Boolean?) {
        if (isLoading != null) {
            refreshAll()
        }
    }

    /**
     * Fills the same three unit fields that updateSummary fills from the order model, this time
     * from an emitted UnitInformation.
     */
    private fun onUnitInfoSuccess(unitInfo: UnitInformation) {

        binding.eligiblePartsSerialNumberValue.text = unitInfo.serialNumber
        binding.eligiblePartsModelNumberValue.text = unitInfo.modelNumber
        binding.eligiblePartsCustomerNameValue.text = viewModel.formatOwnerName(unitInfo.owner)
    }

    /**
     * The throwable is not inspected; every error shows the same dialog.
     */
    private fun onUnitInfoError(throwable: Throwable) {
        showErrorMessageDialog()
    }

    private fun showErrorMessageDialog() {
        // Skipped when the fragment has no activity, since there is nothing to host the dialog.
        activity?.let {

            MaterialDialog(it)
                    .title(R.string.unit_info_error_title)
                    .positiveButton(R.string.unit_info_error_positive) { dialog ->
                        dialog.dismiss()
                    }
                    .cornerRadius(res = R.dimen.dialog_corner_radius)
                    .show()
        }
    }

    private fun updateSummary() {

        val model = viewModel.getSalesOrderReplacementParts()

        // The sales order number is taken from the first part; with no parts the field is blank.
        binding.eligiblePartsSalesOrderNumberValue.text = if (model.replacementParts.isNotEmpty()) model.replacementParts.first().salesOrderNumber else ""

        val ownerName = viewModel.formatOwnerName(model.homeOwner)
        // Serial, model and owner name are shown from the order only when all three are non-empty.
        // A null model number or any blank value instead asks the ViewModel to load unit
        // information.
        if (model.unitSerialNumber.isNotEmpty() && (model.unitModelNumber?.isNotEmpty() == true) && ownerName.isNotEmpty()) {
            binding.eligiblePartsSerialNumberValue.text = model.unitSerialNumber
            binding.eligiblePartsModelNumberValue.text = model.unitModelNumber
            binding.eligiblePartsCustomerNameValue.text = viewModel.formatOwnerName(model.homeOwner)
        } else {
            viewModel.loadUnitInformation()
        }
    }

    /**
     * Gets the replacement parts from the viewModel and adds a view for each part to the parts container.
     */
    private fun populateParts() {
        val model: SalesOrderReplacementParts = viewModel.getSalesOrderReplacementParts()

        // Cleared first so each refresh rebuilds the list instead of appending duplicate rows.
        binding.eligiblePartsContainer.removeAllViews()

        for (r in model.replacementParts) {
            // A part needs both conditions to be selectable. For example, a claimable part whose
            // serial mismatches still gets the read-only unavailable row.
            if (r.isAvailableForClaim && !r.hasMismatchedSerialNumber()) {
                addAvailablePartView(r)
            } else {
                addUnavailablePartView(r)
            }

        }

        // enable/disable the next button depending on the view model's selection state
        binding.eligiblePartsNextButton.isEnabled = viewModel.hasAnyReplacementSelected() && viewModel.hasSelectedParts()
        // Set again on every refresh; each call replaces the previous listener, so the button
        // keeps a single handler.
        binding.eligiblePartsNextButton.setOnClickListener {
            onNextClicked(it)
        }
    }

    /**
     * Shows/hides the body of an unavailable part when its header is clicked.
     */
    private fun bindNoPartsHeader(header: NoAvailablePartsToReplaceHeaderBinding, body: NoAvailablePartsToReplaceBodyBinding) {
        header.noAvailablePartHeaderLayout.setOnClickListener {
            toggleBodyVisibility(body)
        }
    }

    /**
     * Toggles the visibility of the body view of an unavailable part.
     */
    private fun toggleBodyVisibility(body: NoAvailablePartsToReplaceBodyBinding) {
        val bodyView = body.noAvailablePartDetails

        val visibility = bodyView.visibility

        // Any state other than VISIBLE switches to VISIBLE, so the first click on a GONE body
        // expands it.
        if (visibility == View.VISIBLE) {
            bodyView.visibility = View.GONE
        } else {
            bodyView.visibility = View.VISIBLE
        }
    }

    /**
     * Adds a view with the replacement part details and a checkbox for selection.
     */
    private fun addAvailablePartView(salesOrderReplacementPart: SalesOrderReplacementPart) {
        // Inflated with no parent, so the row only gets its layout params when it is added to the
        // container.
        val view = layoutInflater.inflate(R.layout.available_part_to_replace, null)

        // create view binding
        val partBinding = AvailablePartToReplaceBinding.bind(view)

        partBinding.availablePartNumber.text = salesOrderReplacementPart.replacementPartNumber

        // if there is a serial number, show it, else hide it
        if (salesOrderReplacementPart.replacementSerialNumber.isNotEmpty()) {
            partBinding.availablePartSerialNumber.text = resources.getString(R.string.replacement_serial_number_format, salesOrderReplacementPart.replacementSerialNumber)
            partBinding.availablePartSerialNumber.visibility = View.VISIBLE
        } else {
            partBinding.availablePartSerialNumber.visibility = View.GONE
        }

        // toggles the checkbox when the view is clicked
        view.setOnClickListener {
            val checkbox = partBinding.availablePartCheckBox
            checkbox.isChecked = !checkbox.isChecked
        }

        // adds or removes the part from the selection when the checkbox changes
        partBinding.availablePartCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                viewModel.addSelectedPart(salesOrderReplacementPart)
            } else {
                viewModel.removeSelectedPart(salesOrderReplacementPart)
            }

            // enable next button based on whether or not any parts have been selected
            binding.eligiblePartsNextButton.isEnabled = viewModel.hasSelectedParts()
        }

        // Counts every part, available or not. With exactly one part on the order it is
        // preselected; with two parts, even if only one is available, nothing is checked.
        if (viewModel.getSalesOrderReplacementParts().replacementParts.size == 1) {
            partBinding.availablePartCheckBox.isChecked = true
        }

        // programmatically add the view to the container
        this.binding.eligiblePartsContainer.addView(view)
    }

    /**
     * Adds a view with the replacement part details and its warranty status.
     */
    private fun addUnavailablePartView(salesOrderReplacementPart: SalesOrderReplacementPart) {
        val view = layoutInflater.inflate(R.layout.no_available_part_to_replace, null)

        // create view binding
        val partBinding = NoAvailablePartToReplaceBinding.bind(view)

        partBinding.noAvailablePartsToReplaceHeader.noAvailablePartNumber.text = salesOrderReplacementPart.replacementPartNumber

        // if there is a replacement serial number, show it, else hide it
        if (salesOrderReplacementPart.replacementSerialNumber.isNotEmpty()) {
            partBinding.noAvailablePartsToReplaceHeader.noAvailablePartSerialNumber.text = resources.getString(R.string.replacement_serial_number_format, salesOrderReplacementPart.replacementSerialNumber)
            partBinding.noAvailablePartsToReplaceHeader.noAvailablePartSerialNumber.visibility = View.VISIBLE
        } else {
            partBinding.noAvailablePartsToReplaceHeader.noAvailablePartSerialNumber.visibility = View.GONE
        }

        // if there is a warranty status, show it, else hide it
        if (salesOrderReplacementPart.warrantyStatus?.status != null) {
            // A mismatched serial gets a message that names the unit serial from the warranty
            // status; any other part gets the generic status message.
            partBinding.noAvailablePartsToReplaceBody.warrantyStatusMessage.text =
                    if (salesOrderReplacementPart.isMismatchedSerialNumber) {
                        getString(R.string.mismatched_serial_number_message, salesOrderReplacementPart.warrantyStatus?.unitSerialNumber)
                    } else {
                        getString(R.string.warranty_status_message)
                    }

            partBinding.noAvailablePartsToReplaceBody.warrantyStatusMessage.visibility = View.VISIBLE
            partBinding.noAvailablePartsToReplaceBody.warrantyStatusValue.text = salesOrderReplacementPart.warrantyStatus?.status
            partBinding.noAvailablePartsToReplaceBody.claimIdLabel.visibility = View.VISIBLE

            partBinding.noAvailablePartsToReplaceBody.claimIdValue.visibility = View.VISIBLE
            partBinding.noAvailablePartsToReplaceBody.claimIdValue.text = salesOrderReplacementPart.warrantyStatus?.claimId
        } else {
            partBinding.noAvailablePartsToReplaceBody.warrantyStatusMessage.visibility = View.GONE
            partBinding.noAvailablePartsToReplaceBody.claimIdLabel.visibility = View.GONE
            partBinding.noAvailablePartsToReplaceBody.claimIdValue.visibility = View.GONE
        }

        // set the credit memo number
        partBinding.noAvailablePartsToReplaceBody.creditMemoValue.text = salesOrderReplacementPart.creditMemoNumber

        // Wires a click on the header to expand or collapse this row's details body.
        bindNoPartsHeader(partBinding.noAvailablePartsToReplaceHeader, partBinding.noAvailablePartsToReplaceBody)

        binding.eligiblePartsContainer.addView(view)
    }

    /**
     * Next button click handler.
     * Submits the selected parts and starts WarrantyClaimActivity.
     */
    private fun onNextClicked(view: View) {
        // The selection is handed to the ViewModel first. The activity then opens with both origin
        // flags false, so pressing back there asks for confirmation and then goes to the inventory
        // screen.
        viewModel.submitSelectedParts()

        activity?.let {
            val intent = WarrantyClaimActivity.createIntent(it, false, false)
            startActivity(intent)
        }
    }
}
