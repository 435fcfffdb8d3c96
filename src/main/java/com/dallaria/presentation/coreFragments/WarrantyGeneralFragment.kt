/*
 * Shows the general step of a warranty claim. It has a collapsible unit section with serial and
 * model numbers and an editable installation date, and a collapsible homeowner section whose eight
 * text fields write into the shared view model's owner record. Once the view exists, onViewCreated
 * observes two LiveData sources. Unit-information emissions run bindUnitInformation and
 * bindOwnerFields, and replacement-parts emissions refill the owner fields while submission is
 * allowed. Text edits flow through RxBinding streams held in one CompositeDisposable that is
 * cleared with the view. The continue button either saves the unit data and offers a choice of two
 * follow-up screens, or asks the view model to submit and then refresh.
 */
package com.dallaria.presentation.coreFragments

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.es.CEdev.R
import app.warranty.core.databinding.WarrantyGeneralBinding
import app.warranty.ui.createDatePicker
import app.repair.parts.UnitInformation
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.es.CEdev.customViews.InputText
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.utils.AppUtils
import com.es.CEdev.utils.RequiredFieldFormatter
import com.es.CEdev.utils.RobotoFonts
import com.jakewharton.rxbinding2.widget.RxTextView.textChanges
import com.dallaria.presentation.activity.ListOfOrdersActivity
import com.dallaria.presentation.activity.SelectPartsForClaimActivity
import com.dallaria.presentation.viewModels.WarrantyReplacementViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class WarrantyGeneralFragment : BaseFragment() {
    /**
     * Obtained from Koin scoped to the host activity, so every value read or edited here lives in
     * a view model that other fragments of the same activity share.
     */
    private val viewModel: WarrantyReplacementViewModel by sharedViewModel()

    private var _binding: WarrantyGeneralBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, so every callback that touches it
     * must be tied to the view lifecycle, as the LiveData observers below are.
     */
    private val binding get() = _binding!!
    private lateinit var regularTypeface: Typeface
    private lateinit var boldTypeface: Typeface
    /**
     * Expanded heights in pixels, captured just before a section collapses. They stay 0 until the
     * first collapse, so tapping a section that starts collapsed animates it to 0.
     */
    private var unitInformationHeight = 0
    private var ownerInformationHeight = 0
    /**
     * Collapsed sections animate to 1 pixel rather than 0. Any height at or below this counts as
     * collapsed when a title is tapped.
     */
    private val collapsedHeight = 1

    /**
     * Holds every text-change subscription made in bindOwnerFields until onDestroyView clears it.
     */
    private val disposables = CompositeDisposable()

    /**
     * Styles one InputText. With a context it sets the label and hint (marked as required unless
     * isRequired is false), colours, a Done IME action, and paddings given in dp and converted to
     * pixels: 8 dp at density 2.0 gives 16 px. The input background drawable is applied only when
     * isNameMasked is false.
     */
    private fun configureInputText(
        inputText: InputText,
        context: Context?,
        @StringRes stringInt: Int,
        isPhone: Boolean = false,
        isName: Boolean = false,
        isAddress: Boolean = false,
        isNameMasked: Boolean = false,
        isRequired: Boolean = true
    ) {
        context?.let {
            val itemText: String = it.getString(stringInt)
            val requiredString: SpannableStringBuilder = RequiredFieldFormatter.buildRequiredLabel(it, itemText)
            inputText.labelText.text = if (isRequired) requiredString else itemText
            inputText.editText.hint = if (isRequired) requiredString else itemText
            inputText.labelText.setTextColor(ContextCompat.getColor(it, R.color.labelColor))
            val dp = it.resources.displayMetrics.density
            inputText.labelText.setPadding((8 * dp).toInt(), 0, 0, 0)
            inputText.editText.imeOptions = EditorInfo.IME_ACTION_DONE
            inputText.editText.setTextColor(ContextCompat.getColor(it, R.color.editTextColor))
            inputText.editText.setPadding(
                (8 * dp).toInt(),
                (3 * dp).toInt(),
                (10 * dp).toInt(),
                (10 * dp).toInt()
            )
            if (!isNameMasked)
                inputText.inputBackground.setBackgroundResource(R.drawable.input_background)
        }
        // These run even when context is null. They are checked in order, so if several flags were
        // true the later assignment would win: isAddress over isName over isPhone.
        if (isPhone)
            inputText.editText.inputType = InputType.TYPE_CLASS_PHONE
        if (isName)
            inputText.editText.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        if (isAddress)
            inputText.editText.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
    }

    private fun configureAllInputs(activity: FragmentActivity) {
        configureInputText(
            binding.warrantyClaimsFirstNameInputText,
            activity,
            R.string.firstName,
            isName = true,
            isNameMasked = viewModel.isShouldSubmit()
        )
        configureInputText(
            binding.warrantyClaimsLastNameInputText,
            activity,
            R.string.lastName,
            isName = true,
            isNameMasked = viewModel.isShouldSubmit()
        )
        configureInputText(
            binding.warrantyClaimsAddressLine1InputText,
            activity,
            R.string.addressLine1,
            isName = true,
            isNameMasked = viewModel.isShouldSubmit()
        )
        configureInputText(
            binding.warrantyClaimsAddressLine2InputText,
            activity,
            R.string.addressLine2,
            isName = true,
            isNameMasked = viewModel.isShouldSubmit(),
            isRequired = false
        )
        configureInputText(
            binding.warrantyClaimsCityInputText,
            activity,
            R.string.city,
            isName = true,
            isNameMasked = viewModel.isShouldSubmit()
        )
        configureInputText(
            binding.warrantyClaimsStateInputText,
            activity,
            R.string.state,
            isAddress = true,
            isNameMasked = viewModel.isShouldSubmit()
        )
        configureInputText(
            binding.warrantyClaimsZipCodeInputText,
            activity,
            R.string.zipCode,
            isPhone = true,
            isNameMasked = viewModel.isShouldSubmit()
        )
        configureInputText(
            binding.warrantyClaimsPhoneInputText,
            activity,
            R.string.phone,
            isPhone = true,
            isNameMasked = viewModel.isShouldSubmit(),
            isRequired = false
        )
    }

    /**
     * Fills the unit section from the view model and wires its date picker and collapse toggle. It
     * runs on every unit-information emission, and setOnClickListener keeps a single listener, so
     * repeated runs replace the listeners instead of stacking them.
     */
    private fun bindUnitInformation(activity: FragmentActivity) {
        binding.warrantyClaimsGeneralSerialNumber.text = viewModel.serialNumber
        binding.warrantyClaimsModelNumber.text = viewModel.modelNumber
        val unitInformationTitle = binding.warrantyClaimsGeneralUnitInformationTitle
        val unitInformationContainer = binding.warrantyGeneralUnitInformationContainer
        val unitInformationChevron = binding.warrantyClaimsGeneralUnitInformationChevron
        val installationDateTitle = binding.warrantyClaimsModelInstallationDateTitle
        val installationDateString = getString(R.string.installationDate)
        val requiredString: SpannableStringBuilder =
            RequiredFieldFormatter.buildRequiredLabel(activity, installationDateString)
        installationDateTitle.text = requiredString
        val installationDateText = binding.warrantyClaimsModelInstallationDate
        installationDateText.text =
            AppUtils.formatIsoDate(activity, viewModel.unitInformationModel.installationDate)
        // A disabled view does not deliver clicks, so when modification is not allowed the picker
        // below never opens.
        installationDateText.isEnabled = viewModel.unitInformationModel.installationDateModifyAllowed
        installationDateText.setOnClickListener {
            // The picker starts at the installation date currently stored in the model.
            val calendar = AppUtils.parseCalendar(
                activity,
                viewModel.unitInformationModel.installationDate
            )
            // The limit is parsed inside the selection callback, so it reflects the model value at
            // the moment a date is picked.
            val picker = createDatePicker(calendar, activity) { selectedDate ->
                val maxCal = AppUtils.parseCalendar(
                    activity,
                    viewModel.unitInformationModel.maximumDateInstallDateIsAllowed
                )
                // after() is strict, so a date equal to the maximum is accepted. On rejection the
                // model is left unchanged and the label is reset from it; for example, picking the
                // day after the limit shows the dialog and puts the old date back on screen.
                if (selectedDate.after(maxCal)) {
                    showInfoDialog(activity)
                    installationDateText.text =
                        AppUtils.formatIsoDate(
                            activity,
                            viewModel.unitInformationModel.installationDate
                        )
                } else {
                    // Only an accepted date reaches the model. It is stored as an ISO string, the
                    // form that formatIsoDate and parseCalendar read back on the next open.
                    installationDateText.text = AppUtils.formatDateOnly(selectedDate)
                    viewModel.unitInformationModel.installationDate =
                        AppUtils.toIsoString(activity, selectedDate)
                }
            }
            picker.show()
        }
        // Worked example with a container 240 px tall: the first tap stores 240, sets the up
        // chevron and animates to 1; the next tap sees 1 <= collapsedHeight, sets the down chevron
        // and animates back to 240.
        unitInformationTitle.setOnClickListener {
            var animateTo = collapsedHeight
            if (unitInformationContainer.height <= collapsedHeight) {
                unitInformationChevron.setImageResource(R.drawable.chevron_down)
                animateTo = unitInformationHeight
            } else {
                // Recorded before collapsing, because once the animation runs the container
                // reports only 1 px and the real height would be lost.
                unitInformationHeight = unitInformationContainer.height
                unitInformationChevron.setImageResource(R.drawable.chevron_up)
            }
            AppUtils.animateViewHeight(unitInformationContainer, animateTo)
        }
    }

    /**
     * Shown when a picked installation date is past the allowed maximum. Binding it to
     * viewLifecycleOwner ties the dialog to the view, so it goes away if the view is destroyed
     * first.
     */
    private fun showInfoDialog(activity: FragmentActivity) {
        val dialog = MaterialDialog(activity)
            .title(res = R.string.infoDialogTitle)
            .positiveButton()
            .cornerRadius(res = R.dimen.dialogCornerRadius)

        dialog.lifecycleOwner(viewLifecycleOwner)
        dialog.show()
    }

    /**
     * Read-only mode, used when submission is not allowed: every owner text field stops taking
     * input and the error text under each one is hidden.
     */
    private fun disableInputs() {
        binding.warrantyClaimsFirstNameInputText.editText.isEnabled = false
        binding.warrantyClaimsLastNameInputText.editText.isEnabled = false
        binding.warrantyClaimsAddressLine1InputText.editText.isEnabled = false
        binding.warrantyClaimsAddressLine2InputText.editText.isEnabled = false
        binding.warrantyClaimsCityInputText.editText.isEnabled = false
        binding.warrantyClaimsStateInputText.editText.isEnabled = false
        binding.warrantyClaimsZipCodeInputText.editText.isEnabled = false
        binding.warrantyClaimsPhoneInputText.editText.isEnabled = false

        binding.warrantyClaimsFirstNameInputText.errorText.visibility = View.GONE
        binding.warrantyClaimsLastNameInputText.errorText.visibility = View.GONE
        binding.warrantyClaimsAddressLine1InputText.errorText.visibility = View.GONE
        binding.warrantyClaimsAddressLine2InputText.errorText.visibility = View.GONE
        binding.warrantyClaimsCityInputText.errorText.visibility = View.GONE
        binding.warrantyClaimsStateInputText.errorText.visibility = View.GONE
        binding.warrantyClaimsZipCodeInputText.errorText.visibility = View.GONE
        binding.warrantyClaimsPhoneInputText.errorText.visibility = View.GONE
    }

    /**
     * Setters called by the text-change streams. Each writes straight into viewModel.owner, so the
     * model always holds the latest typed text.
     */
    private fun updateFirstName(firstName: String) {
        viewModel.owner.firstName = firstName
    }

    private fun updateLastName(lastName: String) {
        viewModel.owner.lastName = lastName
    }

    /**
     * The address setters use a safe call: while owner.address is null, typed address, city, state
     * and zip values are dropped rather than stored.
     */
    private fun updateAddressLine1(addressLine1: String) {
        viewModel.owner.address?.address1 = addressLine1
    }

    private fun updateAddressLine2(addressLine2: String) {
        viewModel.owner.address?.address2 = addressLine2
    }

    private fun updateCity(city: String) {
        viewModel.owner.address?.city = city
    }

    private fun updateState(state: String) {
        viewModel.owner.address?.region = state
    }

    private fun updateZipCode(zipCode: String) {
        viewModel.owner.address?.zipcode = zipCode
    }

    private fun updatePhoneNumber(phoneNumber: String) {
        viewModel.owner.phoneNum = phoneNumber
    }

    /**
     * Copies owner values from the view model into the eight fields. Names are written only when
     * not blank, so a blank name never overwrites text already typed. Address fields and phone are
     * always set. If the text-change streams are already subscribed, each setText emits, and the
     * value is written back into viewModel.owner through the update functions.
     */
    private fun fillFields(
        firstNameEditText: EditText,
        lastNameEditText: EditText,
        address1EditText: EditText,
        address2EditText: EditText,
        cityEditText: EditText,
        stateEditText: EditText,
        zipCodeEditText: EditText,
        phoneNumberEditText: EditText
    ) {
        if (viewModel.ownerFirstName.isNotBlank())
            firstNameEditText.setText(viewModel.ownerFirstName)

        if (viewModel.ownerLastName.isNotBlank())
            lastNameEditText.setText(viewModel.ownerLastName)

        address1EditText.setText(viewModel.ownerAddress?.address1)
        address2EditText.setText(viewModel.ownerAddress?.address2)
        cityEditText.setText(viewModel.ownerAddress?.city)
        stateEditText.setText(viewModel.ownerAddress?.region)
        zipCodeEditText.setText(viewModel.ownerAddress?.zipcode)
        phoneNumberEditText.setText(viewModel.owner.getPhoneNum())
    }

    /**
     * Order matters here. The fields are filled before the text streams subscribe, and
     * skipInitialValue drops the value each stream emits on subscription, so the fill is not
     * echoed into the model; only later edits are. Styling and the read-only check come after
     * both.
     */
    private fun bindOwnerFields(activity: FragmentActivity) {
        val homeownerInformationTitle = binding.warrantyClaimsHomeownerInformationTitle
        val homeownerContainer = binding.warrantyClaimsHomeownerContainer
        val homeownerInformationChevron = binding.warrantyClaimsHomeownerInformationTitleChevron
        // Same toggle as the unit section, but it keeps its own saved height in
        // ownerInformationHeight.
        homeownerInformationTitle.setOnClickListener {
            var animateTo = collapsedHeight
            if (homeownerContainer.height <= collapsedHeight) {
                animateTo = ownerInformationHeight
                homeownerInformationChevron.setImageResource(R.drawable.chevron_down)
            } else {
                ownerInformationHeight = homeownerContainer.height
                homeownerInformationChevron.setImageResource(R.drawable.chevron_up)
            }
            AppUtils.animateViewHeight(homeownerContainer, animateTo)
        }
        val firstNameEditText = binding.warrantyClaimsFirstNameInputText.editText
        val lastNameEditText = binding.warrantyClaimsLastNameInputText.editText
        val address1EditText = binding.warrantyClaimsAddressLine1InputText.editText
        val address2EditText = binding.warrantyClaimsAddressLine2InputText.editText
        val cityEditText = binding.warrantyClaimsCityInputText.editText
        val stateEditText = binding.warrantyClaimsStateInputText.editText
        val zipCodeEditText = binding.warrantyClaimsZipCodeInputText.editText
        val phoneNumberEditText = binding.warrantyClaimsPhoneInputText.editText
        fillFields(
            firstNameEditText,
            lastNameEditText,
            address1EditText,
            address2EditText,
            cityEditText,
            stateEditText,
            zipCodeEditText,
            phoneNumberEditText
        )
        // Each stream maps the CharSequence to a String before the update call, and is added to
        // disposables so onDestroyView can end it.
        textChanges(firstNameEditText)
            .skipInitialValue()
            .map { inputText: CharSequence -> inputText.toString() }
            .subscribe { firstNameText: String ->
                updateFirstName(firstNameText)
            }
            .addTo(disposables)
        textChanges(lastNameEditText)
            .skipInitialValue()
            .map { inputText: CharSequence -> inputText.toString() }
            .subscribe { lastNameText: String ->
                updateLastName(lastNameText)
            }
            .addTo(disposables)
        textChanges(address1EditText)
            .skipInitialValue()
            .map { inputText: CharSequence -> inputText.toString() }
            .subscribe { addressLine1Text: String ->
                updateAddressLine1(addressLine1Text)
            }
            .addTo(disposables)
        textChanges(address2EditText)
            .skipInitialValue()
            .map { inputText: CharSequence -> inputText.toString() }
            .subscribe { addressLine2Text: String ->
                updateAddressLine2(addressLine2Text)
            }
            .addTo(disposables)
        textChanges(cityEditText)
            .skipInitialValue()
            .map { inputText: CharSequence -> inputText.toString() }
            .subscribe { cityText: String ->
                updateCity(cityText)
            }
            .addTo(disposables)
        textChanges(stateEditText)
            .skipInitialValue()
            .map { inputText: CharSequence -> inputText.toString() }
            .subscribe { stateText: String ->
                updateState(stateText)
            }
            .addTo(disposables)
        textChanges(zipCodeEditText)
            .skipInitialValue()
            .map { inputText: CharSequence -> inputText.toString() }
            .subscribe { zipCodeText: String ->
                updateZipCode(zipCodeText)
            }
            .addTo(disposables)
        textChanges(phoneNumberEditText)
            .skipInitialValue()
            .map { inputText: CharSequence -> inputText.toString() }
            .subscribe { phoneText: String ->
                updatePhoneNumber(phoneText)
            }
            .addTo(disposables)
        // Styling is applied after the text is filled and the streams are subscribed.
        configureAllInputs(activity)
        // When submission is not allowed, the title and container are greyed with the disabled
        // colour and every input is locked through disableInputs.
        if (!viewModel.isShouldSubmit()) {
            homeownerInformationTitle.setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    R.color.disabledColor
                )
            )
            homeownerContainer.setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    R.color.disabledColor
                )
            )
            disableInputs()
        }
    }

    /**
     * Called for each unit-information emission. Both binders read from the view model, not from
     * info.
     */
    private fun onDataLoaded(activity: FragmentActivity, info: UnitInformation) {
        bindUnitInformation(activity)
        bindOwnerFields(activity)
    }

    /**
     * Refills the owner fields on each replacement-parts emission, but only while submission is
     * allowed; the list itself is not read. If bindOwnerFields has already subscribed the streams,
     * this refill also writes the values back into the owner record.
     */
    private fun onListChanged(parts: List<*>) {
        if (viewModel.isShouldSubmit()) {
            val firstNameEditText = binding.warrantyClaimsFirstNameInputText.editText
            val lastNameEditText = binding.warrantyClaimsLastNameInputText.editText
            val address1EditText = binding.warrantyClaimsAddressLine1InputText.editText
            val address2EditText = binding.warrantyClaimsAddressLine2InputText.editText
            val cityEditText = binding.warrantyClaimsCityInputText.editText
            val stateEditText = binding.warrantyClaimsStateInputText.editText
            val zipCodeEditText = binding.warrantyClaimsZipCodeInputText.editText
            val phoneNumberEditText = binding.warrantyClaimsPhoneInputText.editText
            fillFields(
                firstNameEditText,
                lastNameEditText,
                address1EditText,
                address2EditText,
                cityEditText,
                stateEditText,
                zipCodeEditText,
                phoneNumberEditText
            )
        }
    }

    /**
     * Layout id reported to BaseFragment; onCreateView below inflates the view through the
     * generated binding.
     */
    override fun getLayoutId() = R.layout.warranty_general_fragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = WarrantyGeneralBinding.inflate(inflater, container, false)
        regularTypeface = RobotoFonts.loadRobotoRegular(activity)
        boldTypeface = RobotoFonts.loadRobotoBold(activity)
        return binding.root
    }

    /**
     * Nulling the binding releases the destroyed view. clear() disposes the text streams but,
     * unlike dispose(), leaves the composite usable for the next view's subscriptions.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireActivity throws if the fragment is not attached. The activity captured here is
        // used by every callback below, including the dialogs and started activities.
        val activity = requireActivity()
        // Both observers use viewLifecycleOwner, so their callbacks stop when the view is
        // destroyed and never reach a null binding.
        viewModel.unitInformationLiveData.observe(viewLifecycleOwner) { info: UnitInformation ->
            onDataLoaded(activity, info)
        }
        viewModel.replacementPartsLiveData.observe(viewLifecycleOwner) { parts ->
            onListChanged(parts)
        }
        // Two outcomes. In the first branch the unit information is saved, then a dialog offers
        // orders (positive button) or parts selection (negative button), and each starts its
        // activity. Otherwise the view model is asked to submit and then to refresh, in that
        // order.
        binding.continueButton.setOnClickListener {
            if (viewModel.isFromRheemWarranty()) {
                viewModel.saveUnitInformation()
                val dialog = MaterialDialog(activity)
                    .title(res = R.string.claimOptionsTitle)
                    .positiveButton(
                        res = R.string.ordersLabel,
                        click = {
                            val intent = ListOfOrdersActivity.createIntent(activity)
                            activity.startActivity(intent)
                        }
                    )
                    .negativeButton(
                        res = R.string.partsLabel,
                        click = {
                            val intent = SelectPartsForClaimActivity.createIntent(activity)
                            activity.startActivity(intent)
                        }
                    )
                    .cornerRadius(res = R.dimen.dialogCornerRadius)
                // Both dialog buttons are shrunk to 12 sp, which works because positiveButton and
                // negativeButton have already filled the buttons layout. The safe calls skip the
                // change if the layout or a button is absent.
                dialog.view.buttonsLayout?.findViewById<Button>(R.id.dialogButtonOne)
                    ?.textSize = 12f
                dialog.view.buttonsLayout?.findViewById<Button>(R.id.dialogButtonTwo)
                    ?.textSize = 12f
                // Ties the dialog to the fragment's view lifecycle, so it does not outlive the
                // view.
                dialog.lifecycleOwner(viewLifecycleOwner)
                dialog.show()
            } else {
                viewModel.requestSubmit()
                viewModel.refresh()
            }
        }
    }

    companion object {
        /**
         * Arguments are an empty Bundle: the fragment reads none and takes all its data from the
         * shared view model.
         */
        fun createInstance() =
            WarrantyGeneralFragment().apply {
                arguments = Bundle().apply {}
            }
    }
}
