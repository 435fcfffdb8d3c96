/*
 * Shows one dashboard module that lists warranty claim summaries as rows built by hand inside a
 * container. bindModule stores the module data and sets header visibility. It then picks one of
 * three outcomes: a no-access state, a web-only message, or a claims load through the claims view
 * model. Results come back through LiveData observers registered once in init. renderClaims
 * rebuilds the rows, and showError only ends the loading indicator. When the module allows
 * filtering, each emitted filter reloads the claims, but only after bindModule has supplied
 * moduleData.
 */
package app.warranty.viewholder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.model.enums.AppSection
import app.core.presentation.module.ModuleHolder
import app.controller.LoadingIndicator
import app.repair.parts.ClaimFilter
import app.repair.parts.ClaimSummaryResponse
import app.warranty.ui.R
import app.warranty.ui.databinding.ClaimRowBinding
import app.warranty.ui.databinding.ClaimsDashboardBinding
import com.es.CEdev.utils.ActivityNavigator
import com.es.CEdev.utils.AppUtils
import com.es.CEdev.utils.analytics.Analytics
import com.dallaria.presentation.activity.ClaimInformationActivity
import com.dallaria.presentation.landingPages.RheemClaimsDashboardLandingPageActivity
import com.dallaria.presentation.viewModels.ClaimsDashboardViewModel
import com.dallaria.presentation.viewModels.FilterDialogViewModel
import com.selveno.domain.models.genericLayout.GenericModuleData
import org.koin.core.context.GlobalContext

class ClaimsDashboardViewHolder(
    itemView: View,
    private val lifecycleOwner: LifecycleOwner,
    private val context: Activity,
    private val loadingHandler: LoadingIndicator
) : RecyclerView.ViewHolder(itemView), ModuleHolder {
    /**
     * Both view models are resolved from the global Koin container when the holder is constructed,
     * so Koin must already be started or construction fails.
     */
    private val claimsViewModel: ClaimsDashboardViewModel = GlobalContext.get().get(ClaimsDashboardViewModel::class)
    private val filterViewModel: FilterDialogViewModel = GlobalContext.get().get(FilterDialogViewModel::class)
    private val binding: ClaimsDashboardBinding = ClaimsDashboardBinding.bind(itemView)
    /**
     * Last filter seen, seeded from the filter view model in init and replaced by every filter
     * emission; bindModule passes it on only when the module shows a filter.
     */
    private var filterState : ClaimFilter? = null

    /**
     * Stays null until bindModule runs; applyFilter does nothing but record the filter while it is
     * null.
     */
    private var moduleData: GenericModuleData? = null

    /**
     * Kept as a single instance so repeated bindModule calls hand LiveData the same observer and
     * owner, which LiveData treats as already registered instead of adding a duplicate.
     */
    private val filterObserver = Observer<ClaimFilter?> { applyFilter(it) }

    init {
        // Registered here rather than in bindModule, so each holder observes the summary and error
        // streams once no matter how often it is rebound.
        observeClaims()
        filterState = filterViewModel.getClaimFilter()
    }

    private fun observeClaims() {
        // Null emissions are ignored, so the rows currently on screen stay as they are.
        claimsViewModel.summaryLiveData.observe(lifecycleOwner, {
            it?.let { renderClaims(it) }
        })

        claimsViewModel.errorLiveData.observe(lifecycleOwner, {
            it?.let { showError(it) }
        })
    }

    /**
     * Hiding the header also hides the action button, but showing it leaves the button's
     * visibility to updateEmptyState or showNoAccessState.
     */
    private fun updateFilterVisibility(moduleData: GenericModuleData) {
        if (!moduleData.showHeader) {
            binding.claimsHeader.visibility = View.GONE
            binding.claimsActionButton.visibility = View.GONE
        } else {
            binding.claimsHeader.visibility = View.VISIBLE
        }
    }


    private fun observeFilter(moduleData: GenericModuleData) {
        if (moduleData.showFilter) {
            // If the LiveData already holds a filter and the owner is active, the value is
            // delivered at once, which calls applyFilter and starts a second load next to the one
            // in bindModule.
            filterViewModel.claimFilterLiveData.observe(lifecycleOwner, filterObserver)
        }
    }

    private fun applyFilter(filter: ClaimFilter?) {
        // Stored before the null check so a filter chosen before binding is still used by the next
        // bindModule.
        filterState = filter
        moduleData?.let {
            loadingHandler.show(context)
            updateFilterVisibility(it)
            claimsViewModel.loadClaimsSummary(it, filter)
        }
    }

    /**
     * Used for web-only customers: it clears the rows and shows the web-only message with the
     * header, and no claims request is made.
     */
    private fun showLoadingState() {
        binding.claimsContainer.removeAllViews()
        binding.claimsHeader.visibility = View.VISIBLE
        binding.claimsActionButton.visibility = View.GONE
        binding.webOnlyMessage.visibility = View.VISIBLE
        binding.noAccessView.visibility = View.GONE
    }

    private fun showError(error: Throwable) {
        // The error is not displayed; hiding the indicator keeps the spinner from staying up after
        // a failed load.
        loadingHandler.hide(context)
    }

    private fun renderClaims(response: ClaimSummaryResponse) {
        // Every emission rebuilds the list from scratch, so clearing first stops rows from the
        // previous response from piling up.
        binding.claimsContainer.removeAllViews()
        val claims = response.claims
        updateEmptyState(claims.isEmpty())

        // Row numbers in the accessibility descriptions are one-based, so the third claim (index
        // 2) is announced with "3".
        claims.forEachIndexed { index, item ->
            val claimDashboardRowView = context.layoutInflater.inflate(R.layout.claim_dashboard_row, null, false)
            val claim = ClaimRowBinding.bind(claimDashboardRowView)
            // Tapping a row opens the claim information screen for that row's claim.
            claim.claimRowLayout.setOnClickListener {
                val intent = ClaimInformationActivity.createIntent(context, item)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }

            // serial number
            claim.claimSerialNumberLabel.contentDescription = String.format(context.getString(R.string.cd_warranty_landing_page_gm_claims_serial_number_label), (index + 1).toString())
            claim.claimSerialNumber.contentDescription = String.format(context.getString(R.string.cd_warranty_landing_page_gm_claims_serial_number), (index + 1).toString())
            claim.claimSerialNumber.text = item.serialNumber

            // status
            claim.claimStatusLabel.contentDescription = String.format(context.getString(R.string.cd_warranty_landing_page_gm_claims_status_label), (index + 1).toString())
            claim.claimStatus.contentDescription = String.format(context.getString(R.string.cd_warranty_landing_page_gm_claims_status), (index + 1).toString())
            claim.claimStatus.text = item.status

            // last modified
            claim.claimLastModifiedLabel.contentDescription = String.format(context.getString(R.string.cd_warranty_landing_page_gm_last_modified_label), (index + 1).toString())
            claim.claimLastModified.contentDescription = String.format(context.getString(R.string.cd_warranty_landing_page_gm_last_modified), (index + 1).toString())
            claim.claimLastModified.text = AppUtils.formatDateWithPattern(context, item.lastModified, "MM/dd/yyyy HH:mm:ss")

            binding.claimsContainer.addView(claimDashboardRowView)
        }
        // The indicator is hidden only after every row has been added, including when the list is
        // empty.
        loadingHandler.hide(context)
    }

    /**
     * The action button is shown only when claims exist, while the empty view is shown only when
     * none do. The no-access view is always hidden here.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        binding.claimsActionButton.text = context.resources.getString(R.string.empty_claims)
        binding.claimsActionButton.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.emptyClaimsView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.noAccessView.visibility = View.GONE
        binding.claimsActionButton.setOnClickListener {
            // Filters are cleared before navigating, so the landing page opens unfiltered.
            filterViewModel.clearFilters()
            val bundle = Bundle()
            bundle.putSerializable("landingTypeKey", AppSection.RHEEM_CLAIMS)
            val intent = Intent(context, RheemClaimsDashboardLandingPageActivity::class.java)
            // The section value is nested in a bundle under "landingTypeKey", and that bundle is
            // passed under "bundleKey". CLEAR_TOP brings an existing landing page instance to the
            // front and drops the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("bundleKey", bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Shown to users who are not authenticated: the claims views are hidden and the action button
     * leads back to the main screen.
     */
    private fun showNoAccessState() {
        binding.claimsContainer.removeAllViews()
        binding.claimsHeader.visibility = View.VISIBLE
        binding.claimsActionButton.visibility = View.VISIBLE
        binding.claimsActionButton.text = context.resources.getString(R.string.general_web_view_no_data)
        binding.emptyClaimsView.visibility = View.GONE
        binding.webOnlyMessage.visibility = View.GONE
        binding.noAccessView.visibility = View.VISIBLE
        binding.claimsActionButton.setOnClickListener {
            ActivityNavigator.openMainScreen(context)
        }
    }

    override fun bindModule(moduleData: GenericModuleData) {
        Analytics.trackScreen("Warranty Claim Dashboard")
        this.moduleData = moduleData
        updateFilterVisibility(moduleData)
        // Authentication is checked first, so a user who is both unauthenticated and web-only gets
        // the no-access state.
        when {
            !claimsViewModel.isAuthenticated() -> showNoAccessState()
            claimsViewModel.isWebOnlyCustomer() -> showLoadingState()
            else -> {
                observeFilter(moduleData)
                loadingHandler.show(context)
                // With showFilter false, a null filter is sent even if a filter was stored
                // earlier.
                val filter = if (moduleData.showFilter) filterState else null
                claimsViewModel.loadClaimsSummary(moduleData, filter)
            }
        }
    }

}
