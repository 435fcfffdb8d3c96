/*
 * Shows a banner image above the list of cases. Arguments carry optional light and dark banner
 * URLs. onViewCreated wires a RaldalixCasesAdapter, shows the loading indicator, loads the banner,
 * starts viewModel.loadCases and observes the view model's two LiveData streams. The indicator is
 * hidden when either a list arrives, which goes to the adapter, or an error arrives, which opens a
 * dialog. The binding exists only between onCreateView and onDestroyView, so every binding!! call
 * must run inside that window.
 */
package selveno.raldalix.presentation.ui.cases

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import app.config2.AppConfig
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.utils.AppUtils
import com.es.CEdev.utils.DarkModeChecker
import com.es.CEdev.utils.ImageLoader
import com.es.CEdev.utils.analytics.Analytics
import app.controller.LoadingIndicator
import feature.cases.ui.DialogStyles
import feature.cases.ui.R
import feature.cases.ui.databinding.RaldalixCasesHomePageBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.java.KoinJavaComponent

class RaldalixCasesHomePageFragment : BaseFragment() {

    private val viewModel: RaldalixCasesViewModel by viewModel()

    /**
     * Nulled in onDestroyView so the destroyed view hierarchy is not held by the fragment, which
     * can outlive its view.
     */
    private var binding: RaldalixCasesHomePageBinding? = null

    companion object {
        private val TAG = RaldalixCasesHomePageFragment::class.java.simpleName
        private const val KEY_BANNER_IMAGE_URL = "raldalix_cases_dashboard_banner_image"
        private const val KEY_BANNER_DARK_IMAGE_URL =
            "raldalix_cases_dashboard_banner_dark_image"

        /**
         * Only non-null URLs are stored, so a missing key reads back as null in onViewCreated.
         */
        fun newInstance(
            bannerImage: String?,
            bannerDarkImage: String?
        ): RaldalixCasesHomePageFragment {
            val fragment = RaldalixCasesHomePageFragment()
            val bundle = Bundle()
            bannerImage?.let {
                bundle.putString(KEY_BANNER_IMAGE_URL, it)
            }
            bannerDarkImage?.let {
                bundle.putString(KEY_BANNER_DARK_IMAGE_URL, it)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.raldalix_cases_home_page

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RaldalixCasesHomePageBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen("Raldalix Dashboard")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        val rv = binding!!.raldalixCasesHomeRecyclerview
        val adapter = RaldalixCasesAdapter()
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter
        KoinJavaComponent
            .get<LoadingIndicator>(LoadingIndicator::class.java)
            .show(activity)
        val bannerDashboardImage =
            arguments?.getString(KEY_BANNER_IMAGE_URL)
        val bannerDashboardDarkImage =
            arguments?.getString(KEY_BANNER_DARK_IMAGE_URL)
        loadBannerImage(
            activity,
            pickBannerImage(bannerDashboardImage, bannerDashboardDarkImage)
        )
        // Read before loadCases because the view model may be retained across recreation and still
        // hold an error from an earlier load, which LiveData delivers to a new observer at once.
        val staleError = viewModel.errorLiveData.value
        var firstError = true
        viewModel.loadCases(30)
        // Hides the indicator on every list delivered, including a list kept from an earlier load.
        viewModel.casesLiveData.observe(viewLifecycleOwner) {
            KoinJavaComponent
                .get<LoadingIndicator>(LoadingIndicator::class.java)
                .hide(activity)
            adapter.submitList(it)
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            // An error already held before this load started is replayed once on observe; skip it.
            val replayed = firstError && staleError != null && it == staleError
            // Cleared after the first delivery, so a later error equal to the stale one still
            // opens a dialog.
            firstError = false
            if (replayed) return@observe
            KoinJavaComponent
                .get<LoadingIndicator>(LoadingIndicator::class.java)
                .hide(activity)
            showErrorDialog(activity)
        }
    }

    /**
     * In dark mode the dark URL is returned even when it is null, so a missing dark URL gives the
     * default banner rather than the light one.
     */
    private fun pickBannerImage(
        bannerDashboardImage: String?,
        bannerDashboardDarkImage: String?
    ): String? {
        return if (DarkModeChecker.isDarkMode(context))
            bannerDashboardDarkImage
        else
            bannerDashboardImage
    }

    /**
     * A null link falls back to AppConfig.raldalixBillboardImage. The image is loaded at the
     * screen width, and then AppUtils.setViewAspectRatio is called on the same view with 8 and 3.
     */
    private fun loadBannerImage(activity: FragmentActivity, bannerImageLink: String?) {
        val width = AppUtils.getScreenWidth(activity)
        KoinJavaComponent
            .get<ImageLoader>(ImageLoader::class.java)
            .loadUrlWithWidth(
                activity,
                bannerImageLink ?: AppConfig.raldalixBillboardImage,
                binding!!.imageView,
                width
            )
        AppUtils.setViewAspectRatio(
            activity,
            binding!!.imageView,
            8,
            3
        )
    }

    /**
     * Binding the dialog to viewLifecycleOwner lets material-dialogs dismiss it when the
     * fragment's view is destroyed, so it does not outlive the screen.
     */
    private fun showErrorDialog(activity: FragmentActivity) {
        MaterialDialog(activity).show {
            title(R.string.maintenance_center_no_history_dialog_title)
            message(null, DialogStyles.GENERAL_ERROR_MESSAGE)
            negativeButton { it.dismiss() }
            lifecycleOwner(viewLifecycleOwner)
        }
    }
}
