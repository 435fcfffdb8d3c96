/*
 * Binds one RecyclerView row of a pickup screen into one of three states, chosen by the header
 * string resource in the model: a bare header, a vehicle-details form with optional
 * additional-order controls, or a branch header with the day and hours. In the vehicle state,
 * RxBinding streams write edits back into the model and its express order. They also push the
 * checkbox state and confirmed phone numbers into the BehaviorSubjects given to the constructor,
 * and they read the notification-phone subject to prefill the phone field. Every subscription,
 * including the call dialog's, lands in one CompositeDisposable.
 */
package app.dalratro.pickup

import android.app.Activity
import android.graphics.Typeface
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import app.dalratro.DalratroPickupModel
import app.dalratro.ui.R
import order.checkin.ExpressOrderUpdater
import com.dalratro.presentation.dialogs.MakeCallDialogFragment
import com.es.CEdev.customViews.InputText
import com.es.CEdev.utils.FormFieldBase
import com.es.CEdev.utils.SettingsStore
import com.es.CEdev.utils.createDialIntent
import com.es.CEdev.utils.formatPhoneNumber
import com.es.CEdev.utils.AppUtils.isTenDigitNumber as isPhoneValid
import com.es.CEdev.utils.stripPhoneSeparators
import com.jakewharton.rxbinding4.view.focusChanges
import com.jakewharton.rxbinding4.widget.TextViewTextChangeEvent
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.jakewharton.rxbinding4.widget.textChangeEvents

import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo

import org.koin.java.KoinJavaComponent

/**
 * Binds one dalratro pickup row in one of three layout states. Edits flow back into the model and
 * into the BehaviorSubject streams passed in.
 */
class DalratroPickupViewHolder(
    private val view: View,
    private val isAddAdditionalOrderSelected: BehaviorSubject<Boolean>,
    private val updatedAdditionalOrderPhoneNumber: BehaviorSubject<String?>,
    private val updatedNotificationPhoneNumber: BehaviorSubject<String>,
    private val font: Typeface,
    private val boldFont: Typeface,
    private val branchDay: String?,
    private val branchHours: String?,
    private val showAdditionalOrders: Boolean,
) : RecyclerView.ViewHolder(view) {

    /**
     * Views are looked up once, when the holder is built, and reused on every bind.
     */
    private val notifyMissingOrderButton: Button = view.findViewById(R.id.dalratro_notify_missing_order_button)
    private val headerTitle: TextView = view.findViewById(R.id.dalratro_header_title)
    private val vehicleTypeInput: InputText = view.findViewById(R.id.dalratro_vehicle_type)
    private val vehicleLocationInput: InputText = view.findViewById(R.id.dalratro_vehicle_location)
    private val branchDayView: TextView = view.findViewById(R.id.dalratro_branch_day)
    private val branchHoursView: TextView = view.findViewById(R.id.dalratro_branch_hours)
    private val addAdditionalItemsCheckBox: CheckBox = view.findViewById(R.id.dalratro_add_additional_items_checkbox)
    private val additionalOrdersPhoneInput: InputText = view.findViewById(R.id.dalratro_additional_orders_phone_number_input_text)
    private val additionalOrdersPhoneMessage: TextView = view.findViewById(R.id.dalratro_additional_orders_phone_number_message)
    private val additionalOrdersPhoneGroup: Group = view.findViewById(R.id.dalratro_additional_orders_phone_group)
    /**
     * Resolved from Koin when the holder is built; it supplies the default vehicle type and the
     * user's phone number.
     */
    private val pickupStrings: SettingsStore = KoinJavaComponent.get(SettingsStore::class.java)

    /**
     * Collects every subscription made in bind, plus the call dialog's disposable through
     * MakeCallObserver. It is public so that callers can clear or dispose it.
     */
    val disposables = CompositeDisposable()

    // Applies fonts, the phone hint and keyboard options to the views.
    private fun applyTypefaces(activity: Activity) {
        headerTitle.typeface = font
        notifyMissingOrderButton.typeface = font
        addAdditionalItemsCheckBox.typeface = font
        additionalOrdersPhoneInput.editText.typeface = font
        additionalOrdersPhoneMessage.typeface = boldFont
        branchDayView.typeface = font
        branchHoursView.typeface = font
        vehicleTypeInput.editText.typeface = font
        vehicleLocationInput.editText.typeface = font
        // The same styled text is used as both the floating label and the hint of the
        // additional-orders phone field.
        val styledHint = FormFieldBase(activity).buildStyledText(
            activity.getString(R.string.dalratro_additional_orders_phone_hint)
        )
        additionalOrdersPhoneInput.labelText.text = styledHint
        additionalOrdersPhoneInput.editText.hint = styledHint
        vehicleTypeInput.editText.imeOptions = EditorInfo.IME_ACTION_DONE
        vehicleLocationInput.editText.imeOptions = EditorInfo.IME_ACTION_DONE
        additionalOrdersPhoneInput.editText.imeOptions = EditorInfo.IME_ACTION_DONE
        additionalOrdersPhoneInput.editText.inputType = InputType.TYPE_CLASS_PHONE
    }

    /**
     * The activity must be an AppCompatActivity, or the cast throws a ClassCastException. The
     * dialog gets an observer that ties its subscription to this holder's disposables.
     */
    private fun showMakeCallDialog(activity: Activity, phoneNumber: String) {
        (activity as AppCompatActivity).supportFragmentManager?.let { fm ->
            val observer = MakeCallObserver(activity, phoneNumber, this)
            MakeCallDialogFragment.newInstance(
                phoneNumber,
                observer,
                activity,
                fm
            )
        }
    }

    fun bind(
        context: Activity,
        dalratroPickupModel: DalratroPickupModel,
        branchName: String,
        branchPhoneNumber: String,
    ) {
        // Runs on every bind, so fonts and input settings are reapplied even when a recycled row's
        // views were changed before.
        applyTypefaces(context)
        val vehicleTypeEditText = vehicleTypeInput.editText
        val vehicleLocationEditText = vehicleLocationInput.editText
        // The header string resource decides which layout state is shown.
        when (dalratroPickupModel.headerTitle) {
            // Header-only state: every input, the button and the branch hours are hidden, and the
            // button also stops taking clicks.
            R.string.dalratro_pickup_header_title -> {
                headerTitle.apply {
                    setText(R.string.dalratro_pickup_header_title)
                    visibility = View.VISIBLE
                    contentDescription = context.getString(R.string.dalratro_pickup_header_description)
                }
                notifyMissingOrderButton.apply {
                    isClickable = false
                    visibility = View.GONE
                }
                addAdditionalItemsCheckBox.visibility = View.GONE
                additionalOrdersPhoneGroup.visibility = View.GONE
                vehicleLocationInput.visibility = View.GONE
                vehicleTypeInput.visibility = View.GONE
                branchDayView.visibility = View.GONE
                branchHoursView.visibility = View.GONE
            }
            R.string.dalratro_vehicle_header -> {
                headerTitle.apply {
                    setText(R.string.dalratro_pickup_order_header_title)
                    visibility = View.VISIBLE
                    contentDescription = context.getString(R.string.dalratro_pickup_order_header_description)
                }
                notifyMissingOrderButton.apply {
                    isClickable = true
                    // Routed through the companion helper, which opens the call dialog for the
                    // branch phone number captured at bind time.
                    setOnClickListener { onCallBranchClicked(this@DalratroPickupViewHolder, context, branchPhoneNumber, it) }
                    visibility = View.VISIBLE
                }
                // A model with no vehicle type falls back to the stored setting. The value is
                // written back so that the model holds it even if the user never edits the field.
                val vehicleType = dalratroPickupModel.vehicleType ?: pickupStrings.getVehicleType(context)
                dalratroPickupModel.vehicleType = vehicleType
                vehicleTypeEditText.setText(vehicleType)
                vehicleLocationEditText.setText(dalratroPickupModel.vehicleLocation)
                // The text is set before subscribing, and the initial value is skipped, so binding
                // does not emit. Only real edits reach the model.
                vehicleTypeEditText.textChangeEvents()
                    .skipInitialValue()
                    .subscribe { event -> updateVehicleType(dalratroPickupModel, event) }
                    .addTo(disposables)
                vehicleLocationEditText.textChangeEvents()
                    .skipInitialValue()
                    .subscribe { event -> updateVehicleLocation(dalratroPickupModel, event) }
                    .addTo(disposables)
                if (showAdditionalOrders) {
                    addAdditionalItemsCheckBox.visibility = View.VISIBLE
                    val expressOrder = dalratroPickupModel.expressOrder
                    // Runs on every bind. It sets the check-in action, sets contactId to the empty
                    // string passed here, and clears the other fields that applyCheckIn resets.
                    ExpressOrderUpdater.applyCheckIn(expressOrder, "place order", "")
                    val expressOrderPhone = expressOrder?.let { it.contactId }
                    // After applyCheckIn, contactId is the empty string whenever expressOrder is
                    // non-null. So this check passes, and the user's stored phone number is filled
                    // in.
                    if (expressOrderPhone.isNullOrBlank()) {
                        expressOrder?.contactId = pickupStrings.getUserPhoneNumber(context)
                    }
                    additionalOrdersPhoneInput.editText.setText(expressOrder?.contactId)
                    // Because this is a BehaviorSubject, its latest value is replayed at once on
                    // subscribe. A valid value therefore overwrites the text set just above,
                    // before the text-change subscription below starts.
                    updatedNotificationPhoneNumber
                        .filter { phone -> isPhoneValid(phone) }
                        .subscribe { phone -> additionalOrdersPhoneInput.editText.setText(formatPhoneNumber(phone)) }
                        .addTo(disposables)
                    // No skipInitialValue here, so this fires at once with the current text.
                    // contactId and isPhoneNumberValid are recomputed from the separator-stripped
                    // field, and this happens again after every later setText.
                    additionalOrdersPhoneInput.editText.textChangeEvents()
                        .subscribe { event ->
                            val phone = stripPhoneSeparators(event.text.toString())
                            expressOrder?.isPhoneNumberValid = isPhoneValid(phone)
                            expressOrder?.contactId = phone
                        }
                        .addTo(disposables)
                    // The check state is set before subscribing. checkedChanges emits the current
                    // value first, so the phone group's visibility and the selection subject are
                    // brought in line straight away.
                    addAdditionalItemsCheckBox.isChecked = expressOrder?.selected == true
                    addAdditionalItemsCheckBox.checkedChanges()
                        .subscribe { checked ->
                            expressOrder?.selected = checked
                            // Every emission, including the initial one, is published to the
                            // shared selection subject.
                            isAddAdditionalOrderSelected.onNext(checked)
                            if (checked) {
                                additionalOrdersPhoneGroup.visibility = View.VISIBLE
                            } else {
                                additionalOrdersPhoneGroup.visibility = View.GONE
                            }
                        }
                        .addTo(disposables)
                    // When the field loses focus, its text is reformatted. That setText
                    // synchronously triggers the text-change subscriber, which recomputes validity
                    // before the check below. Only a valid number is pushed to
                    // updatedAdditionalOrderPhoneNumber.
                    additionalOrdersPhoneInput.editText.focusChanges()
                        .subscribe { focused ->
                            if (!focused) {
                                additionalOrdersPhoneInput.editText.setText(formatPhoneNumber(expressOrder?.contactId.orEmpty()))
                                if (expressOrder?.isPhoneNumberValid == true) {
                                    updatedAdditionalOrderPhoneNumber.onNext(expressOrder.contactId)
                                }
                            }
                        }
                        .addTo(disposables)
                } else {
                    // Without additional orders, the checkbox and the phone group stay hidden, and
                    // none of their subscriptions are made.
                    addAdditionalItemsCheckBox.visibility = View.GONE
                    additionalOrdersPhoneGroup.visibility = View.GONE
                }
                vehicleLocationInput.visibility = View.VISIBLE
                vehicleTypeInput.visibility = View.VISIBLE
                branchDayView.visibility = View.GONE
                branchHoursView.visibility = View.GONE
            }
            else -> {
                headerTitle.apply {
                    // Any header resource other than the two above falls here. The branch name is
                    // inserted into the formatted title.
                    text = context.getString(R.string.dalratro_pickup_choose_order_header_title, branchName)
                    contentDescription = context.getString(R.string.dalratro_pickup_choose_order_header_description)
                    visibility = View.VISIBLE
                }
                notifyMissingOrderButton.isClickable = false
                addAdditionalItemsCheckBox.visibility = View.GONE
                additionalOrdersPhoneGroup.visibility = View.GONE
                notifyMissingOrderButton.visibility = View.GONE
                vehicleLocationInput.visibility = View.GONE
                vehicleTypeInput.visibility = View.GONE
                // The day and hours are shown only when both are present. If either is null, both
                // views are hidden.
                if (branchDay != null && branchHours != null) {
                    branchDayView.text = branchDay
                    branchHoursView.text = branchHours
                    branchDayView.visibility = View.VISIBLE
                    branchHoursView.visibility = View.VISIBLE
                } else {
                    branchDayView.visibility = View.GONE
                    branchHoursView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Completion of the call dialog starts the activity built by createDialIntent. The
     * subscription is added to the holder's disposables, so it is cleared along with the row's
     * other streams.
     */
    class MakeCallObserver(
        val activity: Activity,
        val phoneNumber: String,
        val holder: DalratroPickupViewHolder,
    ) : CompletableObserver {

        override fun onComplete() {
            activity.startActivity(createDialIntent(phoneNumber))
        }

        override fun onSubscribe(disposableInstance: Disposable) {
            holder.disposables.add(disposableInstance)
        }

        // Errors from the call dialog are ignored.
        override fun onError(error: Throwable) {}
    }

    /**
     * Static helpers take the holder and the model as explicit arguments instead of using the
     * instance.
     */
    companion object {

        @JvmStatic
        private fun onCallBranchClicked(
            dp: DalratroPickupViewHolder,
            context: Activity,
            phoneNumber: String,
            view: View,
        ) {
            dp.showMakeCallDialog(context, phoneNumber)
        }

        @JvmStatic
        private fun updateVehicleType(
            pickupModel: DalratroPickupModel,
            event: TextViewTextChangeEvent,
        ) {
            pickupModel.vehicleType = event.text.toString()
        }

        @JvmStatic
        private fun updateVehicleLocation(
            pickupModel: DalratroPickupModel,
            event: TextViewTextChangeEvent,
        ) {
            pickupModel.vehicleLocation = event.text.toString()
        }
    }
}
