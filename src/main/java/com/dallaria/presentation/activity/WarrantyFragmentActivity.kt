/*
 * Hosts the search and results fragments in one container and links their Rx subjects to
 * showResults. Fragments report through MessageCallback. onSuccess with a fragment's tag sets the
 * toolbar title and subscribes to that fragment's subject, and onError2 with the same tag drops
 * that subscription. Each screen keeps at most one subscription, because any earlier one is
 * cancelled before a new one is made.
 */
package com.dallaria.presentation.activity

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.callback.MessageCallback
import com.dallaria.presentation.coreFragments.EntitlementResultsFragment
import com.dallaria.presentation.coreFragments.EntitlementSearchFragment
import com.es.CEdev.R
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.framework.BaseNavActivity
import rx.Subscription

/**
 * Warranty coverage lookup: the search by serial or model number ("currentFragment" extra
 * "entitlementSearch", the default), then the coverage found. A unit picked in the results is
 * looked up in turn and shown over them. "serialNumberFromProductSearch" starts the search for a
 * product's serial number.
 */
class WarrantyFragmentActivity : BaseNavActivity(), MessageCallback {

    /**
     * Kept so that onSuccess can reach the resultsSubject of the instance made in onCreate.
     */
    private var searchFragment: EntitlementSearchFragment? = null
    private var searchSubscription: Subscription? = null
    private var eventsSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(findViewById<Toolbar>(getToolbarId()))
        setupDrawer(false)

        val fragment = EntitlementSearchFragment()
        val serialNumber = intent.extras?.getString("serialNumberFromProductSearch")
        // Arguments are set only when the extras carry a serial number; otherwise the search
        // fragment starts with none.
        if (serialNumber != null) {
            fragment.arguments = Bundle().apply {
                putString("serialNumberFromProductSearch", serialNumber)
                putBoolean("warrantyFromProductSearch", true)
            }
        }
        searchFragment = fragment
        // Tagged entitlementSearch, the tag that onSuccess and onError2 match on.
        showFragment(fragment, "entitlementSearch", false)
    }

    private fun showFragment(fragment: BaseFragment, tag: String, addToBackStack: Boolean) {
        prepareForFragment()
        replaceFragment(supportFragmentManager.beginTransaction(), fragment, addToBackStack, tag, R.id.fragment_container)
    }

    /**
     * A lookup result (the map a search or a picked unit sends) opens its coverage details.
     */
    private fun showResults(result: Any) {
        // Anything other than a Map, or a map whose entitlementResult isn't a String, is ignored
        // without feedback.
        val values = result as? Map<*, *> ?: return
        val json = values["entitlementResult"] as? String ?: return
        val fragment = EntitlementResultsFragment()
        fragment.arguments = Bundle().apply {
            putString("entitlementResultObject", json)
            // Missing or non-String values go into the Bundle as null.
            putString("detailManufacturerKey", values["detailManufacturerKey"] as? String)
            putString("sentLastName", values["sentLastName"] as? String)
            putString("isInCalifornia", values["isInCalifornia"] as? String)
        }
        // Tagged entitlementResult, so onSuccess can find the screen again by that tag.
        showFragment(fragment, "entitlementResult", true)
    }

    override fun onSuccess(message: String) {
        // Any message other than the two tags does nothing.
        when (message) {
            "entitlementSearch" -> {
                showTitle(getString(R.string.entitlement_title))
                // The earlier subscription is cancelled first, so a repeated onSuccess doesn't
                // leave two subscribers that would each open the results.
                searchSubscription?.unsubscribe()
                searchSubscription = searchFragment?.resultsSubject?.subscribe { showResults(it) }
            }
            "entitlementResult" -> {
                showTitle(getString(R.string.entitlement_results_title))
                eventsSubscription?.unsubscribe()
                // If no fragment carries the tag or it has another type, eventsSubscription
                // becomes null and no picked unit is followed.
                val shown = supportFragmentManager.findFragmentByTag("entitlementResult") as? EntitlementResultsFragment
                eventsSubscription = shown?.eventsSubject?.subscribe { showResults(it) }
            }
        }
    }

    /**
     * Drops the subscription for the screen whose tag comes in; other messages are ignored.
     */
    override fun onError2(errorMessage: String) {
        when (errorMessage) {
            "entitlementSearch" -> searchSubscription?.unsubscribe()
            "entitlementResult" -> eventsSubscription?.unsubscribe()
        }
    }

    override fun getToolbarId(): Int = R.id.toolbar

    override fun updateLoginState(loggedIn: Boolean?) {
    }
}
