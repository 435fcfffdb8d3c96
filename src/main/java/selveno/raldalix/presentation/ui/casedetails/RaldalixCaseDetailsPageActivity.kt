/*
 * Shows one support case's details fragment under a toolbar titled with the case number; newIntent
 * packs the case id and number that the activity expects.
 */
package selveno.raldalix.presentation.ui.casedetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.callback.MessageCallback
import com.es.CEdev.R
import com.es.CEdev.framework.BaseNavActivity

/**
 * Hosts the details of one support case, titled with its case number.
 */
class RaldalixCaseDetailsPageActivity : BaseNavActivity(), MessageCallback {

    companion object {
        /**
         * Public, unlike the number key, so code outside this class can read the case id from the
         * intent.
         */
        const val KEY_CASE_ID = "raldalix_case_id"
        private const val KEY_CASE_NUMBER = "raldalix_case_number"
        private val TAG = RaldalixCaseDetailsPageActivity::class.java.simpleName

        fun newIntent(context: Context, caseId: String, caseNumber: String): Intent =
            Intent(context, RaldalixCaseDetailsPageActivity::class.java)
                .putExtra(KEY_CASE_ID, caseId)
                .putExtra(KEY_CASE_NUMBER, caseNumber)
    }

    override fun getToolbarId() = R.id.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        menuLocked = false
        val toolbar = findViewById<Toolbar>(getToolbarId())
        setToolbar(toolbar)
        // An intent without the number gets an empty title.
        showTitle(intent.getStringExtra(KEY_CASE_NUMBER) ?: "")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setHomeDescription(getString(R.string.back_accessibility))
        setupDrawer(false)
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // it itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            replaceFragment(
                supportFragmentManager.beginTransaction(), RaldalixCaseDetailsPageFragment.create(),
                true, TAG, R.id.fragmentContainer
            )
        }
    }

    override fun updateLoginState(validUser: Boolean?) {}

    /**
     * Empty callbacks, so fragments reporting through MessageCallback change nothing here.
     */
    override fun onSuccess(fragmentTag: String?) {}

    override fun onError2(fragmentTag: String?) {}
}
