/*
 * Shows a payment summary: on each resume it asks the view model for the summary by id, shows the
 * total text and a list of orders, and on submit gets a hosted form token and opens it in a web
 * page. The view model does all loading; the fragment observes its streams from onViewCreated
 * onward and reacts. A shared loading indicator is shown before a request and hidden by whichever
 * result or error callback ends it. Guest users get an email field that is checked while typing
 * and again by the view model on submit.
 */
package com.elvevo.presentation.paymentsummary

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.es.CEdev.customViews.ErrorDialogFragment
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.framework.BaseNavActivity as Frame
import com.es.CEdev.utils.AppUtils
import com.elvevo.presentation.webpage.WebViewActivity
import com.selveno.domain.models.orders.ExpressOrder
import app.controller.LoadingIndicator
import app.payment.model.Order
import app.ui.nav.NavigationActions
import app.orders.ui.OrderListAdapter
import com.elvevo.ui.R
import com.elvevo.ui.databinding.PaymentSummaryBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Create it through newInstance, because onViewCreated throws when the summary id is missing from
 * its arguments. The host activity must be a BaseNavActivity, since the loader and back button
 * cast to it.
 */
class PaymentSummaryFragment : BaseFragment() {

    private val viewModel: PaymentSummaryViewModel by viewModel()
    private val loadingHelper: LoadingIndicator by inject()

    private val navigator : NavigationActions by inject()
    private lateinit var binding: PaymentSummaryBinding
    private lateinit var rootView: View
    /**
     * Set by onOrdersLoaded and held until the ecommerce check answers. While it is null, both
     * check callbacks show nothing.
     */
    private var orders: List<Order>? = null
    /**
     * Mirrors the view model's guest flag. onSubmitClicked reads it to decide whether the typed
     * email goes through server validation.
     */
    private var guestUserOnly = false
    private lateinit var paymentSummaryId: String
    private var standaloneFlow = false


    override fun getLayoutId(): Int =
        R.layout.payment_summary

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the view model for the fragment's own lifecycle events, not those of its view.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PaymentSummaryBinding.inflate(inflater, container, false)
        rootView = binding.root
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the web page, so the summary reloads
        // each time. paymentSummaryId is already set because onViewCreated runs before onResume.
        viewModel.loadPaymentSummary(paymentSummaryId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        paymentSummaryId = arguments?.getString("payment_summary_id")
                ?: throw IllegalArgumentException("payment_summary_id not passed")
        standaloneFlow = arguments?.getBoolean("payment_standalone_flow")
                ?: throw IllegalArgumentException("payment_standalone_flow not passed")

        // Every result or error callback below hides this loader. Any new stream that ends a
        // request must also call hide, or the indicator stays up.
        loadingHelper.show(activity as Frame)

        with(viewModel) {
            addEmailWatcher()

            binding.submitButton.setOnClickListener(::onSubmitClicked)
            binding.backButton.setOnClickListener(::onBackClicked)

            hostedFormToken.observe(viewLifecycleOwner, ::onWebPageUrlReceived)
            hostedFormTokenError.observe(viewLifecycleOwner, ::onGenericError)
            regionCodeMissing.observe(viewLifecycleOwner, ::onBranchNotSet)
            order.observe(viewLifecycleOwner, ::onOrderLoaded)
            orderError.observe(viewLifecycleOwner, ::onOrderLoadFailed)
            // Inside with, orders resolves to the view model's stream, because the with receiver
            // wins over the fragment's own orders field of the same name.
            orders.observe(viewLifecycleOwner, ::onOrdersLoaded)
            ecommerceCheck.observe(viewLifecycleOwner, ::onEcommerceFlagLoaded)
            ecommerceCheckError.observe(viewLifecycleOwner, ::onEcommerceFlagError)
            totalAmount.observe(viewLifecycleOwner, ::onSummaryTextLoaded)
            ordersError.observe(viewLifecycleOwner, ::onQrCodeLoadFailed)
            guestUser.observe(viewLifecycleOwner, ::onGuestUserChanged)
            lastUsedEmail.observe(viewLifecycleOwner, ::onEmailPrefilled)
            isEmailValid.observe(viewLifecycleOwner, ::onEmailValidated)
            emailValidationError.observe(viewLifecycleOwner, ::onEmailCheckFailed)
        }
    }

    private fun onOrderLoaded(order: ExpressOrder) {
        loadingHelper.hide()
        openOrderDetails(order)
    }

    private fun onOrderLoadFailed(error: Throwable) {
        loadingHelper.hide()
        showGenericError()
    }

    /**
     * Stores the list and starts the ecommerce check instead of drawing the rows now. Whether rows
     * get actions depends on that answer, which arrives in onEcommerceFlagLoaded or
     * onEcommerceFlagError.
     */
    private fun onOrdersLoaded(orders: List<Order>) {
        this.orders = orders
        viewModel.checkEcommerce()
    }

    /**
     * Builds a new layout manager and adapter on each call. Row clicks go to onOrderInfoClicked.
     */
    private fun showOrders(orders: List<Order>, showActions: Boolean) {
        val recyclerview = binding.ordersList
        recyclerview.layoutManager = LinearLayoutManager(activity)
        val adapter = OrderListAdapter(orders, ::onOrderInfoClicked, showActions)
        recyclerview.adapter = adapter
    }

    private fun addEmailWatcher() {
        binding.emailInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val input = s.toString()
                // Blank input counts as acceptable and keeps submit enabled. Only non-blank text
                // that fails isValidEmail disables it: "abc" shows the error and disables the
                // button, while "" clears the error and enables it.
                if (input.isNotBlank() && !AppUtils.isValidEmail(input)) {
                    binding.submitButton.isEnabled = false
                    showEmailInvalidError()
                } else {
                    clearEmailError()
                    binding.submitButton.isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun showEmailInvalidError() {
        binding.emailInput.error = getString(R.string.invalid_email_address)
    }

    private fun showEmailError() {
        binding.emailInput.error = getString(R.string.email_address_check_error)
    }

    private fun showErrorDialog(errorMessage: String) {
        // Returns without showing anything when the fragment has no context or fragment manager.
        val context = this.context ?: return
        val fragmentManager = this.fragmentManager ?: return
        val positiveButtonText = context.getString(R.string.fragment_scan_qr_payment_error_dialog_button_text)
        // Closing the dialog finishes the hosting activity
        val callback = activity?.let { it::finish }
        ErrorDialogFragment.create(
            fragmentManager = fragmentManager,
            title = errorMessage,
            highlightedButtonText = positiveButtonText,
            onClick = callback
        )
    }

    private fun showGenericError() {
        val message = getString(R.string.error_generic)
        showErrorDialog(message)
    }

    private fun showQrCodeApiError() {
        val message = getString(R.string.payment_summary_qr_code_api_error_dialog_title)
        showErrorDialog(message)
    }

    private fun showBranchNotSetError() {
        val context = this.context ?: return
        val fragmentManager = this.fragmentManager ?: return

        val message = getString(R.string.payment_summary_branch_not_set_error_dialog_title)
        val positiveButtonText = context.getString(R.string.fragment_scan_qr_payment_error_dialog_button_text)

        // Unlike showErrorDialog, the trailing lambda passed here opens the branch lookup screen
        // instead of finishing the activity.
        ErrorDialogFragment.create(
                fragmentManager = fragmentManager,
                title = message,
                highlightedButtonText = positiveButtonText

        ) {
            launchStoreLookupActivity()
        }
    }

    private fun clearEmailError() {
        binding.emailInput.error = null
    }

    private fun onOrderInfoClicked(order: Order) {
        loadingHelper.show(activity as Frame)
        // The result comes back through the order or orderError observers, and both hide the
        // loader.
        viewModel.loadOrder(order.orderId, order.customerId)
    }

    private fun openOrderDetails(order: ExpressOrder) {
        val context = context ?: return
        navigator.openDetail(context, order)
    }

    private fun launchStoreLookupActivity() {
        val intent = navigator.intentToCustomer(requireContext())
        // Keys and values are plain strings that the receiving screen must read with exactly the
        // same spelling.
        intent.putExtra("currentFragment", "branchLookup")
        intent.putExtra("branchLookupModeKey", "branchLookupChangeBranch")
        intent.putExtra("closeOnResultKey", true)
        startActivity(intent)
    }


    private fun onEcommerceFlagLoaded(isUserECommerceAndNotWebOnly: Boolean) {
        loadingHelper.hide()
        // Rows get action buttons only when the check returned true.
        orders?.let { orders -> showOrders(orders, isUserECommerceAndNotWebOnly) }
    }

    private fun onEcommerceFlagError(error: Throwable) {
        loadingHelper.hide()
        // On failure the orders are still listed, but without actions.
        orders?.let { orders -> showOrders(orders, false) }
    }

    private fun onSummaryTextLoaded(text: String?) {
        loadingHelper.hide()
        // A null text keeps whatever is already shown, yet the loader is still hidden.
        if (text != null) {
            binding.summaryText.text = text
        }
    }

    private fun onQrCodeLoadFailed(error: Throwable) {
        loadingHelper.hide()
        showQrCodeApiError()
    }

    private fun onGuestUserChanged(isGuest: Boolean) {
        guestUserOnly = isGuest
        binding.guestSection.visibility = if (isGuest) View.VISIBLE else View.GONE
    }

    private fun onEmailPrefilled(email: String) {
        binding.emailInput.setText(email)
    }

    private fun onEmailValidated(isEmailValid: Boolean) {
        if (isEmailValid) {
            clearEmailError()
            // Sends the validated email with the token request. Non-guests use the no-argument
            // form in onSubmitClicked.
            viewModel.requestHostedFormToken(binding.emailInput.text.toString())
        } else {
            loadingHelper.hide()
            showEmailInvalidError()
        }
    }

    private fun onEmailCheckFailed(error: Throwable) {
        loadingHelper.hide()
        showEmailError()
    }

    /**
     * Ends a submit by opening the hosted form page. The token is then cleared so the last value
     * is not delivered again to a later observer, which would reopen the page. The null check
     * skips emissions that carry no URL.
     */
    private fun onWebPageUrlReceived(url: String?) {
        if (url != null) {
            loadingHelper.hide()
            context?.let {
                val intent = WebViewActivity.createIntent(it, url, standaloneFlow)
                startActivity(intent)
            }

            viewModel.clearHostedFormToken()
        }
    }

    private fun onGenericError(error: Throwable) {
        loadingHelper.hide()
        showGenericError()
    }

    private fun onBranchNotSet(isBranchSet: Boolean) {
        // Acts only on false. A true value leaves the loader as it is.
        if (!isBranchSet) {
            loadingHelper.hide()
            showBranchNotSetError()
        }
    }

    private fun onSubmitClicked(view: View) {
        loadingHelper.show((activity as Frame))

        // Only guests who typed something are checked by the view model first. A guest with a
        // blank field goes straight to the token request, without an email.
        if (guestUserOnly && binding.emailInput.text?.isNotBlank() == true) {
            viewModel.validateEmail(binding.emailInput.text.toString())
        } else {
            viewModel.requestHostedFormToken()
        }
    }

    private fun onBackClicked(view: View) {
        (activity as Frame).onBackPressed()
    }

    companion object Factory {
        private val TAG = PaymentSummaryFragment::class.java.simpleName
        /**
         * Writes the two argument keys that onViewCreated reads. The key strings must stay
         * identical in both places.
         */
        fun newInstance(paymentSummaryId: String, standaloneFlow: Boolean): PaymentSummaryFragment {
            val fragment = PaymentSummaryFragment()

            val bundle = Bundle()
            bundle.putString("payment_summary_id", paymentSummaryId)
            bundle.putBoolean("payment_standalone_flow", standaloneFlow)
            fragment.arguments = bundle

            return fragment
        }

    }
}
