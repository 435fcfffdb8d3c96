/*
 * Drives the replacement-part flow for an order. onCreate sets up the toolbar, then
 * readIntentArguments picks a path: with a branch id, sales order number and unit serial it
 * submits a replacement request at once, and otherwise it loads the bill of materials and shows
 * SearchOrderFragment. observeViewModel then reacts to ReplacementPartSearchViewModel results by
 * swapping fragments in R.id.main_content. A successful save opens WarrantyClaimActivity, and a
 * save error shows a dialog that closes the screen. The searchSubmitted flag records which path
 * was taken and is read later when the eligible-parts fragment is placed.
 */
package com.dallaria.presentation.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import app.controller.LoadingIndicator
import app.repair.resources.R
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.es.CEdev.framework.BaseNavActivity
import com.dallaria.presentation.coreFragments.EligiblePartsToReplaceFragment
import com.dallaria.presentation.coreFragments.ListOfOrdersFragment
import com.dallaria.presentation.coreFragments.SearchOrderFragment
import com.dallaria.presentation.viewModels.ReplacementPartSearchViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.java.KoinJavaComponent

class ListOfOrdersActivity : BaseNavActivity() {

    private val tag = ListOfOrdersActivity::class.java.simpleName
    private val progressController: LoadingIndicator by inject()
    /**
     * Set to true only when readIntentArguments submits the request directly; it stays false on
     * the search path.
     */
    private var searchSubmitted = false
    private val viewModel: ReplacementPartSearchViewModel by viewModel()

    private fun navigateToWarrantyClaim() {
        startActivity(WarrantyClaimActivity.createIntent(this, false, true))
    }

    private fun showOrdersList() {
        addOrdersFragment()
        // Hides the loading indicator after the list fragment is placed; on the direct path it was
        // shown just before the request was submitted.
        progressController.hide(this)
    }

    private fun addOrdersFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val orderModelRefFragment = ListOfOrdersFragment.newInstance()
        replaceFragment(
            transaction,
            orderModelRefFragment,
            false,
            orderModelRefFragment.fragmentTag,
            R.id.main_content
        )
    }

    private fun addSearchFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val searchOrderFragment = SearchOrderFragment.newInstance()
        replaceFragment(
            transaction,
            searchOrderFragment,
            true,
            searchOrderFragment.fragmentName,
            R.id.main_content
        )
    }

    /**
     * Passes searchSubmitted as the boolean argument, so the fragment is placed with true when the
     * request came straight from the intent and with false when it came through the search screen.
     */
    private fun addEligiblePartsFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val eligiblePartsToReplaceFragment = EligiblePartsToReplaceFragment.createFragment()
        replaceFragment(
            transaction,
            eligiblePartsToReplaceFragment,
            searchSubmitted,
            eligiblePartsToReplaceFragment.getLogTag(),
            R.id.main_content
        )
    }

    /**
     * Every value falls back to an empty string when the bundle or its key is missing.
     * createIntentWithDetails never puts claimOrderSummaryPoNumber, so intents built there reach
     * submitReplacementRequest with an empty PO number. A null failedPartModelNumber or
     * descriptionOfFailure also arrives as an empty string.
     */
    private fun readIntentArguments() {
        val intentBundle = intent?.getBundleExtra("intentForListOfOrdersActivity")
        val branchId =
            intentBundle?.getString("branchId").orEmpty()
        val salesOrderNumber =
            intentBundle?.getString("salesOrderNumber").orEmpty()
        val customerAccountNumber =
            intentBundle?.getString("customerAccountNumber")
                .orEmpty()
        val unitSerial =
            intentBundle?.getString("unitSerial").orEmpty()
        val warrantyItemGuid =
            intentBundle?.getString("warrantyItemGuid").orEmpty()
        val failedPartModelNumber =
            intentBundle?.getString("failedPartModelNumber").orEmpty()
        val descriptionOfFailure =
            intentBundle?.getString("descriptionOfFailure").orEmpty()
        val claimOrderSummaryPoNumber =
            intentBundle?.getString("claimOrderSummaryPoNumber")
                .orEmpty()
        val unitHomeOwnerLastName = intentBundle?.getString("unitHomeOwnerLastName").orEmpty()

        // Search mode is switched on for both paths below.
        viewModel.setSearchActive(true)
        // Only these three fields choose the path; the others may be empty. For example, branchId
        // "12" and salesOrderNumber "SO1" with an empty unitSerial fall to the else branch, and an
        // intent from createIntent, which has no bundle at all, always does.
        if (branchId.isNotEmpty() && salesOrderNumber.isNotEmpty() && unitSerial.isNotEmpty()) {
            setToolbarTitle(getString(R.string.select_parts_replaced_title))
            progressController.show(this)
            viewModel.submitReplacementRequest(
                failedPartModelNumber,
                branchId,
                customerAccountNumber,
                salesOrderNumber,
                unitSerial,
                warrantyItemGuid,
                descriptionOfFailure,
                claimOrderSummaryPoNumber,
                unitHomeOwnerLastName
            )
            searchSubmitted = true
        } else {
            viewModel.loadBillOfMaterials()
            addSearchFragment()
        }
    }

    /**
     * Each observer ignores null values except the save-error one, which passes its throwable
     * straight to showErrorDialog.
     */
    private fun observeViewModel() {
        viewModel.getMultipleItemsFound().observe(this) {
            it?.let { showOrdersList() }
        }

        viewModel.getEligiblePartsFound().observe(this) {
            it?.let {
                addEligiblePartsFragment()
            }
        }

        viewModel.getToolbarTitle().observe(this) {
            it?.let { title ->
                setToolbarTitle(title)
            }
        }

        viewModel.getSaveSuccess().observe(this) {
            it?.let { navigateToWarrantyClaim() }
        }

        viewModel.getSaveError().observe(this) { throwable ->
            showErrorDialog(throwable)
        }
    }

    private fun setupToolbar() {
        toolbar = findViewById(toolbarId)
        setToolbar(toolbar)
        setupDrawer(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_backward)
    }

    private fun showErrorDialog(throwable: Throwable) {
        KoinJavaComponent.get<LoadingIndicator>(LoadingIndicator::class.java).hide(this)
        // Both the OK button and any dismissal call finish, so a save error always ends this
        // activity; the dialog title is the throwable's message.
        MaterialDialog(this)
            .title(text = throwable.message)
            .negativeButton(R.string.ok) { finish() }
            .cornerRadius(res = R.dimen.dialog_corner_radius)
            .onDismiss { finish() }
            .show()
    }

    private fun setToolbarTitle(toolBarTitle: String) {
        showTitle(toolBarTitle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appContext = this
        setupToolbar()
        readIntentArguments()
        observeViewModel()
    }

    override fun getToolbarId(): Int =
        R.id.activity_main_toolbar_2

    /**
     * Clears showCart and hides the cart item; onCreateOptionsMenu calls it after the superclass
     * call.
     */
    fun hideMenuItem() {
        showCart = false
        cartItem.isVisible = false
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        hideMenuItem()
        return true
    }

    /**
     * While the back stack has entries, Back pops one of them. It only falls back to the default
     * behaviour, which leaves the activity, when the stack is empty.
     */
    override fun onBackPressed() {
        val transaction = supportFragmentManager.beginTransaction()
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            transaction.commit()
        } else {
            super.onBackPressed()
        }
    }

    override fun updateLoginState(validUser: Boolean?) {}

    companion object {
        /**
         * Builds an intent with no extras, which sends readIntentArguments down the search path.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ListOfOrdersActivity::class.java)
        }

        /**
         * The bundle keys must match the ones read in readIntentArguments; itemGuid is stored
         * under warrantyItemGuid and homeOwnerLastName under unitHomeOwnerLastName.
         */
        @Suppress("LongParameterList")
        fun createIntentWithDetails(
            context: Context,
            branchId: String,
            customerAccountNumber: String,
            salesOrderNumber: String,
            unitSerial: String,
            itemGuid: String,
            failedPartModelNumber: String?,
            descriptionOfFailure: String?,
            homeOwnerLastName: String
        ): Intent {
            val intent = Intent(context, ListOfOrdersActivity::class.java)
            val bundle = Bundle().apply {
                putString("branchId", branchId)
                putString("customerAccountNumber", customerAccountNumber)
                putString("salesOrderNumber", salesOrderNumber)
                putString("unitSerial", unitSerial)
                putString("warrantyItemGuid", itemGuid)
                putString("failedPartModelNumber", failedPartModelNumber)
                putString(
                    "descriptionOfFailure",
                    descriptionOfFailure
                )
                putString("unitHomeOwnerLastName", homeOwnerLastName)
            }
            intent.putExtra("intentForListOfOrdersActivity", bundle)
            return intent
        }
    }
}
