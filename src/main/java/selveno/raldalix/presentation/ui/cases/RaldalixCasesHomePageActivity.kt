/*
 * Hosts the cases home screen. newIntent packs optional light and dark banner URLs as extras.
 * onCreate sets up the toolbar, title and back arrow, reads those extras into fields, and then
 * puts a RaldalixCasesHomePageFragment built from them into container_main. The extras must be
 * read before showHomeFragment runs, because createHomeFragment builds the fragment from the
 * fields.
 */
package selveno.raldalix.presentation.ui.cases

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.callback.MessageCallback
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.framework.BaseNavActivity
import feature.cases.ui.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class RaldalixCasesHomePageActivity : BaseNavActivity(), MessageCallback {

    private val viewModel: RaldalixCasesViewModel by viewModel()

    private var bannerImage: String? = null
    private var bannerDarkImage: String? = null

    override fun getToolbarId() = R.id.toolbar

    companion object {
        private const val KEY_BANNER_IMAGE_URL = "raldalix_cases_dashboard_banner_image"
        private const val KEY_BANNER_DARK_IMAGE_URL =
            "raldalix_cases_dashboard_banner_dark_image"

        private val TAG4 = RaldalixCasesHomePageActivity::class.java.simpleName

        /**
         * A null URL is left out of the intent, so reading it later gives null and the fragment
         * falls back on its default banner.
         */
        fun newIntent(
            context: Context,
            bannerImage: String?,
            bannerDarkImage: String?
        ): Intent {
            val intent = Intent(context, RaldalixCasesHomePageActivity::class.java)
            bannerImage?.let {
                intent.putExtra(KEY_BANNER_IMAGE_URL, it)
            }
            bannerDarkImage?.let {
                intent.putExtra(KEY_BANNER_DARK_IMAGE_URL, it)
            }
            return intent
        }
    }

    override fun updateLoginState(validUser: Boolean?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appContext = this
        menuLocked = false
        toolbar = findViewById<Toolbar>(getToolbarId())
        setToolbar(toolbar)
        showTitle(resources.getString(R.string.maintenance_center_home_page_title))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.baseline_arrow_back_black_24)
        setHomeDescription(getString(R.string.back_accessibility))
        setupDrawer(false)
        // Both fields stay null when the activity is started without extras, since extras itself
        // may be null.
        bannerImage = intent.extras?.getString(KEY_BANNER_IMAGE_URL)
        bannerDarkImage = intent.extras?.getString(KEY_BANNER_DARK_IMAGE_URL)
        showHomeFragment()
    }

    override fun onSuccess(fragmentTag: String?) {}

    override fun onError2(fragmentTag: String?) {}

    private fun createHomeFragment(): BaseFragment =
        RaldalixCasesHomePageFragment.newInstance(bannerImage, bannerDarkImage)

    /**
     * Passes a new transaction and a fresh fragment, tagged TAG4, for container_main.
     */
    private fun showHomeFragment() {
        replaceFragment(
            supportFragmentManager.beginTransaction(), createHomeFragment(),
            true, TAG4, R.id.container_main
        )
    }
}
