/*
 * Runs a chain of dialogs for a set of card orders and reports the outcome to a caller's
 * SingleObserver<Boolean>. onCreate reads the orders and the PO flag from arguments and opens the
 * options dialog. From there the user either goes through check-in validation to a pickup screen,
 * cancels the pickup, or closes the flow. Order clicks from that dialog travel through
 * orderClickSubject to the view model, whose result or error LiveData opens the order detail or
 * simply ends the flow. A completed cancellation passes true to the observer, and every other path
 * that dismisses passes false.
 */
package com.dalratro.presentation.fragments

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import app.config2.AppConfig
import app.ui.nav.NavigationActions
import app.dalratro.DalratroCardOrder
import com.dalratro.presentation.activities.DalratroPickupActivity
import com.dalratro.presentation.activities.DalratroUnauthorizedPickupActivity
import com.dalratro.presentation.dialogs.DialogCallback
import com.dalratro.presentation.dialogs.DalratroOptionsDialogFragment
import com.dalratro.presentation.viewmodel.ExpressOrderViewModel
import com.selveno.domain.models.orders.ExpressOrder
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.java.KoinJavaComponent

class DalratroOptionsFragment : BaseMessageFragment() {

    /**
     * Filled in onCreate from the "dalratro_orders" argument and read by the options dialog and
     * the cancel step, so it must not be touched before onCreate.
     */
    private lateinit var orders: ArrayList<DalratroCardOrder>
    /**
     * Sent with every order request made in onOrderClicked.
     */
    private var isPoOrder = false
    private val viewModel: ExpressOrderViewModel by viewModel()
    /**
     * Handed to the options dialog as its click channel. As a BehaviorSubject it replays its
     * latest order to a new subscriber, so a click emitted before onActivityCreated subscribes is
     * still delivered.
     */
    private val orderClickSubject: io.reactivex.rxjava3.subjects.BehaviorSubject<DalratroCardOrder> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    /**
     * Set by newInstance right after show(). If the fragment is created any other way it stays
     * null, and then each ?.onSuccess call does nothing.
     */
    private var validationObserver2: SingleObserver<Boolean>? = null

    /**
     * Every branch that starts DalratroPickupActivity also dismisses this fragment. The
     * unauthorized branch leaves it open and passes nothing to validationObserver2.
     */
    private fun navigateToPickup(context: Context, isGuestCheckInEnabled: Boolean) {
        if (isGuestCheckInEnabled) {
            // With guest check-in on, the full pickup screen opens only for a user who is both
            // authenticated and e-commerce; anyone else gets the unauthorized pickup screen.
            if (viewModel.isUserAuthenticated && viewModel.isUserECommerce) {
                context.startActivity(DalratroPickupActivity.createIntent(context))
                validationObserver2?.onSuccess(false)
                dismiss()
            } else {
                context.startActivity(DalratroUnauthorizedPickupActivity.createIntent(context))
            }
        } else {
            context.startActivity(DalratroPickupActivity.createIntent(context))
            validationObserver2?.onSuccess(false)
            dismiss()
        }
    }

    private fun sendExpressOrder(expressOrder: ExpressOrder) {
        val context = context
        if (context != null) {
            // Opens the order detail through the NavigationActions instance fetched from Koin at
            // call time.
            KoinJavaComponent.get<NavigationActions>(NavigationActions::class.java).openDetail(context, expressOrder)
        } else {
            validationObserver?.onError(Throwable("The context is null"))
        }
    }

    /**
     * Receives values from viewModel.orderResult. It hides the spinner started in onOrderClicked,
     * opens the detail and then ends the flow with false.
     */
    private fun onExpressOrderLoaded(order: ExpressOrder?) {
        spinner.hide()
        sendExpressOrder(order as ExpressOrder)
        validationObserver2?.onSuccess(false)
        dismiss()
    }

    /**
     * Any error from the order request ends the flow with false, as success does, but without
     * opening the detail.
     */
    private fun onExpressOrderError(e: Throwable) {
        spinner.hide()
        validationObserver2?.onSuccess(false)
        dismiss()
    }

    private fun onOrderClicked(order: DalratroCardOrder) {
        val activity = activity
        if (activity != null) {
            // The spinner is shown only when the fragment is attached; onExpressOrderLoaded or
            // onExpressOrderError hides it once the view model answers.
            spinner.show(activity)
        }
        viewModel.requestOrder(order, isPoOrder)
    }

    private fun setValidationObserver(validationObserver: SingleObserver<Boolean>) {
        validationObserver2 = validationObserver
    }

    private fun showCancelDalratroPickup() {
        val fm = fragmentManager

        if (fm != null) {
            // The cancellation covers every order at once: orders with ids A and B give the list
            // [A, B].
            val ids = ArrayList(orders.map { it.orderId })
            // Only this observer's onComplete reports true, meaning the pickup was cancelled; an
            // error reports false.
            val observer = object : CompletableObserver {
                override fun onComplete() {
                    validationObserver2?.onSuccess(true)
                    dismiss()
                }

                override fun onError(e: Throwable) {
                    validationObserver2?.onSuccess(false)
                    dismiss()
                }

                override fun onSubscribe(d: Disposable) {
                    // Stored in the shared disposables so that onDestroy disposes a pending cancel
                    // request.
                    disposables.add(d)
                }
            }
            CancelDalratroPickupFragment.create(ids, observer, parentFragmentManager)
        } else {
            // Without a fragment manager no cancel dialog can be shown, so the flow ends with
            // false.
            validationObserver2?.onSuccess(false)
            dismiss()
        }
    }

    private fun showOptionsDialog() {
        val fm = parentFragmentManager

        if (fm != null) {
            DalratroOptionsDialogFragment.newInstance(
                object : DialogCallback {
                    // Each dialog choice leads to one step: declining goes to check-in validation,
                    // confirming goes to cancellation, and cancelling ends the flow with false.
                    override fun onDeclined() {
                        showCheckInValidation()
                    }

                    override fun onConfirmed() {
                        showCancelDalratroPickup()
                    }

                    override fun onCancel() {
                        validationObserver2?.onSuccess(false)
                        dismiss()
                    }
                },
                fm,
                orders,
                orderClickSubject
            )
        }
    }

    fun showCheckInValidation() {
        val fm = parentFragmentManager

        if (fm != null) {
            CheckInValidationFragment.newInstance(object : CompletableObserver {
                override fun onComplete() {
                    // Clearing disposes every subscription in disposables, including the
                    // orderClickSubject one added in onActivityCreated, so later order clicks no
                    // longer reach onOrderClicked.
                    disposables.clear()

                    val ctx = context
                    if (ctx != null) {
                        // AppConfig.loggingEnabled is passed as the guest check-in switch that
                        // navigateToPickup branches on.
                        navigateToPickup(ctx, AppConfig.loggingEnabled)
                    }
                }

                override fun onError(e: Throwable) {
                    validationObserver2?.onSuccess(false)
                    dismiss()
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            }, fm)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both LiveData sources are observed with activityOwner, from the base class, as their
        // lifecycle owner.
        viewModel.orderResult.observe(activityOwner, Observer(this::onExpressOrderLoaded))
        viewModel.error.observe(activityOwner, Observer(this::onExpressOrderError))
        // observeOn moves each click to the main thread before onOrderClicked shows the spinner
        // and calls the view model.
        orderClickSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onOrderClicked)
            .addTo(disposables)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are required. newInstance always sets them, and a fragment created without
        // them throws here.
        val args = arguments ?: throw IllegalArgumentException("Argument object is null")

        orders = args.getSerializable("dalratro_orders") as ArrayList<DalratroCardOrder>
        isPoOrder = args.getBoolean("dalratro_is_po_order")

        // The options dialog opens before the view model observers and the click subscription
        // exist; the subject's replay covers any click made in between.
        showOptionsDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the click subscription and any pending check-in or cancel subscription, then
        // clears the view model.
        disposables.clear()
        viewModel.clear()
    }

    companion object {
        private val TAG: String = DalratroOptionsFragment::class.java.simpleName

        fun newInstance(
            orders: ArrayList<DalratroCardOrder>,
            isPoOrder: Boolean,
            singleObserver: SingleObserver<Boolean>,
            fragmentManager: FragmentManager
        ) = DalratroOptionsFragment().apply {
            arguments = Bundle().apply {
                putSerializable("dalratro_orders", orders)
                putBoolean("dalratro_is_po_order", isPoOrder)
            }
            // show() only commits a transaction, so setValidationObserver on the next line runs
            // before onCreate, and the observer is in place when the dialog chain starts.
            show(fragmentManager, DalratroOptionsFragment.TAG)
            setValidationObserver(singleObserver)
        }
    }
}
