/*
 * Prefills the guest form from the activity-scoped DalratroUnauthorizedViewModel and copies the
 * trimmed inputs back into it on each click before calling checkIn. Loading, the check-in outcome
 * and the switch to the signed-in flow all arrive through LiveData that is observed with the
 * view's lifecycle. The flow here is guest input, then view model fields, then the check-in
 * result, then the message and the button state.
 */
package com.dalratro.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.controller.LoadingIndicator
import com.dalratro.presentation.activities.DalratroPickupActivity
import com.dalratro.presentation.viewmodel.DalratroUnauthorizedViewModel
import com.es.CEdev.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Check-in for pickup without an account (or without online ordering): the user gives a name,
 * company, phone and email, and says whether they pick up an order (by its number) or come to
 * place one. A signed-in user with orders at the branch is sent to the signed-in check-in instead.
 */
class DalratroUnauthorizedPickupFragment : Fragment() {

    private val viewModel: DalratroUnauthorizedViewModel by sharedViewModel()
    private val spinner: LoadingIndicator by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_dalratro_unauthorized_pickup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val nameInput = view.findViewById<EditText>(R.id.dalratro_guest_name)
        val companyInput = view.findViewById<EditText>(R.id.dalratro_guest_company)
        val phoneInput = view.findViewById<EditText>(R.id.dalratro_guest_phone)
        val emailInput = view.findViewById<EditText>(R.id.dalratro_guest_email)
        val pickupBox = view.findViewById<CheckBox>(R.id.dalratro_guest_pickup_order)
        val orderNumberInput = view.findViewById<EditText>(R.id.dalratro_guest_order_number)
        val placeOrderBox = view.findViewById<CheckBox>(R.id.dalratro_guest_place_order)
        val messageView = view.findViewById<TextView>(R.id.dalratro_guest_message)
        val checkInButton = view.findViewById<Button>(R.id.dalratro_guest_check_in_button)

        // Set once when the view is created and not observed, so a later change to branchName does
        // not show here.
        view.findViewById<TextView>(R.id.dalratro_guest_branch).text = viewModel.branchName
        // Each emission overwrites whatever the user has typed in the field.
        viewModel.fullNameLiveData.observe(viewLifecycleOwner) { nameInput.setText(it) }
        viewModel.companyNameLiveData.observe(viewLifecycleOwner) { companyInput.setText(it) }
        viewModel.phoneNumberLiveData.observe(viewLifecycleOwner) { phoneInput.setText(it) }
        // Starts the signed-in pickup activity and finishes this one, so Back does not return to
        // the guest form.
        viewModel.isAuthorizedLiveData.observe(viewLifecycleOwner) { hasOrders ->
            if (hasOrders) {
                startActivity(DalratroPickupActivity.createIntent(requireContext()))
                activity?.finish()
            }
        }
        viewModel.checkInLoadingLiveData.observe(viewLifecycleOwner) { loading ->
            if (loading) spinner.show(requireActivity()) else spinner.hide(requireActivity())
        }
        // True shows the checked-in text and disables the button so the guest cannot check in
        // twice; false shows the failure text and leaves the button on for a retry.
        viewModel.hasOrdersLiveData.observe(viewLifecycleOwner) { checkedIn ->
            messageView.text = getString(if (checkedIn) R.string.dalratro_guest_checked_in else R.string.dalratro_pickup_check_in_failed)
            messageView.visibility = View.VISIBLE
            checkInButton.isEnabled = !checkedIn
        }

        // All fields are copied on each click, so the view model holds exactly what is on screen
        // when checkIn runs.
        checkInButton.setOnClickListener {
            viewModel.fullName = nameInput.text.toString().trim()
            viewModel.companyName = companyInput.text.toString().trim()
            viewModel.phoneNumber = phoneInput.text.toString().trim()
            viewModel.setEmail(emailInput.text.toString().trim())
            viewModel.pickupOrder.selected = pickupBox.isChecked
            // The order number is copied even when the pickup box is unchecked.
            viewModel.pickupOrder.poNumber = orderNumberInput.text.toString().trim()
            // Reads the phone number assigned above, so that assignment must come first; the phone
            // serves as the contact id for both choices.
            viewModel.pickupOrder.contactId = viewModel.phoneNumber
            viewModel.placeOrder.selected = placeOrderBox.isChecked
            viewModel.placeOrder.contactId = viewModel.phoneNumber
            viewModel.checkIn()
        }
    }

    companion object {
        fun newInstance(): DalratroUnauthorizedPickupFragment = DalratroUnauthorizedPickupFragment()
    }
}
