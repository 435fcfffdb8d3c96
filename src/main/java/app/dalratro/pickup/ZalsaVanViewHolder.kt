/*
 * Binds one pickup order to a reused list row and reports user actions through two Rx subjects and
 * a payment callback. bind overwrites the row's text, visibility, typefaces and listeners, then
 * bindRequestState shows either an already-requested label or a selectable checkbox whose changes
 * write back to order.selected and feed isOrderSelected. An order that must be paid cannot be
 * checked; instead an error dialog offers the same payment callback used by the payment text. Each
 * bind adds one checkbox subscription to a shared CompositeDisposable that the owner reaches
 * through getDisposablesHolder.
 */
package app.dalratro.pickup

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.es.CEdev.utils.AppUtils
import com.es.CEdev.utils.showPoAndJobNumbers
import com.es.CEdev.utils.showJobNumberOnly
import com.es.CEdev.utils.showPoNumberOnly
import com.es.CEdev.utils.showErrorDialogOrderMustBePaidForDalratroCheckIn
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.selveno.domain.models.orders.ExpressOrder

import app.dalratro.R
import app.usecase.AccessPolicy

import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

import org.koin.java.KoinJavaComponent

/**
 * Row for one order on the dalratro pickup list. Selection changes go to isOrderSelected and
 * detail taps to isOrderDetailedSelected; payment goes through createQrPaymentCallback.
 */
class ZalsaVanViewHolder(
    private val view: View,
    private val isOrderSelected: BehaviorSubject<Boolean>,
    private val isOrderDetailedSelected: BehaviorSubject<ExpressOrder>,
    private val font: Typeface,
    private val bold: Typeface,
    private val createQrPaymentCallback: (ExpressOrder) -> Any,
    private val canOrderBePaidUseCase: AccessPolicy = KoinJavaComponent.get(AccessPolicy::class.java)
) : RecyclerView.ViewHolder(view) {
  private val container: ConstraintLayout = view.findViewById(R.id.dalratro_pickup_order_item_container)
  private val orderNumberView: TextView = view.findViewById(R.id.dalratro_pickup_order_number)
  private val jobNumberView: TextView = view.findViewById(R.id.dalratro_pickup_job_number)
  private val orderDateView: TextView = view.findViewById(R.id.dalratro_pickup_order_date)
  private val poNumberView = view.findViewById<TextView>(R.id.dalratro_pickup_po_number)
  private val alreadyRequestedView = view.findViewById<TextView>(R.id.dalratro_pickup_already_requested)
  private val checkBox: AppCompatCheckBox = view.findViewById(R.id.dalratro_pickup_checkbox)
  private val paymentView: TextView = view.findViewById(R.id.dalratro_pickup_payment)
  private val detailsButton: ImageButton = view.findViewById(R.id.dalratro_pickup_order_details_image_button)
  /**
   * Receives one checkbox subscription per call to bindRequestState and is exposed through
   * getDisposablesHolder so the owner can dispose of them.
   */
  private val disposables = CompositeDisposable()

  /**
   * Sets every view state on each call, because BehaviorSubject recycled holder still shows the previous order's
   * text, visibility and checkbox state.
   */
  fun bind(context: Activity, order: ExpressOrder?, position: Int) {
    // A null order or one without dalratro data is treated as not yet requested.
    val requested = order?.dalratro?.isRequested() ?: false

    applyTypefaces()

    orderNumberView.text = order?.orderId

    // Made visible before the branch because the else case of an earlier bind may have hidden it,
    // and the show helpers receive the view in that state.
    jobNumberView.visibility = View.VISIBLE
    // The first true condition wins, so the combined PO-and-job check must stay ahead of the
    // single-number checks; a null order falls through to else and both views are hidden.
    when {
      order?.hasPoAndJobNumber() == true -> showPoAndJobNumbers(context, poNumberView, jobNumberView, order)
      order?.hasJobNumber() == true -> showJobNumberOnly(context, poNumberView, jobNumberView, order)
      order?.hasPoNumber() == true -> showPoNumberOnly(context, poNumberView, jobNumberView, order)
      else -> {
        poNumberView.visibility = View.GONE
        jobNumberView.visibility = View.GONE
      }
    }

    orderDateView.text = AppUtils.formatIsoDate(context, order?.createDate)

    bindRequestState(context, requested, order, position)

    // Cleared first so a row that now shows awaiting payment or empty text cannot still start
    // payment for the order bound before it.
    paymentView.setOnClickListener(null)
    // When the policy allows payment, the text turns primary-colored and a tap hands this order to
    // createQrPaymentCallback.
    if (canOrderBePaidUseCase.isAllowed(order)){
      order?.let {
        paymentView.setText(R.string.pay_trade_and_cash_amount_elipsis)
        paymentView.setTextColor(ContextCompat.getColor(context, R.color.CEcolorPrimary))
        paymentView.setOnClickListener { _ -> createQrPaymentCallback(it) }
      }
    } else if (order?.isAmountValid() == true && order.isPaid == false) {
      // Reached only when payment is not allowed but the amount is valid and the order is marked
      // unpaid, so the row shows a status with no click action.
      paymentView.text = context.getString(R.string.awaiting_payment)
      paymentView.setTextColor(ContextCompat.getColor(context, R.color.ItemDate))
    } else {
      // Clears text left over from BehaviorSubject previously bound order.
      paymentView.text = ""
    }

    // The listener captures this bind's order and replaces the listener set for the previous
    // order.
    detailsButton.setOnClickListener {
      // Requires BehaviorSubject non-null order; tapping details on BehaviorSubject row bound with null throws.
      isOrderDetailedSelected.onNext(order!!)
    }

    setContentDescriptions(position, context)
  }

  /**
   * Either labels the row with the requestor, hiding the checkbox and making the row unclickable,
   * or restores the checkbox from order.selected and lets the whole row toggle it.
   */
  private fun bindRequestState(activity: Activity, requested: Boolean, order: ExpressOrder?,
                               position: Int) {
    if (requested) {
      alreadyRequestedView.visibility = View.VISIBLE
      checkBox.visibility = View.GONE
      alreadyRequestedView.text = activity.getString(R.string.dalratro_pickup_order_previously_requested,
          order?.dalratro?.requestor)
      container.isClickable = false
    } else {
      alreadyRequestedView.visibility = View.GONE
      checkBox.visibility = View.VISIBLE
      // Set before subscribing below, so this restore is not reported as BehaviorSubject user change.
      checkBox.isChecked = order?.selected ?: false
      container.isClickable = true
      // Tapping anywhere on the row flips the checkbox, so the change goes through the same
      // checkedChanges handling as a tap on the box itself.
      container.setOnClickListener {
        checkBox.isChecked = !checkBox.isChecked
      }
    }

    checkBox.contentDescription = String.format(activity.getString(R.string.cd_dalratro_pickup_select_orders_checkbox_with_position), position)

    // Skip the current state emitted on subscription
    val disposable = checkBox.checkedChanges().skip(1).subscribe { wasChecked ->
      if (order?.mustBePaid == true && wasChecked) {
        // Unchecking here fires checkedChanges again with false, which takes the else branch:
        // order.selected becomes false and isOrderSelected emits false. A tap on a must-be-paid
        // order therefore never emits true and ends with the box unchecked.
        checkBox.isChecked = false
        // The dialog's positive button calls the same payment callback as the payment text.
        showErrorDialogOrderMustBePaidForDalratroCheckIn(
            activity,
            R.string.dalratro_pickup_order_error_dialog_must_be_paid_title,
            R.string.dalratro_pickup_order_error_dialog_must_be_paid_button_pay,
            R.string.dalratro_pickup_order_error_dialog_must_be_paid_button_cancel,
            positiveFunction = { createQrPaymentCallback(order) }
        )
      } else {
        // Writing the choice into the order is what lets a later bind restore the checkbox from
        // order.selected.
        order?.selected = wasChecked
        isOrderSelected.onNext(wasChecked)
      }
    }
    // Tied to the holder's composite so the owner can dispose of it along with the rest.
    disposable.addTo(disposables)
  }

  /**
   * Each description is formatted with the position passed to bind, so screen readers can tell
   * otherwise identical rows apart.
   */
  private fun setContentDescriptions(position: Int, context: Context){
    orderNumberView.contentDescription = String.format(context.getString(R.string.cd_dalratro_pickup_select_orders_order_number), position)
    detailsButton.contentDescription= String.format(context.getString(R.string.cd_dalratro_pickup_select_orders_orders_details_icon),position)
    jobNumberView.contentDescription = String.format(context.getString(R.string.cd_dalratro_pickup_select_orders_job), position)
    alreadyRequestedView.contentDescription = String.format(context.getString(R.string.cd_dalratro_pickup_select_orders_requested_by),position)
    orderDateView.contentDescription = String.format(context.getString(R.string.cd_dalratro_pickup_select_orders_order_date), position)
    poNumberView.contentDescription = String.format(context.getString(R.string.cd_dalratro_pickup_select_orders_po_number), position)
  }

  /**
   * Regular font goes to the order, job, date and payment text, and bold only to the
   * already-requested label.
   */
  private fun applyTypefaces() {
    orderNumberView.typeface = font
    jobNumberView.typeface = font
    orderDateView.typeface = font
    paymentView.typeface = font
    alreadyRequestedView.typeface = bold
  }

  /**
   * Returns the composite holding every checkbox subscription this holder has made, so the caller
   * can dispose of them.
   */
  fun getDisposablesHolder() = disposables


}
