/*
 * A home-page module lists support cases for the current customer. bindModule sets the header and
 * stores banner images, then picks one path: a web-only view, a not-authenticated prompt, or a
 * loading indicator plus a request to the view model. The view model's LiveData, observed since
 * init, drives the outcome: a non-empty list goes to showCases, an empty or null list goes to
 * showEmptyState, and an error shows a dialog before the empty state. Each state method sets the
 * empty, web-only and not-authenticated views so that only its own view shows. Stored banner URLs
 * go to the full list page when "show all" is tapped.
 */
package selveno.raldalix.presentation.ui.cases.holders

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.controller.LoadingIndicator
import app.ui.nav.modules.ModuleBinder
import app.raldalix.cases.RaldalixCase
import com.afollestad.materialdialogs.MaterialDialog
import com.es.CEdev.utils.ActivityNavigator
import com.selveno.domain.models.bannerModels.BannerData
import com.selveno.domain.models.genericLayout.GenericModuleData
import com.selveno.domain.models.genericLayout.SuccessGenericLayout
import org.koin.java.KoinJavaComponent
import selveno.raldalix.R
import selveno.raldalix.databinding.RaldalixCaseItemBinding
import selveno.raldalix.databinding.RaldalixCasesBinding
import selveno.raldalix.presentation.ui.cases.RaldalixCasesHomePageActivity
import selveno.raldalix.presentation.ui.cases.RaldalixCasesViewModel

/**
 * The Activity context backs dialogs, the loading indicator, string lookups and activity launches.
 */
class RaldalixCasesHolder(
    view: View,
    private val lifecycleOwner: LifecycleOwner,
    private val context: Activity,
    private val loadingHandler: LoadingIndicator
) : RecyclerView.ViewHolder(view), ModuleBinder {
    /**
     * These stay null until a banner with a non-blank image is seen, and they are read only when
     * the header button is clicked.
     */
    private var detailImageUrl: String? = null
    private var detailDarkImageUrl: String? = null
    private val rootView: View = view
    private val binding: RaldalixCasesBinding
    private val viewModel: RaldalixCasesViewModel

    /**
     * Observers are registered once, here, before any bindModule call starts a load, so the load's
     * results reach showCases or showEmptyState.
     */
    init {
        this.binding = RaldalixCasesBinding.bind(view)
        this.viewModel = KoinJavaComponent.get(RaldalixCasesViewModel::class.java)
        subscribeToEvents()
    }

    /**
     * Store banner image URLs for the cases home page
     */
    private fun storeBannerImages(layoutData: SuccessGenericLayout) {
        // Every item is scanned, so a later banner's non-blank image overwrites an earlier one;
        // blank values never overwrite.
        for (item in layoutData.data) {
            if (item.type == "banner") {
                // A banner item with an empty data list is skipped.
                val genericBannerData: BannerData = item.bannerDataList.firstOrNull() ?: continue

                if (genericBannerData.detailImage.isNotBlank()) {
                    detailImageUrl = genericBannerData.detailImage
                }
                if (genericBannerData.detailDarkImage.isNotBlank()) {
                    detailDarkImageUrl = genericBannerData.detailDarkImage
                }
            }
        }
    }

    /**
     * Hide header if title visibility is disabled
     */
    private fun applyHeaderVisibility(moduleData: GenericModuleData) {
        // Hiding the title also hides the button. Showing it leaves the button's visibility to the
        // state methods.
        if (!moduleData.showTitle) {
            binding.headerLayout.visibility = View.GONE
            binding.headerButton.visibility = View.GONE
        } else {
            binding.headerLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Web-only customer:
     * - Keep the header without its button
     * - Show the web-only view
     */
    private fun showWebOnlyState() {
        // Hide list entirely for web-only users
        binding.casesContainer.removeAllViews()

        // Keep header visible (no button)
        binding.headerLayout.visibility = View.VISIBLE
        // The button is hidden here, and its listener is cleared below, so no earlier show-all or
        // main-screen action stays attached.
        binding.headerButton.visibility = View.GONE

        // Hide the empty state
        binding.emptyStateView.visibility = View.GONE

        // Show web-only view
        binding.webOnlyView.visibility = View.VISIBLE
        binding.notAuthenticatedView.visibility = View.GONE
        binding.headerButton.setOnClickListener(null)
    }

    /**
     * Subscribe to ViewModel LiveData
     */
    private fun subscribeToEvents() {
        // A null list and an empty list are handled alike.
        viewModel.casesLiveData.observe(lifecycleOwner) { cases: List<RaldalixCase>? ->
            if (cases != null && !cases.isEmpty()) {
                showCases(cases)
            } else {
                showEmptyState()
            }
        }

        // Null error values are ignored.
        viewModel.errorLiveData.observe(lifecycleOwner) { throwable: Throwable? ->
            if (throwable != null) {
                showError(throwable)
            }
        }
    }

    /**
     * Show "Not authenticated" state with a button that opens the main screen
     */
    private fun showNotAuthenticatedState() {
        // Clear any existing content
        binding.casesContainer.removeAllViews()

        // Show the header with its button
        binding.headerLayout.visibility = View.VISIBLE
        // The same header button is reused as the sign-in call to action, with new text and a new
        // listener.
        binding.headerButton.visibility = View.VISIBLE
        binding.headerButton.text = context.resources.getString(R.string.raldalix_cases_not_authenticated_cta)

        // Hide the empty-state and web-only views
        binding.emptyStateView.visibility = View.GONE
        binding.webOnlyView.visibility = View.GONE

        // Show the not-authenticated message
        binding.notAuthenticatedView.visibility = View.VISIBLE

        // Header button opens the main screen
        binding.headerButton.setOnClickListener {
            ActivityNavigator.openMainScreen(context)
        }
    }

    /**
     * Show/hide cases action button based on number of cases
     */
    private fun configureHeaderButton(binding: RaldalixCasesBinding, cases: List<RaldalixCase>) {
        // The button appears only for more than one case. For example, 1 case hides it and 3 cases
        // show "show all".
        if (cases.size > 1) {
            binding.headerButton.text = context.resources.getString(R.string.raldalix_cases_show_all_cta)
            binding.headerButton.visibility = View.VISIBLE

            // The URL fields are read at click time, so the values from the latest
            // storeBannerImages call are used.
            binding.headerButton.setOnClickListener { v: View? ->
                val intent = RaldalixCasesHomePageActivity.newIntent(context, detailImageUrl, detailDarkImageUrl)
                context.startActivity(intent)
            }
        } else {
            binding.headerButton.visibility = View.GONE
        }
    }

    /**
     * Show error dialog
     */
    private fun showErrorDialog() {
        // The dialog has only a title and an OK button that dismisses it.
        MaterialDialog(context)
            .title(R.string.raldalix_cases_error_loading_title)
            .positiveButton(R.string.ok) { dialog -> dialog.dismiss() }
            .cornerRadius(res = R.dimen.dialog_corner_radius)
            .show()
    }

    /**
     * Show no cases state
     */
    private fun showEmptyState() {
        // This hides the indicator shown in bindModule; error handling passes through here too.
        loadingHandler.hide(context)
        binding.casesContainer.removeAllViews()
        binding.headerButton.visibility = View.GONE
        binding.notAuthenticatedView.visibility = View.GONE
        binding.webOnlyView.visibility = View.GONE
        binding.emptyStateView.visibility = View.VISIBLE
    }

    /**
     * Show cases in the UI
     */
    private fun showCases(cases: List<RaldalixCase>) {
        loadingHandler.hide(context)
        binding.casesContainer.removeAllViews()
        binding.emptyStateView.visibility = View.GONE
        binding.notAuthenticatedView.visibility = View.GONE
        binding.webOnlyView.visibility = View.GONE

        configureHeaderButton(binding, cases)

        // Indexes start at 1 and feed each row's content descriptions.
        var index = 1
        for (raldalixCase in cases) {
            // Check if case is last
            val isNotLastCase = if (raldalixCase == cases.get(cases.size - 1)) false else true

            // Each row is inflated without a parent and added manually below, so rows appear in
            // list order.
            val caseItemBinding: RaldalixCaseItemBinding = RaldalixCaseItemBinding.inflate(
                LayoutInflater.from(context), null, false
            )
            val raldalixCaseItemHolder = RaldalixCaseItemHolder(context, caseItemBinding)
            raldalixCaseItemHolder.bindCase(raldalixCase, index++, isNotLastCase)
            binding.casesContainer.addView(caseItemBinding.root)
        }
    }

    /**
     * Show error UI
     */
    private fun showError(throwable: Throwable?) {
        // The dialog opens first, then the view falls back to the empty state.
        showErrorDialog()
        showEmptyState()
    }

    /**
     * The header and banners are handled before any state is chosen. The web-only check runs
     * before the sign-in check, so a web-only customer never sees the sign-in prompt.
     */
    override fun bindModule(genericModuleData: GenericModuleData, landingPageLayout: SuccessGenericLayout) {
        applyHeaderVisibility(genericModuleData)
        storeBannerImages(landingPageLayout)

        // Web-only prioritized path
        if (viewModel.isWebOnlyCustomer) {
            showWebOnlyState()
            return
        }

        // Authentication check
        if (!viewModel.isAuthenticated) {
            showNotAuthenticatedState()
            return
        }

        // The indicator is shown only on the load path and is hidden by showCases or
        // showEmptyState.
        loadingHandler.show(context)

        // The module's limit, converted with toInt, is passed to the view model as the maximum
        // number of cases.
        val moduleMaxSize = genericModuleData.limit.toInt()
        viewModel.loadCases(moduleMaxSize)
    }
}
