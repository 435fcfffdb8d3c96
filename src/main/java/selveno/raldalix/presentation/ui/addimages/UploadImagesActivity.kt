/*
 * Hosts the image-upload screen. createIntent stores a case id as an extra, and onCreate reads it
 * back after setting up the toolbar without a drawer. onCreate then attaches an
 * UploadImagesFragment built with that id. The fragment is committed only on a fresh start,
 * because after recreation the fragment manager restores the existing one. The MessageCallback
 * hooks do nothing here, so messages from the fragment have no effect on this activity.
 */
package selveno.raldalix.presentation.ui.addimages

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.framework.BaseNavActivity
import com.es.CEdev.framework.NavigationBaseActivity
import app.callback.MessageCallback
import app.feature.ui.R

class UploadImagesActivity : BaseNavActivity(), MessageCallback {

    /**
     * Set in onCreate before createFragment runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var salesforceCaseId: String

    companion object IntentFactory {
        fun createIntent(context: Context, salesforceCaseId: String): Intent {
            val intent = Intent(context, UploadImagesActivity::class.java)
            // This key must match the one read in onCreate, or the activity throws on launch.
            intent.putExtra("raldalix_salesforce_case_id", salesforceCaseId)
            return intent
        }
    }

    private fun createFragment(): BaseFragment {
        return UploadImagesFragment.newInstance(salesforceCaseId)
    }

    private fun commitFragment() {
        replaceFragment(
            supportFragmentManager.beginTransaction(),
            createFragment(),
            true,
            NavigationBaseActivity.TAG,
            R.id.fragmentContainer
        )
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appContext = this

        lockMenu = false
        toolbar = findViewById<Toolbar>(getToolbarId())
        setToolbar(toolbar)
        showTitle(resources.getString(R.string.uploadImagesTitle))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.home_as_up_indicator)
        setHomeDescription(getString(R.string.homeDescription))
        setupDrawer(false)

        // A missing extras bundle and a missing key both raise IllegalArgumentException, so this
        // activity has to be started through createIntent.
        intent.extras?.let { extras ->
            salesforceCaseId = extras.getString("raldalix_salesforce_case_id")
                ?: throw IllegalArgumentException("raldalix_salesforce_case_id not passed")
        } ?: throw IllegalArgumentException("raldalix_salesforce_case_id not passed")

        // The fragment is added only on first creation. After a configuration change the restored
        // fragment is reused rather than a second copy being stacked.
        if (savedInstanceState == null) {
            commitFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSuccess(fragmentTag: String) {
    }

    override fun onError2(fragmentTag: String) {
    }

    override fun updateLoginState(validUser: Boolean?) {
    }
}
