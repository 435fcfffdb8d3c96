package selveno.raldalix.presentation.ui.videochatform

import android.os.Bundle

import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.framework.BaseNavActivity

import app.callback.MessageCallback

import org.koin.androidx.viewmodel.ext.android.viewModel

import com.es.CEdev.R

class RaldalixRequestVideoChatFormActivity : BaseNavActivity(), MessageCallback{

    companion object {
        private val simpleName = RaldalixRequestVideoChatFormActivity::class.java.simpleName
    }

    /**
     * Resolved lazily through Koin the first time it is read.
     */
    private val viewModel: RaldalixRequestVideoChatViewModel by viewModel()

    private fun createFormFragment(): BaseFragment =
        RaldalixRequestVideoChatFormFragment.create()

    private fun showForm() {
        replaceFragment(
            supportFragmentManager.beginTransaction(),
            createFormFragment(),
            true,
            simpleName,
            R.id.fragmentContainer
        )
    }

    override fun updateLoginState(validUser: Boolean?) {

    }

    override fun onSuccess(fragmentTag: String) {

    }

    override fun onError2(fragmentTag: String) {
    }

    override fun getToolbarId(): Int = R.id.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appContext = this
        menuLocked = false


        // toolbarId comes from getToolbarId(), so this resolves R.id.toolbar; the toolbar has
        // to be set before the action bar calls below can take effect.
        toolbar3 = findViewById(toolbarId)
        setToolbar(toolbar3)
        showTitle(resources.getString(R.string.requestVideoChatTitle))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.home_as_up_indicator)
        setHomeDescription(getString(R.string.homeDescription))
        setupDrawer(false)

        // Runs last, once the toolbar and drawer are in place, and only when savedInstanceState
        // is null; a restored activity keeps its restored fragment.
        if (savedInstanceState == null) {
            showForm()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finish()
    }

}
