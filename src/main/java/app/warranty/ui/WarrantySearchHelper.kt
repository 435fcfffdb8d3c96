package app.warranty.ui

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.es.CEdev.R
import app.warranty.list.StringSpinnerAdapter
import app.model.enums.SearchMode
import app.callback.FilterListener
import app.manufacturer.ManufacturerSelection
import com.es.CEdev.adapters.filter.SelectableStringAdapter
import com.es.CEdev.utils.FormFieldBase
import com.es.CEdev.utils.PreferencesStore
import com.es.CEdev.utils.RobotoFonts
import com.es.CEdev.utils.WarrantyUtils
import com.selveno.domain.models.branchInformation.DataBranchInformation
import com.selveno.domain.models.search.warrantyEntitlement.success.ServiceHistory
import com.selveno.domain.models.search.warrantyEntitlement.success.ServiceHistoryListItem

/**
 * Searches for Warranties and Filter
 */
internal object WarrantySearchHelper {

    /**
     * Spinner positions depend on list order, which configureManufacturer sets. The brand named
     * first determines which position maps to which selection routine.
     */
    private fun applySelection(
        activity: Activity,
        position: Int,
        manufacturerName: String,
        selectableStringAdapter: SelectableStringAdapter,
        manufacturer: ManufacturerSelection,
        preferencesStore: PreferencesStore,
        llClickableLastName: View,
        etSerialNumber: AutoCompleteTextView
    ) {
        val nordynePosition: Int
        if (manufacturerName.equals(
                "Nordyne",
                ignoreCase = true
            )) {
            // When that brand is listed first, index 0 hides the last-name field and index 1 shows
            // it.
            when (position) {
                0 -> {
                    nordynePosition = position
                    selectNortekManufacturer(
                        activity, llClickableLastName,
                        manufacturer,
                        preferencesStore, nordynePosition, etSerialNumber
                    )
                }
                1 -> selectRheemManufacturer(
                    manufacturer, preferencesStore, activity,
                    position, llClickableLastName, etSerialNumber
                )
            }
        } else when (position) {
            0 -> selectRheemManufacturer(
                manufacturer, preferencesStore, activity, position,
                llClickableLastName, etSerialNumber
            )
            1 -> {
                nordynePosition = position
                selectNortekManufacturer(
                    activity, llClickableLastName,
                    manufacturer,
                    preferencesStore, nordynePosition, etSerialNumber
                )
            }
        }
        // Runs after the routines above have updated manufacturerId, so the history shown belongs
        // to the newly selected brand.
        selectableStringAdapter.setItems(
            WarrantyUtils.getSearchHistory(
                activity,
                manufacturer.manufacturerId
            )
        )
    }

    // given the list of service histories, convert to the list of those ServiceHistory Field items
    @JvmStatic
    fun mapServiceHistory(serviceHistoryList: List<ServiceHistory>): List<ServiceHistoryListItem> =
        WarrantyUtils.toEntitlementList(serviceHistoryList)

    @JvmStatic
    fun configureManufacturer(brandName: String, manufacturer: ManufacturerSelection) {
        // Puts the current brand at index 0 of the list. applySelection relies on this order to
        // interpret spinner positions.
        if (brandName.equals(
                "Nordyne",
                ignoreCase = true
            )) {
            manufacturer.manufacturerId = "nortek_global_hvac"
            manufacturer.manufacturerList.add("Nordyne")
            manufacturer.manufacturerList.add("Rheem")
        } else {
            // This is the placeholder ID, so the stored ID comes from WarrantyUtils.brandName.
            manufacturer.manufacturerId =
                resolveManufacturer(
                    "rheem_manufacturing")
            manufacturer.manufacturerList.add("Rheem")
            manufacturer.manufacturerList.add("Nordyne")
        }
    }

    @JvmStatic
    fun readBundleValue(bundle: Bundle?) = WarrantyUtils.getSentLastName(bundle)

    @JvmStatic
    fun readBundleAlt(bundle: Bundle?) = WarrantyUtils.getDetailManufacturerKey(bundle)

    @JvmStatic
    fun resolveManufacturer(manufacturer: String) =
        if (manufacturer == "rheem_manufacturing")
            WarrantyUtils.brandName
        else
            manufacturer

    /**
     * Hides the Keyboard
     *
     * @param layout view whose window token is used to hide the keyboard
     */
    private fun hideKeyboard(activity: Activity, layout: View) {
        val imm =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // A flags value of 0 hides the keyboard unconditionally.
        imm.hideSoftInputFromWindow(layout.windowToken, 0)
    }

    /**
     * Saves the search and submits the warranty search filters.
     *
     * @param context current Activity
     * @param manufacturer current brand (Rheem or Nordyne)
     * @param serialNumberEditText field holding the serial number
     * @param currentSearchType serial or barcode
     * @param adapter          text view adapter showing history of past searches
     * @param warrantyRequestor   receives the Filters
     * @param flashlightOn       is the flashlight on?
     * @param flashLightButton   button to turn a flashlight on
     * @param llErrorHandler  linear layout showing the error handler info
     * @param lastNameEditText           The last name of the customer
     * @param isCalifornia       value of the California flag
     */
    @JvmStatic
    fun submitWarrantySearch(
        context: Activity,
        manufacturer: String,
        serialNumberEditText: AutoCompleteTextView,
        currentSearchType: SearchMode,
        adapter: SelectableStringAdapter,
        warrantyRequestor: FilterListener,
        flashlightOn: Boolean,
        flashLightButton: ImageButton,
        llErrorHandler: LinearLayout,
        lastNameEditText: EditText,
        isCalifornia: Boolean
    ) {
        // Resolved once, so history, the history reload and the request filters all use the same
        // ID.
        val manufacturerIdValue = resolveManufacturer(manufacturer)
        WarrantyUtils.turnOffFlashlight(
            context,
            flashlightOn,
            flashLightButton
        )
        var serialNumber = serialNumberEditText.text.toString().trim()
        // Barcode searches are saved to history with a "Scan:" prefix. The serial_num filter below
        // is sent without the prefix.
        if (currentSearchType == SearchMode.BARCODE) {
            serialNumber = "Scan:" + serialNumber
        }

        // Saved before the adapter is refreshed, so the new entry shows up in the suggestions
        // immediately.
        WarrantyUtils.saveSearchHistory(context, serialNumber, manufacturerIdValue)
        adapter.setItems(
            WarrantyUtils.getSearchHistory(context, manufacturerIdValue)
        )
        llErrorHandler.visibility = View.GONE
        val filters: MutableMap<String, String> = mutableMapOf()
        filters["manufacturer_id"] = manufacturerIdValue
        filters["serial_num"] = serialNumberEditText.text.toString().trim()
        filters["include"] = "claim_history"
        filters["search_type"] = currentSearchType.toString()
        filters["is_california_flag"] = isCalifornia.toString()
        // Whitespace-only text counts as non-empty and is sent as is. When the field is empty, no
        // last_name key is added.
        if (lastNameEditText.text.isNotEmpty()) {
            val lastNameString = lastNameEditText.text.toString()
            filters["last_name"] = lastNameString
            // Stores the prefixed serial, the same form that went into search history.
            WarrantyUtils.sharedPreferencesWrapper.saveModelName(context, serialNumber, lastNameString)
        }
        warrantyRequestor.onFiltersChanged(filters)
    }

    /**
     * Shows the California checkbox for branches in CA, AZ or NV when the manufacturer is not Nortek.
     *
     * @param view               The parent view
     * @param manufacturerId     The ID of the manufacturer (rheem or nordyne)
     * @param dataBranchInformation The branch information holding the state
     * @param getCheckBoxStatus      receives whether the checkbox is checked
     */
    @JvmStatic
    fun setupCaliforniaCheckBox(
        view: View,
        manufacturerId: String,
        dataBranchInformation: DataBranchInformation?,
        getCheckBoxStatus: (Boolean) -> Unit
    ) {
        val llCalifornia =
            view.findViewById<ConstraintLayout>(R.id.ll_california)
        val state = dataBranchInformation?.address?.state
        // When the branch or its state is null, every equals call returns false and the row stays
        // hidden.
        val isInCalifornia = state.equals("CA", ignoreCase = true)
        val isInArizona = state.equals("AZ", ignoreCase = true)
        val isInNevada = state.equals("NV", ignoreCase = true)
        // The row is shown only when the ID is not the fixed nortek_global_hvac ID and the branch
        // is in CA, AZ or NV.
        val onlyRheem = (manufacturerId != "nortek_global_hvac")
        if (onlyRheem && (isInCalifornia || isInArizona || isInNevada)) {

            val checkBoxCalifornia =
                view.findViewById<CheckBox>(R.id.cb_california)
            // Starts checked only in CA. AZ and NV start unchecked.
            checkBoxCalifornia?.isChecked = isInCalifornia
            // Reports the initial value right away, so the caller's state matches the box before
            // any click.
            getCheckBoxStatus(isInCalifornia)
            val btnInfo =
                view.findViewById<ImageButton>(R.id.btn_california_info)
            val tvInfo =
                view.findViewById<TextView>(R.id.tv_california_info)

            // A tap on the row toggles the box in code and reports the new value.
            llCalifornia?.setOnClickListener {
                toggleCheckBox(checkBoxCalifornia, getCheckBoxStatus, it)
            }
            // A tap on the box itself has already toggled it, so only the current value is
            // reported.
            checkBoxCalifornia?.setOnClickListener {
                checkBoxClicked(checkBoxCalifornia, getCheckBoxStatus, it)
            }
            btnInfo?.setOnClickListener {
                toggleTextVisibility(tvInfo, it)
            }
            llCalifornia?.visibility = View.VISIBLE
        } else {
            llCalifornia?.visibility = View.GONE
        }
    }

    /**
     * Now that this has been clicked, set the state.
     *
     * @param checkbox the checkbox to toggle
     * @param getCheckBoxStatus        receives whether the checkbox is checked
     * @param view                   The clicked view
     */
    private fun toggleCheckBox(
        checkbox: CheckBox?,
        getCheckBoxStatus: (Boolean) -> Unit,
        view: View
    ) {
        // A missing checkbox reports false.
        val newChecked = checkbox != null && !checkbox.isChecked
        if (checkbox != null) {
            checkbox.isChecked = newChecked
        }
        getCheckBoxStatus(newChecked)
    }

    /**
     * When the user clicks the checkbox
     *
     * @param checkbox the CheckBox
     * @param getCheckBoxStatus        receives whether the checkbox is checked
     * @param view                   The clicked view
     */
    private fun checkBoxClicked(
        checkbox: CheckBox,
        getCheckBoxStatus: (Boolean) -> Unit,
        view: View
    ) {
        getCheckBoxStatus(checkbox.isChecked)
    }

    /**
     * All it does is toggle the visibility
     *
     * @param tvInfo      The textview info
     * @param view The clicked view
     */
    private fun toggleTextVisibility(tvInfo: TextView?, view: View) {
        // isShown is also false when an ancestor is hidden, and in that case this sets VISIBLE.
        tvInfo?.visibility =
            if (tvInfo?.isShown == true) View.GONE else View.VISIBLE
    }

    /**
     * Loads the custom bold typeface
     *
     * @param context Context
     * @return typeface
     */
    @JvmStatic
    fun getBoldTypeface(context: Activity): Typeface =
        RobotoFonts.loadRobotoBold(context)

    /**
     * Sets the title and the description
     *
     * @param context Activity (context)
     * @param title    textview of the title
     * @param description     textview of the description
     */
    @JvmStatic
    fun setTitleAndDescription(
        context: Activity,
        title: TextView,
        description: TextView
    ) {
        WarrantyUtils.setTitleAndDescription(
            context,
            title,
            description
        )
    }

    /**
     * Sets up the manufacturer spinner and its selection listener
     *
     * @param context current Activity
     * @param view   the parent view
     * @param manufacturer
     * @param adapter          text view adapter showing history of past searches
     * @param sharedPreferencesWrapper       the class storing the shared preferences
     * @param lastNameContainer  container for the user to enter the Customer's Last Name
     * @param etSerialNumber
     * @param doOnClick          called after a selection
     */
    @JvmStatic
    fun setupManufacturerSpinner(
        context: Activity,
        view: View,
        manufacturer: ManufacturerSelection,
        adapter: SelectableStringAdapter,
        sharedPreferencesWrapper: PreferencesStore,
        lastNameContainer: View,
        etSerialNumber: AutoCompleteTextView,
        doOnClick: () -> Unit
    ) {
        manufacturer.manufacturerSpinner =
            view.findViewById<Spinner>(R.id.spinner_manufacturer)
        val spinnerAdapter =
            StringSpinnerAdapter(context, manufacturer.manufacturerList)
        manufacturer.manufacturerSpinner?.adapter = spinnerAdapter
        // A Spinner also reports its initial selection after its adapter is set, so this listener
        // runs once without any user action.
        manufacturer.manufacturerSpinner?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {

                    // Reads index 0, not the selected item. The first entry tells applySelection
                    // which list order is in use.
                    val manufacturerName = parent.getItemAtPosition(0).toString()
                    applySelection(
                        context,
                        position,
                        manufacturerName,
                        adapter,
                        manufacturer,
                        sharedPreferencesWrapper,
                        lastNameContainer,
                        etSerialNumber
                    )
                    doOnClick()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    //no need to use this method
                }
            }
    }

    /**
     * Rheem - shows the last name field
     *
     * @param manufacturer
     * @param searchHistoryPlus       repository for the shared preference
     * @param activity                    current Activity
     * @param position                    location within the Spinner of the Rheem value
     * @param llClickableLastName       container for the user to type the last name
     * @param etSerialNumber
     */
    private fun selectRheemManufacturer(
        manufacturer: ManufacturerSelection,
        searchHistoryPlus: PreferencesStore,
        activity: Activity,
        position: Int,
        llClickableLastName: View,
        etSerialNumber: AutoCompleteTextView
    ) {
        manufacturer.manufacturerId = resolveManufacturer(
            "rheem_manufacturing")
        // Stores the list entry at `position`, so the list order must match the one
        // configureManufacturer built.
        searchHistoryPlus.setWarrantyBrandSearchHistory(
            activity,
            manufacturer.manufacturerList[position]
        )
        // Focus is moved before the field is shown. The IME action NEXT lets the keyboard advance
        // to the last-name field.
        llClickableLastName.requestFocus()
        llClickableLastName.visibility = View.VISIBLE
        etSerialNumber.imeOptions = EditorInfo.IME_ACTION_NEXT
    }

    /**
     * Nortek - hides the last name field
     *
     * @param activity                    current Activity
     * @param llClickableLastName        container for the user to enter the customer's Last Name
     * @param manufacturer
     * @param searchHistoryPlus        repository for the shared preference
     * @param position                    location within the Spinner of the Nortek value
     * @param etSerialNumber
     */
    private fun selectNortekManufacturer(
        activity: Activity,
        llClickableLastName: View,
        manufacturer: ManufacturerSelection,
        searchHistoryPlus: PreferencesStore,
        position: Int,
        etSerialNumber: AutoCompleteTextView
    ) {
        // The keyboard is hidden first, using the token of the container that is about to be
        // hidden.
        hideKeyboard(activity, llClickableLastName)
        manufacturer.manufacturerId = "nortek_global_hvac"
        searchHistoryPlus.setWarrantyBrandSearchHistory(
            activity,
            manufacturer.manufacturerList[position]
        )
        llClickableLastName.requestFocus()
        // With no last-name field, the serial field's IME action becomes SEARCH instead of NEXT.
        etSerialNumber.imeOptions = EditorInfo.IME_ACTION_SEARCH
        llClickableLastName.visibility = View.GONE
    }


    /**
     * Sets the header of the top edit text box
     *
     * @param context current Activity
     * @param view   the parent view
     */
    @JvmStatic
    fun bindFirstHeader(
        context: Activity,
        view: View
    ) {
        view.findViewById<TextView>(R.id.tv_first_header)
            .text = FormFieldBase(context).buildStyledText(context.getString(R.string.first_header))
    }

    /**
     * Sets the header of the bottom edit text box
     *
     * @param context    current Activity
     * @param textView the subheader
     */
    @JvmStatic
    fun bindSecondHeader(
        context: Activity,
        textView: TextView
    ) {
        textView.text =
            FormFieldBase(context).buildStyledText(context.getString(R.string.second_header))
    }

}
