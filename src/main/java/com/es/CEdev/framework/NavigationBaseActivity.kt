package com.es.CEdev.framework

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.api.response.SessionViewModel
import app.auth.repository.SessionController
import app.push.Logger
import com.afollestad.materialdialogs.MaterialDialog
import com.es.CEdev.R
import org.koin.java.KoinJavaComponent

/**
 * Base of the screens under the app's toolbar: shows the navigation layout, puts the toolbar the
 * screen names in place, swaps fragments into the screen's container and signs out from the menu.
 */
abstract class NavigationBaseActivity : ToolbarActivity() {

    companion object {
        @JvmField
        val TAG: String = NavigationBaseActivity::class.java.simpleName

        @JvmStatic
        fun dismissDialog(dialog: MaterialDialog) {
            dialog.dismiss()
        }
    }

    @JvmField
    protected var activity: Activity? = null

    protected lateinit var logger: Logger

    protected lateinit var session: SessionViewModel

    private var drawerEnabled = false

    protected open fun getLayoutResId(): Int = R.layout.navigation_activity

    /** Called when the user signs in or out. */
    abstract fun updateLoginState(loggedIn: Boolean?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        activity = this
        logger = KoinJavaComponent.get(Logger::class.java)
        session = KoinJavaComponent.get(SessionViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        activity = null
    }

    /** Shows [toolbar] as this screen's action bar; the layout's other toolbars stay hidden. */
    fun setToolbar(toolbar: Toolbar?) {
        if (toolbar == null) {
            return
        }
        val parent = toolbar.parent as? ViewGroup
        if (parent != null) {
            for (index in 0 until parent.childCount) {
                val child = parent.getChildAt(index)
                if (child is Toolbar) {
                    child.visibility = if (child === toolbar) View.VISIBLE else View.GONE
                }
            }
        }
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * A screen with the drawer is a top screen of the app; one without shows the up arrow that
     * goes back.
     */
    fun setupDrawer(enabled: Boolean) {
        drawerEnabled = enabled
        setNavigationEnabled(!enabled)
    }

    fun setNavigationEnabled(enabled: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
        supportActionBar?.setDisplayShowHomeEnabled(enabled)
    }

    fun setNavigationVisible(visible: Boolean) {
        if (!visible) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
        toolbar?.navigationIcon?.setVisible(visible, false)
    }

    fun setToolbarSubtitle(subtitle: String?) {
        supportActionBar?.subtitle = subtitle
    }

    /** Closes the keyboard before another fragment comes in. */
    fun prepareForFragment() {
        val focus = currentFocus ?: return
        val input = getSystemService(INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        input.hideSoftInputFromWindow(focus.windowToken, 0)
    }

    fun replaceFragment(
        transaction: FragmentTransaction,
        fragment: Fragment,
        addToBackStack: Boolean,
        fragmentTag: String?,
        fragmentReplacementId: Int
    ) {
        transaction.replace(fragmentReplacementId, fragment, fragmentTag)
        if (addToBackStack) {
            transaction.addToBackStack(fragmentTag)
        }
        transaction.commitAllowingStateLoss()
    }

    fun addFragment(
        transaction: FragmentTransaction,
        fragment: Fragment,
        addToBackStack: Boolean,
        fragmentTag: String?,
        fragmentReplacementId: Int
    ) {
        transaction.add(fragmentReplacementId, fragment, fragmentTag)
        if (addToBackStack) {
            transaction.addToBackStack(fragmentTag)
        }
        transaction.commitAllowingStateLoss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (!drawerEnabled) {
                    onBackPressed()
                    return true
                }
            }
            R.id.menuSignOut -> {
                (session as SessionController).userLogOutHandler(false)
                updateLoginState(false)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
