/*
 * Hosts the rating form for a support case inside a navigation activity. createIntent writes the
 * case id and the from-conference flag as extras. onCreate sets up the toolbar, back indicator and
 * drawer, reads both extras and places a RateTechnicalSupportFragment built from them in
 * fragment_container. The flag also decides where back navigation goes.
 */
package selveno.raldalix.presentation.ui.rating

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.callback.MessageCallback
import app.ui.nav.AltViewHolderFactory
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.framework.BaseNavActivity
import com.es.CEdev.framework.NavigationBaseActivity
import com.es.CEdev.R
import org.koin.android.ext.android.inject

class RateTechnicalSupportActivity : BaseNavActivity(), MessageCallback {
    private val supportService by inject<AltViewHolderFactory>()
    /**
     * Stays false unless the launching intent sets it. It is read by createRatingFragment and
     * onBackPressed.
     */
    private var fromVideoConference = false
    private lateinit var salesforceCaseId: String

    private fun createRatingFragment(): BaseFragment = RateTechnicalSupportFragment.newInstance(salesforceCaseId, fromVideoConference)

    private fun showRatingFragment() {
        replaceFragment(supportFragmentManager.beginTransaction(),
                createRatingFragment(), true, NavigationBaseActivity.TAG, R.id.fragment_container)
    }

    override fun getToolbarId() = R.id.toolbar

    /**
     * After a video call, back starts the intent supplied by the injected factory and closes this
     * screen. This avoids falling back through the default stack. Any other launch keeps the base
     * behaviour.
     */
    override fun onBackPressed() {
        if (fromVideoConference) {
            startActivity(supportService.intentForAction())
            finish()
        } else {
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityInstance = this
        menuLocked = false
        toolbar = this.findViewById(toolbarId)
        setToolbar(toolbar)
        showTitle(resources.getString(R.string.REVIEW_TECHNICAL_SUPPORT))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.drawable_back)
        setHomeDescription(getString(R.string.CONTENT_DESC_BACK))
        setupDrawer(false)

        // The exception fires only when the intent has no extras at all or lacks this string.
        salesforceCaseId = intent.extras?.getString(INTENT_ARG_SALESFORCE_CASE_ID) ?: throw IllegalArgumentException("raldalix_salesforce_case_id not passed")
        // Bundle.getBoolean returns false for a missing key. So this throws only when the extras
        // bundle itself is null, not when just the flag is absent.
        fromVideoConference = intent.extras?.getBoolean(INTENT_ARG_FROM_VIDEO_CONFERENCE) ?: throw IllegalArgumentException("raldalix_from_video_conference not passed")

        showRatingFragment()
    }

    /**
     * Login state and the MessageCallback results are ignored by this screen.
     */
    override fun updateLoginState(validUser: Boolean?) {}

    override fun onSuccess(fragmentTag: String) {}

    override fun onError2(fragmentTag: String) {}

    override fun onDestroy() {
        super.onDestroy()
        finish()
    }


    companion object {
        private const val INTENT_ARG_SALESFORCE_CASE_ID = "raldalix_salesforce_case_id"
        private const val INTENT_ARG_FROM_VIDEO_CONFERENCE = "raldalix_from_video_conference"

        /**
         * The flag defaults to false, so callers outside the conference get ordinary back
         * navigation.
         */
        fun createIntent(context: Context, salesforceCaseId: String, fromVideoConference: Boolean = false): Intent {
            return Intent(context, RateTechnicalSupportActivity::class.java).apply {
                putExtra(RateTechnicalSupportActivity.INTENT_ARG_SALESFORCE_CASE_ID, salesforceCaseId)
                putExtra(RateTechnicalSupportActivity.INTENT_ARG_FROM_VIDEO_CONFERENCE, fromVideoConference)
            }
        }
    }
}
