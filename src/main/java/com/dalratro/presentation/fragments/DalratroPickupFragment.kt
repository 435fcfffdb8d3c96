/*
 * Binds the LiveData of the activity-scoped DalratroViewModel to a list, a check-in button and a
 * message view. An order that needs payment starts a QR payment through a separate status view
 * model, and the URL that view model posts is opened with an intent. Check-in builds its request
 * from the view model's state and the nearest branch. A timeout shows a retry dialog wrapped in a
 * Completable, and its subscription lives in disposables until the view is destroyed.
 */
package com.dalratro.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.controller.LoadingIndicator
import app.dalratro.DalratroCheckInRequest
import app.dalratro.DalratroPickupModel
import app.ui.adapter.ExpressOrderAdapter
import app.ui.nav.ListItemBinder
import com.dalratro.presentation.dialogs.DalratroNotificationTypeErrorDialogFragment
import com.dalratro.presentation.viewmodel.DalratroStatusViewModel
import com.dalratro.presentation.viewmodel.DalratroViewModel
import com.es.CEdev.R
import dalratro.domain.NearestBranchProvider
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.java.KoinJavaComponent

/**
 * The signed-in user's orders ready at the nearest branch: the user picks the orders, gives the
 * vehicle and where it is parked and how to be told, then checks in. The list and its state come
 * from the host activity's DalratroViewModel.
 */
class DalratroPickupFragment : Fragment() {

    /**
     * Scoped to the host activity, so the orders and picks outlive this fragment's view and are
     * shared with the activity's other fragments.
     */
    private val viewModel: DalratroViewModel by sharedViewModel()
    private val spinner: LoadingIndicator by inject()
    private val nearestBranch: NearestBranchProvider by inject()
    private val disposables = CompositeDisposable()
    // Pays an order that must be paid before pickup; the payment page opens from its link.
    private val paymentViewModel by lazy(LazyThreadSafetyMode.NONE) { DalratroStatusViewModel.create(requireActivity()) }

    private lateinit var list: RecyclerView
    private lateinit var checkInButton: Button
    private lateinit var messageView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_dalratro_pickup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list = view.findViewById(R.id.dalratro_pickup_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        checkInButton = view.findViewById(R.id.dalratro_check_in_button)
        messageView = view.findViewById(R.id.dalratro_pickup_message)
        checkInButton.setOnClickListener { checkIn() }

        // Each emission builds a new adapter in showItems and brings the list back in place of the
        // message.
        viewModel.itemsLiveData.observe(viewLifecycleOwner) { showItems(it) }
        viewModel.canCheckInLiveData.observe(viewLifecycleOwner) { checkInButton.isEnabled = it }
        // Only false acts here; true leaves the screen to the items observer.
        viewModel.hasOrdersLiveData.observe(viewLifecycleOwner) { hasOrders ->
            if (!hasOrders) {
                showMessage(getString(R.string.dalratro_pickup_no_orders))
            }
        }
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { loading ->
            if (loading) spinner.show(requireActivity()) else spinner.hide(requireActivity())
        }
        // Null messages are skipped, so a cleared message does not blank the screen.
        viewModel.statusMessageLiveData.observe(viewLifecycleOwner) { message -> message?.let { showMessage(it) } }
        viewModel.noPickupLiveData.observe(viewLifecycleOwner) { noPickup ->
            if (noPickup) {
                showMessage(getString(R.string.dalratro_pickup_check_in_failed))
            }
        }
        // Hides the spinner that the order click showed before the payment request, then opens the
        // payment URL through the intent that ListItemBinder builds.
        paymentViewModel.qrPaymentLiveData.observe(viewLifecycleOwner) { url ->
            spinner.hide(requireActivity())
            startActivity(KoinJavaComponent.get(ListItemBinder::class.java).createUrlIntent(url))
        }
        // Each true emission opens a new dialog and adds its subscription: completion loads the
        // orders again, and an error finishes the activity.
        viewModel.timedOutLiveData.observe(viewLifecycleOwner) { timedOut ->
            if (timedOut) {
                // Retry loads the orders again; the other button leaves the screen.
                disposables.add(
                    Completable.create { emitter -> RetryTimeoutFragment.show(requireActivity(), parentFragmentManager, emitter) }
                        .subscribe({ viewModel.loadDalratroOrders() }, { activity?.finish() })
                )
            }
        }
    }

    private fun showItems(items: List<DalratroPickupModel>) {
        // Read on each update; with no nearest branch, the adapter gets an empty phone and the
        // payment gets an empty branch id.
        val branch = nearestBranch.getNearestBranch()
        list.adapter = ExpressOrderAdapter(
            requireActivity(),
            items,
            viewModel.branchName,
            branch?.primaryPhone ?: "",
            viewModel.dayHours,
            viewModel.formattedHours,
            true
        ) { order ->
            spinner.show(requireActivity())
            paymentViewModel.startQrPaymentForExpressOrder(order, branch?.branchId ?: "")
        }
        list.visibility = View.VISIBLE
        messageView.visibility = View.GONE
    }

    /**
     * Hides the check-in button as well; showItems makes the list visible again but leaves the
     * button's visibility as it is.
     */
    private fun showMessage(message: String) {
        messageView.text = message
        messageView.visibility = View.VISIBLE
        list.visibility = View.GONE
        checkInButton.visibility = View.GONE
    }

    private fun checkIn() {
        // A chosen notification that is not confirmed, or an extra order without a valid phone,
        // must be fixed first.
        if (viewModel.requiresAction()) {
            DalratroNotificationTypeErrorDialogFragment.createDialog(requireContext(), parentFragmentManager)
            return
        }
        // The vehicle type and location come from the header that the view model holds; the order
        // list and notification types are read at the moment of the click.
        val vehicle = viewModel.getHeaderInfo()
        viewModel.checkIn(
            DalratroCheckInRequest(
                nearestBranch.getNearestBranch()?.branchId ?: "",
                viewModel.fullName,
                viewModel.userEmail,
                null,
                viewModel.regionCode,
                vehicle.vehicleType,
                vehicle.vehicleLocation,
                viewModel.getOrders(),
                viewModel.orderData?.notificationTypes
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes the retry dialog subscription with the view. clear keeps the container usable
        // for the next view of the same fragment.
        disposables.clear()
    }

    companion object {
        fun newInstance(): DalratroPickupFragment = DalratroPickupFragment()
    }
}
