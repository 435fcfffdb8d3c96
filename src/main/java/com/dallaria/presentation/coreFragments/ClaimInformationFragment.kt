/*
 * Shows the details of one warranty claim, identified by a GUID passed in the fragment arguments,
 * and lets the user cancel it or open a follow-up flow for it. onCreateView binds the layout,
 * registers LiveData observers and wires the collapse toggles, then shows a loading indicator and
 * asks the claim view model to load the claim. When details arrive, renderClaimDetails fills each
 * section, shows return or pickup instructions and credit actions according to status fields, and
 * hides the indicator. A confirmed cancel goes back through the view model, and its success flag
 * either shows an error dialog or opens the claims dashboard landing activity. All view access
 * goes through a nullable binding that is set in onCreateView and cleared in onDestroy.
 */
package com.dallaria.presentation.coreFragments

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LifecycleOwner
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.utils.AppUtils
import com.es.CEdev.utils.analytics.Analytics
import com.dallaria.presentation.activity.ListOfOrdersActivity
import com.dallaria.presentation.landingPages.RheemClaimsDashboardLandingPageActivity
import com.dallaria.presentation.viewModels.ClaimInformationViewModel
import com.dallaria.presentation.viewModels.ReplacementPartSearchViewModel
import app.controller.LoadingIndicator
import app.model.enums.AppSection
import app.repair.parts.ClaimProcessingStatus
import app.repair.parts.ClaimsDetails
import app.repair.parts.ReturnItemStatus
import app.ui.nav.NavigationActions
import com.afollestad.materialdialogs.MaterialDialog
import com.dallaria.app.R
import com.dallaria.app.databinding.ClaimHistoryRowBinding
import com.dallaria.app.databinding.ClaimInformationBinding
import org.koin.java.KoinJavaComponent

/**
 * Claim detail screen; create it through newInstance so the claim GUID argument is present under
 * the key that onCreateView reads.
 */
class ClaimInformationFragment : BaseFragment() {

    val fragmentTag: String = ClaimInformationFragment::class.java.simpleName

    /**
     * Koin resolves these at construction time, so the view models and indicator exist before any
     * view does; the claim view model both loads the claim and performs the cancel.
     */
    private val loadingIndicator: LoadingIndicator = KoinJavaComponent.get(LoadingIndicator::class.java)
    private val viewModel: ClaimInformationViewModel = KoinJavaComponent.get(ClaimInformationViewModel::class.java)
    private val secondaryViewModel: ReplacementPartSearchViewModel =
        KoinJavaComponent.get(ReplacementPartSearchViewModel::class.java)

    /**
     * Holds the view binding; it is assigned in onCreateView and nulled in onDestroy, and every
     * access goes through claimInformationBinding, which requires it to be set.
     */
    private var binding: ClaimInformationBinding? = null

    /**
     * Set in onCreateView from the arguments and then reused by the cancel dialog, so the cancel
     * request targets the same claim that was loaded.
     */
    lateinit var itemGUID: String

    override fun getLayoutId(): Int = R.layout.fragment_warranty_claim_details

    /**
     * This lifecycle owner is the host activity rather than the fragment's view. Anything
     * observed with it stays registered for as long as the activity lives, and the cast fails if
     * the fragment is hosted by anything other than an AppCompatActivity.
     */
    private val lifecycleOwnerLazy = lazy { activity as AppCompatActivity }
    protected val lifecycleOwner: LifecycleOwner
        get() = lifecycleOwnerLazy.value

    companion object {
        /**
         * Stores the GUID under "bundleForExtraClaimItemGUID"; onCreateView reads the same key, so
         * the two strings must stay identical.
         */
        fun newInstance(itemGUID: String): ClaimInformationFragment {
            val fragment = ClaimInformationFragment()
            val bundle = Bundle()
            bundle.putString("bundleForExtraClaimItemGUID", itemGUID)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching it to the container, since the fragment manager
        // adds the returned view itself.
        val rootView = layoutInflater.inflate(layoutId, container, false)
        binding = ClaimInformationBinding.bind(rootView)
        // Observers and collapse click listeners are set up before the load starts; the populate
        // methods later trigger the header listeners with callOnClick, which does nothing if no
        // listener is set yet.
        observeViewModel()
        setupSections()
        // A missing argument falls back to an empty string, which is still passed to
        // loadClaimDetails.
        val guid = arguments?.getString("bundleForExtraClaimItemGUID") ?: ""
        itemGUID = guid
        // The indicator stays up until renderClaimDetails or handleError hides it.
        loadingIndicator.show(activity)
        viewModel.loadClaimDetails(itemGUID)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen records another screen view.
        Analytics.trackScreen("Warranty Claim Details")
    }

    // --- Binding helper ---

    private val claimInformationBinding get() = binding!!

    // --- Observers ---

    private fun observeViewModel() {
        // Observers are tied to the view lifecycle, so updates stop when the view is destroyed;
        // null emissions are ignored in all three.
        viewModel.claimDetailsLiveData.observe(viewLifecycleOwner) { claimsDetails ->
            claimsDetails?.let { renderClaimDetails(it) }
        }

        viewModel.errorLiveData.observe(viewLifecycleOwner) { throwable ->
            throwable?.let { handleError(it) }
        }

        // The success flag is emitted after cancelClaim and decides between the error dialog and
        // navigation in handleCancelResult.
        viewModel.successLiveData.observe(viewLifecycleOwner) { success ->
            success?.let { handleCancelResult(it) }
        }
    }

    // --- Section setup (collapsible toggle) ---

    private fun setupSections() {
        // Each call attaches a toggle to one header; the populate methods then fire these toggles,
        // so this setup has to run before any details are rendered.
        setupOrderSection()
        setupInfoSection()
        setupUnitSection()
        setupHomeownerSection()
        setupPartsSection()
        setupHistorySection()
    }

    private fun setupOrderSection() {
        bindCollapsible(
            claimInformationBinding.claimInformationOrderHeaderSection.root,
            claimInformationBinding.claimInformationOrderSection.claimInformationOrderContentSection,
            claimInformationBinding.claimInformationOrderHeaderSection.ivOrderCollapse
        )
    }

    private fun setupInfoSection() {
        bindCollapsible(
            claimInformationBinding.claimInformationSectionHeader.root,
            claimInformationBinding.claimInformationSection.claimInformationContentSection,
            claimInformationBinding.claimInformationSectionHeader.ivClaimCollapse
        )
    }

    private fun setupUnitSection() {
        bindCollapsible(
            claimInformationBinding.claimInformationUnitOrderSection.root,
            claimInformationBinding.claimInformationUnitSection.claimInformationUnitContentSection,
            claimInformationBinding.claimInformationUnitOrderSection.ivUnitCollapse
        )
    }

    private fun setupHomeownerSection() {
        bindCollapsible(
            claimInformationBinding.claimInformationHomeownerHeaderSection.root,
            claimInformationBinding.claimInformationHomeownerSection.claimInformationHomeownerContentSection,
            claimInformationBinding.claimInformationHomeownerHeaderSection.ivHomeownerCollapse
        )
    }

    private fun setupPartsSection() {
        bindCollapsible(
            claimInformationBinding.claimInformationPartsSectionHeader.root,
            claimInformationBinding.claimInformationPartsSection.claimInformationPartsContentSection,
            claimInformationBinding.claimInformationPartsSectionHeader.ivOrderCollapse
        )
    }

    private fun setupHistorySection() {
        bindCollapsible(
            claimInformationBinding.claimInformationHistorySectionHeader.root,
            claimInformationBinding.claimInformationHistorySection.llClaimHistoryContainer,
            claimInformationBinding.claimInformationHistorySectionHeader.ivHistoryCollapse
        )
    }

    /**
     * Attaches a click listener that flips the content view between VISIBLE and GONE and swaps the
     * arrow icon to match.
     */
    private fun bindCollapsible(
        viewToSetOnclick: View,
        viewToShowContent: View,
        collapseImage: AppCompatImageView
    ) {
        viewToSetOnclick.setOnClickListener {
            // Any state other than VISIBLE, including INVISIBLE, is treated as collapsed and made
            // visible on the next click.
            if (viewToShowContent.visibility == View.VISIBLE) {
                // Collapsing shows the expand_less icon and expanding shows expand_more; this
                // mapping is the opposite of what the names might suggest, so changing one branch
                // means changing both.
                collapseImage.setImageResource(R.drawable.ic_action_expand_less)
                viewToShowContent.visibility = View.GONE
            } else {
                collapseImage.setImageResource(R.drawable.ic_action_expand_more)
                viewToShowContent.visibility = View.VISIBLE
            }
        }
    }

    // --- Render top-level claim ---

    private fun renderClaimDetails(details: ClaimsDetails) {
        // The order of these calls sets which sections are toggled first; each populate method
        // ends with callOnClick on its header, so every render flips each section once.
        populateSummarySection(details)
        populateOrderSection(details)
        populateInfoSection(details)
        populateUnitSection(details)
        populateHomeownerSection(details)
        populateDetailsSection(details)
        populateHistorySection(details)
        // Hidden only after every section is filled, so a throw from any populate method leaves
        // the indicator showing.
        loadingIndicator.hide(activity)
    }

    // --- Summary ---

    private fun populateSummarySection(details: ClaimsDetails) {
        claimInformationBinding.detailsSection.summary.apply {
            modelText.text = details.unitModelNumber
            serialText.text = details.unitSerial
            nameText.text = details.fullHomeOwnerName
        }

        // Return and credit handling run as part of the summary because they write to the same
        // detailsSection panels.
        handleReturnState(details)
        updateCreditActions(details)
    }

    // --- Order ---

    private fun populateOrderSection(details: ClaimsDetails) {
        claimInformationBinding.claimInformationOrderSection.apply {
            unitSerialText.text = details.unitSerial
            salesOrderText.text = details.salesOrderNumber
            customerText.text = details.customer
            claimRefText.text = details.customerClaimReferenceNumber
            poNumberText.text = details.claimSummariesPONumber
            // Tapping the sales order number asks NavigationActions to send an email with that
            // number as an argument; the listener is set again on every render and captures that
            // render's details.
            salesOrderText.setOnClickListener { _ ->
                context?.let { ctx ->
                    KoinJavaComponent.get<NavigationActions>(NavigationActions::class.java).sendEmail(
                        ctx,
                        details.salesOrderNumber,
                        false
                    )
                }
            }
        }
        // Simulates a header tap, which flips the order section's visibility set by its layout;
        // rendering twice flips it back.
        claimInformationBinding.claimInformationOrderHeaderSection.root.callOnClick()
    }

    // --- Return state (pending / returned / etc.) ---

    private fun handleReturnState(details: ClaimsDetails) {
        // Pickup instructions appear only when status equals the PENDING_PICKUP label; an empty
        // status skips the comparison.
        if (details.status.isNotEmpty() && details.status == ReturnItemStatus.PENDING_PICKUP.label) {
            updatePickupInstructions(details)
        }
        // This check is independent of the pickup check above, so a claim can fill both the pickup
        // panel and the primary instructions panel.
        if (details.partReturnStatus.isNotEmpty()) {
            updateReturnInstructions(details)
        }
    }

    // --- Credit & Cancel ---

    private fun updateCreditActions(details: ClaimsDetails) {
        // The action row is shown only in the two states that allow a credit or return; any other
        // value, including an empty one, hides it.
        if (details.state == ClaimProcessingStatus.PREPARED_CREDIT.label ||
            details.state == ClaimProcessingStatus.READY_FOR_RETURN.label
        ) {
            claimInformationBinding.detailsSection.actions.actionsContainer.visibility = View.VISIBLE
            setupCreditLink()
            setupCancelButton(details)
        } else {
            claimInformationBinding.detailsSection.actions.actionsContainer.visibility = View.GONE
        }
    }

    private fun setupCreditLink() {
        // The message is an HTML string resource converted to styled text; API 24 and later need
        // the mode flag, and older versions only have the one-argument call.
        val creditMessageString = resources.getString(R.string.warranty_cancel_claim_message)
        val creditMessage: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(creditMessageString, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(creditMessageString)
        }

        // The dialog's negative button carries the confirm label and starts cancelClaim with the
        // loaded GUID; the positive button only dismisses, and the result arrives through
        // successLiveData.
        claimInformationBinding.detailsSection.actions.creditLink.setOnClickListener { _ ->
            context?.let { ctx ->
                MaterialDialog(ctx)
                    .title(R.string.warranty_cancel_claim_title)
                    .message(text = creditMessage)
                    .negativeButton(R.string.warranty_cancel_claim_confirm, click = { dialog ->
                        viewModel.cancelClaim(itemGUID)
                        dialog.dismiss()
                    })
                    .positiveButton(R.string.warranty_cancel_claim_dismiss, click = { dialog -> dialog.dismiss() })
                    .cornerRadius(res = R.dimen.dialog_corner_radius)
                    .show()
            }
        }
    }

    /**
     * The cancel button opens the orders list activity prefilled with fields from the loaded claim
     * rather than cancelling here.
     */
    private fun setupCancelButton(details: ClaimsDetails) {
        val cancelMessage = resources.getString(R.string.warranty_cancel_claim_message)
        val htmlMessage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(cancelMessage, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(cancelMessage)
        }

        claimInformationBinding.detailsSection.actions.cancelButton.setOnClickListener { _ ->
            val context: Context? = activity
            context?.let { ctx ->
                val cancelClaimIntent = ListOfOrdersActivity
                    .createIntentWithDetails(
                        ctx,
                        details.branchId,
                        details.customerAccountNumber,
                        details.salesOrderNumber,
                        details.unitSerial,
                        details.itemGuid,
                        details.failedPartModelNumber,
                        details.descriptionOfFailure,
                        details.homeOwnerLastName
                    )
                // With NO_HISTORY the orders activity is dropped from the back stack once the user
                // leaves it, so back navigation returns past it.
                cancelClaimIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                startActivity(cancelClaimIntent)
            }
        }
    }

    // --- Unit ---

    private fun populateUnitSection(details: ClaimsDetails) {
        claimInformationBinding.claimInformationUnitSection.apply {
            serialText.text = details.unitSerial
            modelText.text = details.unitModelNumber
            manufacturerText.text = details.manufacturer
            // The raw install date is passed to AppUtils together with the pattern string; how
            // that string is applied is up to formatDateWithPattern.
            installedText.text = AppUtils.formatDateWithPattern(
                context,
                details.dateInstalled,
                "MM/dd/yyyy HH:mm:ss"
            )
        }
        // Toggles the unit section once after filling it, like the other populate methods.
        claimInformationBinding.claimInformationUnitOrderSection.root.callOnClick()
    }

    // --- Parts ---

    private fun populateDetailsSection(details: ClaimsDetails) {
        claimInformationBinding.claimInformationPartsSection.apply {
            failedPartModelText.text = details.failedPartModelNumber
            failedPartSerialText.text = details.failedPartSerialNumber
            descriptionText.text = details.descriptionOfFailureValue
            dateReplacedText.text = AppUtils.formatDateWithPattern(
                context,
                details.dateReplaced,
                "MM/dd/yyyy HH:mm:ss"
            )
            failedPartToReturnText.text = details.failedPartToReturn
            replacementModelText.text = details.replacementModel
            replacementSerialText.text = details.replacementSerial
        }

        // The parts section is toggled once after its fields are filled.
        claimInformationBinding.claimInformationPartsSectionHeader.root.callOnClick()
    }

    // --- Home Owner ---

    private fun populateHomeownerSection(details: ClaimsDetails) {
        claimInformationBinding.claimInformationHomeownerSection.apply {
            // First and last name are joined with one space, so a missing part leaves a stray
            // space: first "Ann" and an empty last name give "Ann ".
            nameText.text = details.homeOwnerFirstName + " " + details.homeOwnerLastName
            address1Text.text = details.homeOwnerAddressOne
            address2Text.text = details.homeOwnerAddressTwo
            cityText.text = details.homeOwnerCity
            stateText.text = details.homeOwnerState
            postalText.text = details.homeOwnerPostalCode
        }
        claimInformationBinding.claimInformationHomeownerHeaderSection.root.callOnClick()
    }

    // --- Claim Info ---

    private fun populateInfoSection(details: ClaimsDetails) {
        claimInformationBinding.claimInformationSection.apply {
            claimIdText.text = details.claimId
            statusText.text = details.status
            branchIdText.text = details.branchId
            createdText.text = AppUtils.formatDateWithPattern(
                context,
                details.createdDateTime,
                "MM/dd/yyyy HH:mm:ss"
            )
            creditMemoText.text = details.creditMemo
        }
        // Toggles the claim info section once after filling it.
        claimInformationBinding.claimInformationSectionHeader.root.callOnClick()
    }

    // --- History ---

    private fun populateHistorySection(details: ClaimsDetails) {
        // Clearing first keeps repeated renders from stacking duplicate rows; an empty history
        // list leaves the container empty.
        claimInformationBinding.claimInformationHistorySection.llClaimHistoryContainer.removeAllViews()

        for (historyItem in details.warrantyHistoryStatusList) {
            // Inflating with a null parent means the row root's layout attributes from XML are not
            // applied; the container gives it default layout params in addView.
            val historyItemView = layoutInflater.inflate(R.layout.claim_history_row, null)
            val historyRowBinding = ClaimHistoryRowBinding.bind(historyItemView)

            historyRowBinding.apply {
                statusText.text = historyItem.status
                dateText.text = AppUtils.formatDateWithPattern(
                    context,
                    historyItem.updateDateTime,
                    "MM/dd/yyyy HH:mm:ss"
                )
            }

            claimInformationBinding.claimInformationHistorySection.llClaimHistoryContainer.addView(historyItemView)
        }

        // The history header is toggled once after all rows are added.
        claimInformationBinding.claimInformationHistorySectionHeader.root.callOnClick()
    }

    // --- Pickup & Return Instructions ---

    private fun updatePickupInstructions(details: ClaimsDetails) {
        // Fills the pickup panel, which is separate from the primary panel that
        // updateReturnInstructions fills.
        val pickupInstructions = resources.getString(R.string.pickup_replacement_part_one)
        val readyForPickupInstructions = resources.getString(R.string.pickup_replacement_part_two)

        claimInformationBinding.detailsSection.pickup.apply {
            // The amount row shows the sales order number and is hidden when that number is blank.
            if (details.salesOrderNumber.isNotBlank()) {
                amountContainer.visibility = View.VISIBLE
                amountValue.text = details.salesOrderNumber
                amountValue.visibility = View.VISIBLE
            } else {
                amountContainer.visibility = View.GONE
                amountValue.visibility = View.GONE
            }

            instructionPartOne.text = pickupInstructions
            instructionPartTwo.text = readyForPickupInstructions
            replacementValue.text = details.replacementModel
            // The pickup container is only ever made visible here, so a later render without
            // pickup status leaves it as it was.
            instructionsContainer.visibility = View.VISIBLE
        }
    }

    private fun updateReturnInstructions(details: ClaimsDetails) {
        // Starts from the pickup strings; if partReturnStatus matches none of the five labels
        // below, those strings are shown and no detail rows are changed.
        var pickupInstructions = resources.getString(R.string.pickup_replacement_part_one)
        var returnInstructions = resources.getString(R.string.pickup_replacement_part_two)

        when (details.partReturnStatus) {
            // Each branch picks its own instruction pair and decides which detail rows of the
            // primary panel to fill or hide.
            ReturnItemStatus.RETURN_REQUIRED.label -> {
                pickupInstructions = resources.getString(R.string.return_required_part_one)
                returnInstructions = resources.getString(R.string.return_required_part_two)
                updateDateRow(details)
                updateAmountRow(details)
                updateStatusRow(details)
            }
            ReturnItemStatus.SCRAP.label -> {
                pickupInstructions = resources.getString(R.string.scrap_part_one)
                returnInstructions = resources.getString(R.string.scrap_part_two)
                updateNameRow(details)
                updateStatusRow(details)
            }
            ReturnItemStatus.HOLD.label -> {
                pickupInstructions = resources.getString(R.string.hold_part_one)
                returnInstructions = resources.getString(R.string.hold_part_two)
                updateNameRow(details)
                updateStatusRow(details)
            }
            // Returned and to-be-determined claims show only the instruction text, with the status
            // row hidden.
            ReturnItemStatus.RETURNED.label -> {
                pickupInstructions = resources.getString(R.string.returned_part_one)
                returnInstructions = resources.getString(R.string.returned_part_two)
                hideDetailRows()
            }
            ReturnItemStatus.TO_BE_DETERMINED.label -> {
                pickupInstructions = resources.getString(R.string.to_be_determined_part_one)
                returnInstructions = resources.getString(R.string.to_be_determined_part_two)
                hideDetailRows()
            }
        }

        // The primary panel never shows the replacement row, unlike the pickup panel.
        claimInformationBinding.detailsSection.primary.apply {
            instructionPartOne.text = pickupInstructions
            instructionPartTwo.text = returnInstructions
            replacementLabel.visibility = View.GONE
            replacementValue.visibility = View.GONE
            instructionsContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Fills the order row with the sales order number, hiding both label and value when it is
     * blank.
     */
    private fun updateNameRow(details: ClaimsDetails) {
        claimInformationBinding.detailsSection.primary.apply {
            if (details.salesOrderNumber.isNotBlank()) {
                orderLabel.visibility = View.VISIBLE
                orderValue.text = details.salesOrderNumber
                orderValue.visibility = View.VISIBLE
            } else {
                orderLabel.visibility = View.GONE
                orderValue.visibility = View.GONE
            }
        }
    }

    /**
     * Fills the primary panel's amount row with the sales order number, the same rule used in
     * updatePickupInstructions.
     */
    private fun updateAmountRow(details: ClaimsDetails) {
        claimInformationBinding.detailsSection.primary.apply {
            if (details.salesOrderNumber.isNotBlank()) {
                amountContainer.visibility = View.VISIBLE
                amountValue.text = details.salesOrderNumber
                amountValue.visibility = View.VISIBLE
            } else {
                amountContainer.visibility = View.GONE
                amountValue.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the failed part model in the status row with its label and icon; a blank model number
     * hides the whole row via hideDetailRows.
     */
    private fun updateStatusRow(details: ClaimsDetails) {
        claimInformationBinding.detailsSection.primary.apply {
            if (details.failedPartModelNumber.isNotBlank()) {
                statusLabel.visibility = View.VISIBLE
                statusLabel.text = getString(R.string.failed_part_model_label)
                statusIcon.visibility = View.VISIBLE
                statusValue.text = details.failedPartModelNumber
                statusValue.visibility = View.VISIBLE
            } else {
                hideDetailRows()
            }
        }
    }

    /**
     * Fills the date row with the unit serial and hides it when the serial is blank.
     */
    private fun updateDateRow(details: ClaimsDetails) {
        claimInformationBinding.detailsSection.primary.apply {
            if (details.unitSerial.isNotBlank()) {
                dateLabel.visibility = View.VISIBLE
                dateValue.text = details.unitSerial
                dateValue.visibility = View.VISIBLE
            } else {
                dateLabel.visibility = View.GONE
                dateValue.visibility = View.GONE
            }
        }
    }

    /**
     * Hides only the status label, icon and value; the order, amount and date rows keep their last
     * visibility.
     */
    private fun hideDetailRows() {
        claimInformationBinding.detailsSection.primary.apply {
            statusLabel.visibility = View.GONE
            statusIcon.visibility = View.GONE
            statusValue.visibility = View.GONE
        }
    }

    // --- Callbacks ---

    private fun handleError(throwable: Throwable) {
        // The throwable is not shown to the user; only the loading indicator is hidden so the
        // screen stops waiting.
        loadingIndicator.hide(activity)
    }

    /**
     * A false result shows an error dialog and keeps the user here; true leaves for the claims
     * dashboard.
     */
    private fun handleCancelResult(cancelSuccess: Boolean) {
        if (!cancelSuccess) {
            context?.let { ctx ->
                MaterialDialog(ctx)
                    .title(R.string.warranty_cancel_claim_error)
                    .positiveButton(R.string.ok, click = { dialog -> dialog.dismiss() })
                    .cornerRadius(res = R.dimen.dialog_corner_radius)
                    .show()
            }
        } else {
            context?.let { ctx ->
                val bundle = Bundle().apply {
                    // The dashboard receives the section type inside a nested bundle stored under
                    // "bundleKey", so the receiving activity must read both keys.
                    putSerializable("landingTypeKey", AppSection.RHEEM_CLAIMS)
                }

                val landingPageIntent = Intent(context, RheemClaimsDashboardLandingPageActivity::class.java)
                // CLEAR_TOP finishes any activities above an existing dashboard instance in the
                // task, which removes this claim screen from the back stack.
                landingPageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                landingPageIntent.putExtra("bundleKey", bundle)

                ctx.startActivity(landingPageIntent)
            }
        }
    }
}
