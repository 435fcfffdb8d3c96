/*
 * Shows the claim's parts from the shared WarrantyReplacementViewModel and drives submission
 * through it. Each sales-order part gets a radio group of its failed parts, and each
 * bill-of-materials group gets a radio group of replacements with their availability; both also
 * get a reason spinner. Submission runs as a chain of observers: an accepted credit-memo
 * validation leads to prepareCreditMemo, and an accepted validation result leads to
 * createSalesOrder. A step moves on only when the server reports no missing info. Picks are
 * recorded by setting isSelected on the part objects that the view model supplied.
 */
package com.dallaria.presentation.coreFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import app.controller.LoadingIndicator
import app.repair.parts.FailedPart
import app.repair.parts.OrderVerification
import app.repair.parts.QaCode
import app.repair.parts.SalesOrderReplacementPart
import app.warranty.ui.PartSelection
import app.warranty.ui.showAvailability
import com.afollestad.materialdialogs.MaterialDialog
import com.dallaria.presentation.viewModels.WarrantyReplacementViewModel
import com.es.CEdev.R
import com.es.CEdev.databinding.FragmentWarrantyPartsBinding
import com.es.CEdev.framework.BaseFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.java.KoinJavaComponent

/**
 * The parts tab of a warranty claim: the parts of the chosen sales order (or of the unit's bill of
 * materials) with the failed part, replacement and reason to pick, and the claim's submission.
 */
class WarrantyPartsFragment : BaseFragment() {

    /**
     * sharedViewModel scopes the view model to the activity, so other fragments of the same
     * activity see the same data and picks.
     */
    private val viewModel: WarrantyReplacementViewModel by sharedViewModel()
    /**
     * Taken from Koin when the fragment is constructed; show and hide are each given the hosting
     * activity.
     */
    private val loadingIndicator: LoadingIndicator = KoinJavaComponent.get(LoadingIndicator::class.java)

    private var _binding: FragmentWarrantyPartsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    /**
     * Which list is non-empty decides what submit does; showReplacementGroups empties this list so
     * that the replacement groups are used.
     */
    private var salesOrderParts: List<SalesOrderReplacementPart> = emptyList()
    private var replacementGroups: List<FailedPart> = emptyList()
    /**
     * Links each failed-part radio to its part and failed part, so the group listener can find
     * which failed part a checked id belongs to.
     */
    private val partSelections = mutableListOf<PartSelection>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentWarrantyPartsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every observer uses viewLifecycleOwner, so it stops when the view is destroyed and never
        // touches a null binding.
        viewModel.unitInformationLiveData.observe(viewLifecycleOwner) {
            binding.warrantyPartsSerialNumber.text = it.serialNumber
            binding.warrantyPartsModelNumber.text = it.modelNumber
        }
        viewModel.replacementPartsLiveData.observe(viewLifecycleOwner) { showSalesOrderParts(it) }
        viewModel.replacementGroupsLiveData.observe(viewLifecycleOwner) { showReplacementGroups(it) }
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { loading ->
            if (loading) loadingIndicator.show(activity) else loadingIndicator.hide(activity)
        }
        // Credit-memo path: an accepted validation moves on to prepareCreditMemo.
        viewModel.creditMemoValidateLiveData.observe(viewLifecycleOwner) { verification ->
            if (isAccepted(verification)) viewModel.prepareCreditMemo()
        }
        // An accepted validation result moves on to createSalesOrder.
        viewModel.validationResultLiveData.observe(viewLifecycleOwner) { verification ->
            if (isAccepted(verification)) viewModel.createSalesOrder()
        }
        viewModel.creditMemoPrepareLiveData.observe(viewLifecycleOwner) { conformation ->
            if (conformation.parts.isEmpty()) {
                showMessage(getString(R.string.warranty_parts_submitted, conformation.unitSerialNumber,
                    viewModel.joinSubmittedItemNames(conformation.rheemSubmittedItems)))
            } else {
                showMessage(conformation.parts.joinToString("\n") { it.description })
            }
        }
        viewModel.createOrderLiveData.observe(viewLifecycleOwner) { result ->
            showMessage(getString(if (result.isAddToCartSuccessful) R.string.warranty_parts_order_created else R.string.warranty_parts_not_submitted))
        }
        // All four error streams show the same not-submitted message.
        listOf(viewModel.validateErrorLiveData, viewModel.prepareErrorLiveData, viewModel.newOrderErrorLiveData,
            viewModel.createOrderErrorLiveData).forEach { errors ->
            errors.observe(viewLifecycleOwner) { showMessage(getString(R.string.warranty_parts_not_submitted)) }
        }
        binding.warrantyPartsSubmitButton.setOnClickListener { submit() }
    }

    /**
     * Errors the server found in the claim are shown; a claim without errors goes on.
     */
    private fun isAccepted(verification: OrderVerification): Boolean {
        // isMissingInfo false means accepted; true shows the returned parts' descriptions, one per
        // line, and stops the chain.
        if (!verification.isMissingInfo) return true
        showMessage(verification.parts.joinToString("\n") { it.description })
        return false
    }

    private fun submit() {
        when {
            // Sales-order parts come first: mapPartsToListItems must report a pick before
            // validation starts, or the none-selected message is shown.
            salesOrderParts.isNotEmpty() ->
                if (viewModel.mapPartsToListItems()) viewModel.validateCreditMemo()
                else showMessage(getString(R.string.warranty_parts_none_selected))
            // Reached only when there are no sales-order parts; with both lists empty, a tap does
            // nothing.
            replacementGroups.isNotEmpty() ->
                if (viewModel.hasSelectedReplacements()) viewModel.verifyNewOrder()
                else showMessage(getString(R.string.warranty_parts_none_selected))
        }
    }

    private fun showSalesOrderParts(parts: List<SalesOrderReplacementPart>) {
        salesOrderParts = parts
        val container = binding.warrantyPartsContainer
        // The whole container is rebuilt on each emission, and partSelections is cleared so that
        // radios from an earlier build no longer match.
        container.removeAllViews()
        partSelections.clear()
        for (part in parts) {
            container.addView(title(part.replacementPartNumber + " (" + part.salesOrderNumber + ")"))
            val group = RadioGroup(requireContext())
            for (failedPart in part.failParts) {
                val radio = AppCompatRadioButton(requireContext())
                // Generated ids make each radio unique, so a checkedId maps back to exactly one
                // partSelections entry.
                radio.id = View.generateViewId()
                radio.text = failedPart.componentItemNumber
                radio.isChecked = failedPart.isSelected
                partSelections.add(PartSelection(part, failedPart, radio))
                group.addView(radio)
            }
            // Checking a radio first asks the view model to clear this part's failed parts, then
            // marks the one whose radio id matches, so each part keeps one pick.
            group.setOnCheckedChangeListener { _, checkedId ->
                viewModel.clearFailedParts(part)
                partSelections.firstOrNull { it.appCompatRadioButton.id == checkedId }?.salesOrderFailedPart?.isSelected = true
            }
            container.addView(group)
            // This part's spinner lists its genericQaCode reasons.
            container.addView(reasonSpinner(part.genericQaCode, AlternatePartSelectionListener(part, part.genericQaCode)))
        }
    }

    private fun showReplacementGroups(groups: List<FailedPart>) {
        replacementGroups = groups
        // Emptying salesOrderParts makes submit use the replacement groups.
        salesOrderParts = emptyList()
        val container = binding.warrantyPartsContainer
        container.removeAllViews()
        // partSelections isn't filled here; each radio's own listener holds its failed part and
        // replacement.
        for (failedPart in groups) {
            container.addView(title(failedPart.componentItemNumber + " " + failedPart.componentDescription))
            val group = RadioGroup(requireContext())
            val availability = TextView(requireContext())
            for (replacement in failedPart.availableReplacementParts) {
                val radio = AppCompatRadioButton(requireContext())
                radio.id = View.generateViewId()
                // Falls back to the item id when the description is empty.
                radio.text = if (replacement.description.isNotEmpty()) replacement.description else replacement.itemId
                radio.isChecked = replacement.isSelected
                // Only a check acts: the view model clears this group's replacements, then this
                // one is marked and its availability is written into the group's text view.
                radio.setOnCheckedChangeListener { _, checked ->
                    if (checked) {
                        viewModel.clearReplacements(failedPart)
                        replacement.isSelected = true
                        showAvailability(requireContext(), replacement, availability)
                    }
                }
                group.addView(radio)
            }
            // On the first draw, a replacement that is already picked has its availability shown;
            // with none picked, the text view stays empty.
            failedPart.availableReplacementParts.firstOrNull { it.isSelected }?.let {
                showAvailability(requireContext(), it, availability)
            }
            container.addView(group)
            container.addView(availability)
            container.addView(reasonSpinner(failedPart.qaCodes, PartSelectionListener(failedPart, failedPart.qaCodes)))
        }
    }

    private fun title(text: String) = TextView(requireContext()).apply {
        this.text = text
        setTypeface(typeface, android.graphics.Typeface.BOLD)
        // Padding values here are raw pixels, not dp.
        setPadding(0, 24, 0, 8)
    }

    /**
     * The reasons for failure to pick from; the one already marked starts selected.
     */
    private fun reasonSpinner(qaCodes: List<QaCode>, listener: android.widget.AdapterView.OnItemSelectedListener) =
        Spinner(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, qaCodes.map { it.description })
            // indexOfFirst gives -1 when no reason is marked, and the spinner then stays on its
            // first entry.
            val selected = qaCodes.indexOfFirst { it.isSelected }
            if (selected >= 0) setSelection(selected)
            // The listener is attached last, after the starting selection has been set.
            onItemSelectedListener = listener
        }

    private fun showMessage(message: String) {
        // context is null once the fragment is detached, and then no dialog is shown.
        context?.let {
            MaterialDialog(it)
                .message(text = message)
                .positiveButton(R.string.ok, click = DismissDialogHandler)
                .show()
        }
    }

    companion object {
        fun newInstance(): WarrantyPartsFragment {
            val fragment = WarrantyPartsFragment()
            // Starts with an empty Bundle, because the fragment takes all its data from the shared
            // view model.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
