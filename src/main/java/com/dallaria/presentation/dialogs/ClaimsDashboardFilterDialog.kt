/*
 * A dialog for editing a claim filter: account, branch, status, failed-part return, search-by
 * field, free-text search and a from/to date range. It starts from the filter the view model
 * already holds, or an all-null one, and requests filter fields and branches. The spinners are
 * built when the view model's LiveData emits. Almost every widget change writes into the single
 * `filterState` object and passes it to `saveClaimFilter`. Apply posts that object and closes the
 * dialog, and Clear resets it first. Cancelling or pausing dismisses the dialog, and pausing also
 * removes its LiveData observers first.
 */
package com.dallaria.presentation.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import app.controller.LoadingIndicator
import app.repair.parts.ClaimFilter
import app.repair.parts.ClaimFilterField
import app.repair.parts.ClaimReasons
import app.repair.parts.FilterFieldDescriptorData
import com.claims.ui.R
import com.claims.ui.databinding.ClaimsDashboardFilterDialogBinding
import app.ui.adapters.TextSpinnerAdapter
import com.es.CEdev.utils.AppUtils
import com.es.CEdev.utils.analytics.Analytics
import com.dallaria.presentation.viewModels.FilterDialogViewModel
import com.selveno.domain.models.branchInformation.BranchInformation
import com.selveno.domain.models.branchInformation.DataBranchInformation
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent
import io.reactivex.disposables.CompositeDisposable
import org.koin.core.context.GlobalContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * `loadingHandler` defaults to the instance registered in the Koin global context. Here it is only
 * used to hide the loading indicator when a load error arrives.
 */
class ClaimsDashboardFilterDialog(
    val loadingHandler: LoadingIndicator = GlobalContext.get().get(LoadingIndicator::class)
) : DialogFragment() {

    private val tag = ClaimsDashboardFilterDialog::class.java.simpleName
    /**
     * Resolved from the Koin global context when the fragment is constructed, so it is available
     * to the `init` block below.
     */
    private val viewModel: FilterDialogViewModel = GlobalContext.get().get(FilterDialogViewModel::class)

    /**
     * Set when the filter-field LiveData emits. Spinner listeners index these lists by position,
     * so each list must keep the order it had when its adapter was built.
     */
    private lateinit var failedPartReturnList: MutableList<FilterFieldDescriptorData>
    private lateinit var accountList: List<String>
    private lateinit var statusList: MutableList<FilterFieldDescriptorData>
    private lateinit var searchTermList: List<FilterFieldDescriptorData>
    private lateinit var branchesList: List<DataBranchInformation>

    /**
     * Assigned in `onCreateDialog` and nulled in `onDestroyView`. The non-null getter below throws
     * if it is used outside that window.
     */
    private var binding: ClaimsDashboardFilterDialogBinding? = null
    private val claimsDashboardFilterDialogBinding: ClaimsDashboardFilterDialogBinding
        get() = binding!!

    /**
     * The filter being edited. The init block, spinner listeners, search text, date picker and
     * Clear all read or replace this one object.
     */
    private var filterState = createDefaultFilter()
    /**
     * Kept so `onDestroyView` can dismiss a picker that is still showing.
     */
    private var activeDatePicker: DatePickerDialog? = null
    /**
     * Holds the search-text subscription and is cleared in `onDestroy`.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    private lateinit var failedPartReturnAdapter: TextSpinnerAdapter
    private lateinit var statusAdapter: TextSpinnerAdapter
    private lateinit var accountAdapter: TextSpinnerAdapter
    private lateinit var searchTermAdapter: TextSpinnerAdapter
    private lateinit var branchAdapter: TextSpinnerAdapter



    /**
     * Runs at construction, before `onCreateDialog`, so the bind and populate steps restore
     * widgets from the saved filter. A null result keeps the all-null default.
     */
    init {
        viewModel.getClaimFilter()?.let {
            filterState = it
        }
    }

    /**
     * A back press or outside touch cancels the dialog, and this also dismisses it.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismiss()
    }

    /**
     * Inflates the layout, binds it, wires the views and registers observers, then wraps the view
     * in an `AlertDialog`. It throws `IllegalStateException` when the fragment has no activity.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            val builder = AlertDialog.Builder(it)
            val inflater = requireActivity().layoutInflater
            val view = inflater.inflate(R.layout.claims_dashboard_filter_dialog, null)
            binding = ClaimsDashboardFilterDialogBinding.bind(view)

            // The binding must be assigned first, because every bind step reads it. The load
            // requests go out before observing, but LiveData hands a new observer its latest
            // value, so results set before the observe calls still arrive.
            setupViews()
            observeViewModel()

            builder.setView(view)
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    override fun onDestroy() {
        super.onDestroy()
        // `clear` disposes the search subscription but leaves the container usable.
        disposables.clear()
    }

    /**
     * Releases view-bound state: the open date picker, the binding and each adapter's context. The
     * `isInitialized` checks are needed because adapters exist only once their LiveData data has
     * arrived.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activeDatePicker?.dismiss()
        activeDatePicker = null
        binding = null // Clear the binding reference to avoid memory leaks
        if (::failedPartReturnAdapter.isInitialized) failedPartReturnAdapter.clearContext()
        if (::statusAdapter.isInitialized) statusAdapter.clearContext()
        if (::accountAdapter.isInitialized) accountAdapter.clearContext()
        if (::searchTermAdapter.isInitialized) searchTermAdapter.clearContext()
        if (::branchAdapter.isInitialized) branchAdapter.clearContext()
    }

    /**
     * The observers were registered with the activity as owner, so the fragment's own lifecycle
     * does not remove them; this does it explicitly. The dialog then closes whenever the screen
     * pauses.
     */
    override fun onPause() {
        super.onPause()
        activity?.let {
            viewModel.filterFieldLiveData.removeObservers(it)
            viewModel.branchesLiveData.removeObservers(it)
            viewModel.errorLiveData.removeObservers(it)
        }
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen view to analytics on every resume.
        Analytics.trackScreen("Warranty Claim Filter")
    }


    /**
     * `skipInitialValue` stops the field's current text from being written on subscribe. Each
     * later keystroke overwrites `toSearch` but does not call `saveClaimFilter`, so the text
     * travels with the next save or with Apply.
     */
    private fun bindSearchInput() {
        disposables.add(RxTextView.textChangeEvents(claimsDashboardFilterDialogBinding.uxSearch)
            .skipInitialValue()
            .subscribe { onSearchResult(it) })
    }

    private fun onSearchResult(it: TextViewTextChangeEvent) {
        filterState.toSearch = it.text().toString()
    }

    /**
     * Builds the search-by spinner from fields whose `entryField` is SearchBy. No "all" entry is
     * added, so every position is a real choice and the listener never stores null.
     */
    private fun setupSearchTermSpinner(
        filterFileDescriptor: ClaimReasons,
        getFilterTextToShow: Any.() -> String
    ) {
        searchTermList = filterFileDescriptor.filterFields.filter {
            it.entryField == ClaimFilterField.SearchBy.toString()
        }
        context?.let {
            searchTermAdapter =
                TextSpinnerAdapter(it, searchTermList.toList(), getFilterTextToShow)
            claimsDashboardFilterDialogBinding.uxSearchBySpinner.adapter = searchTermAdapter

            claimsDashboardFilterDialogBinding.uxSearchBySpinner.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Every selection, including the one the spinner reports on its first layout,
                    // replaces the search term and saves.
                    filterState.searchTerm = searchTermList[position]
                    viewModel.saveClaimFilter(filterState)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }
        }

        // The search term list has no leading "all" entry, so sequences start at position 0
        filterState.searchTerm?.let {
            // Saved sequence "3" selects position 2.
            val selection = it.sequence.toInt() - 1
            claimsDashboardFilterDialogBinding.uxSearchBySpinner.setSelection(selection)
        }
    }

    /**
     * Builds the status spinner from Status fields, with an "all" entry inserted at index 0.
     */
    private fun setupStatusSpinner(
        filterFileDescriptor: ClaimReasons,
        getFilterTextToShow: Any.() -> String
    ) {
        statusList = filterFileDescriptor
            .filterFields
            .filter {
                it.entryField == ClaimFilterField.Status.toString()
            }.toMutableList()

        statusList.add(
            0,
            createAllOption(resources.getString(R.string.warranty_status_default_value))
        )
        context?.let {
            statusAdapter =
                TextSpinnerAdapter(it, statusList.toList(), getFilterTextToShow)
            claimsDashboardFilterDialogBinding.uxStatusSpinner.adapter = statusAdapter
            claimsDashboardFilterDialogBinding.uxStatusSpinner.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Position 0 is the "all" entry and maps to null, meaning no status
                    // constraint.
                    filterState.claimStatus = if (position > 0) {
                        statusList[position]
                    } else {
                        null
                    }
                    viewModel.saveClaimFilter(filterState)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }

        filterState.claimStatus?.let {
            // The sequence is used directly as the position because the "all" entry shifts real
            // items up by one. For example, sequence "2" selects position 2. `toInt` throws on
            // non-numeric text.
            val selection = it.sequence.toInt()
            claimsDashboardFilterDialogBinding.uxStatusSpinner.setSelection(selection)
        }
    }

    /**
     * Only wires the views and asks for data. The spinners are filled later by the observers.
     */
    private fun setupViews() {
        bindApplyButton()
        bindClearButton()
        bindDateFields()
        bindCloseButton()
        bindSearchInput()
        viewModel.loadFilterFields()
        viewModel.loadBranches()
    }

    /**
     * Opens a picker set to today with the maximum date set to now, so future days cannot be
     * picked. It is stored for dismissal in `onDestroyView`.
     */
    private fun showDatePicker(dateTextView: TextView, isFromDate: Boolean) {
        val calendar = Calendar.getInstance()

        context?.let {
            val datePickerDialog = DatePickerDialog(
                it,
                R.style.DatePickerDialogTheme,
                { _, selectedYear, selectedMonth, selectedDay ->
                    onDateSet(
                        isFromDate,
                        dateTextView,
                        selectedYear,
                        selectedMonth,
                        selectedDay
                    )
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )

            datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
            datePickerDialog.show()
            activeDatePicker = datePickerDialog
        }

    }

    /**
     * Formats the picked day, adjusts it against the other end of the range, and validates the
     * range. Apply is enabled only if the range is valid, but the date is still saved into the
     * filter and shown even when it is invalid.
     */
    private fun onDateSet(
        isFromDate: Boolean,
        dateTextView: TextView,
        selectedYear: Int,
        selectedMonth: Int,
        selectedDay: Int
    ) {
        val calendar = Calendar.getInstance()
        // The month is zero-based, as both `DatePicker` and `Calendar` use it.
        calendar.set(selectedYear, selectedMonth, selectedDay)
        val dateToSend = AppUtils.formatDateOnly(calendar)

        // Both texts are read before `dateTextView` is updated. The other end is therefore
        // compared against what is currently displayed, which may still be the placeholder label.
        val fromDateText = claimsDashboardFilterDialogBinding.tvFromDate.text.toString()
        val toDateText = claimsDashboardFilterDialogBinding.tvToDate.text.toString()

        val dateCurrentValueFrom =
            resolveDateValue(
                isFromDate,
                calendar,
                dateToSend,
                fromDateText,
                toDateText
            )

        if (isDateRangeValid(
                isFromDate,
                dateCurrentValueFrom,
                fromDateText,
                toDateText
            )
        ) {
            hideError()
            claimsDashboardFilterDialogBinding.uxApplyButton.isEnabled = true
        } else {
            // On failure, `isDateRangeValid` has already shown the error message, so only Apply is
            // disabled here.
            claimsDashboardFilterDialogBinding.uxApplyButton.isEnabled = false
        }

        if (isFromDate) {
            filterState.fromDate = dateCurrentValueFrom
        } else {
            filterState.toDate = dateCurrentValueFrom
        }
        viewModel.saveClaimFilter(filterState)
        dateTextView.text = dateCurrentValueFrom
    }

    /**
     * Shows the error container with the given text. `hideError` reverses this.
     */
    private fun showError(errorMessage: String) {
        claimsDashboardFilterDialogBinding.uxErrorContainerView.visibility = View.VISIBLE
        claimsDashboardFilterDialogBinding.uxMappedErrorText.text = errorMessage
    }

    // Moves the picked date one day away when it equals the other end of the range
    private fun resolveDateValue(
        isFromDate: Boolean,
        calendarDateSelected: Calendar,
        dateToShow: String,
        fromDateCurrentValueFromFilter: String?,
        toDateCurrentValueFromFilter: String?
    ): String {
        var dateValue = dateToShow
        // Compares display strings, so both values must come from
        // formatDateOnly. Picking the same day as To stores the day before,
        // and picking the same day as From for To stores the day after, so the range never
        // collapses to one day.
        if (isFromDate && !toDateCurrentValueFromFilter.isNullOrEmpty() && dateToShow == toDateCurrentValueFromFilter) {
            // Mutates the passed calendar. For example, if To shows 3/10/24 and 3/10/24 is picked
            // for From, 3/9/24 is returned.
            calendarDateSelected.add(Calendar.DAY_OF_YEAR, -1)
            dateValue = AppUtils.formatDateOnly(calendarDateSelected)
        } else if (!isFromDate && !fromDateCurrentValueFromFilter.isNullOrEmpty() && dateToShow == fromDateCurrentValueFromFilter) {
            // For example, if From shows 3/10/24 and 3/10/24 is picked for To, 3/11/24 is
            // returned.
            calendarDateSelected.add(Calendar.DAY_OF_YEAR, 1)
            dateValue = AppUtils.formatDateOnly(calendarDateSelected)
        }
        return dateValue
    }

    /**
     * Returns false and shows the matching error when a picked From is after the current To, or a
     * picked To is before the current From. Equal dates pass. An empty other end, or one showing
     * the literal label, skips the check.
     */
    private fun isDateRangeValid(
        isFromDate: Boolean,
        dateToShow: String,
        fromDateCurrentValueFromFilter: String?,
        toDateCurrentValueFromFilter: String?,
    ): Boolean {
        // The pattern must match the text formatDateOnly produces.
        // SimpleDateFormat.parse throws ParseException when the text does not parse from its
        // start.
        val sdf = SimpleDateFormat("M/d/yy", Locale.getDefault())
        // For example, To 3/5/24 with From picked as 3/8/24 gives `after` = true, so the
        // start-date error is shown and the method returns false.
        if (isFromDate &&
            !toDateCurrentValueFromFilter.isNullOrEmpty() &&
            toDateCurrentValueFromFilter != "To date" &&
            sdf.parse(dateToShow).after(sdf.parse(toDateCurrentValueFromFilter))
        ) {
            showError(resources.getString(R.string.warranty_start_date_error))
            return false
        }


        // For example, From 3/8/24 with To picked as 3/5/24 gives `before` = true, so the end-date
        // error is shown.
        if (!isFromDate &&
            !fromDateCurrentValueFromFilter.isNullOrEmpty() &&
            fromDateCurrentValueFromFilter != "From date"
        ) {
            val fromDate = sdf.parse(fromDateCurrentValueFromFilter)
            if (sdf.parse(dateToShow).before(fromDate)) {
                showError(resources.getString(R.string.warranty_end_date_error))
                return false
            }
        }
        return true
    }

    /**
     * Posts the current filter to the view model, then closes the dialog.
     */
    private fun applyFilter() {
        viewModel.postClaimFilter(filterState)
        dismiss()
    }

    /**
     * Builds the placeholder entry shown at index 0 of a spinner. The listeners map index 0 to
     * null, so this entry never reaches the filter.
     */
    private fun createAllOption(display: String): FilterFieldDescriptorData {
        return FilterFieldDescriptorData("", "0", display, "")
    }

    /**
     * Every field null means no constraint. This is used for the initial state and by Clear.
     */
    private fun createDefaultFilter() = ClaimFilter(
        account = null,
        branch = null,
        claimStatus = null,
        fromDate = null,
        toDate = null,
        searchTerm = null,
        toSearch = null,
        failedPartToReturn = null

    )

    /**
     * Only hides the activity's loading indicator. Nothing is shown in the dialog.
     */
    private fun handleError(throwable: Throwable) {
        activity?.let {
            loadingHandler.hide(it)
        }
    }

    /**
     * Hides the error container and empties its text.
     */
    private fun hideError() {
        claimsDashboardFilterDialogBinding.uxErrorContainerView.visibility = View.GONE
        claimsDashboardFilterDialogBinding.uxMappedErrorText.text = ""
    }

    /**
     * The adapter renders each item by casting it to `FilterFieldDescriptorData`. A list holding
     * any other type would throw `ClassCastException`.
     */
    private object FilterOptionValueProvider : (Any) -> String {
        override fun invoke(dataObject: Any): String = (dataObject as FilterFieldDescriptorData).display
    }

    /**
     * Used for the branch list, whose items are `DataBranchInformation`.
     */
    private object BranchNameProvider : (Any) -> String {
        override fun invoke(dataObject: Any): String = (dataObject as DataBranchInformation).branchName
    }

    /**
     * Used for account numbers, which are plain strings.
     */
    private object ToStringProvider : (Any) -> String {
        override fun invoke(dataObject: Any): String = dataObject.toString()
    }

    /**
     * Copies the received branches and inserts an "all branches" entry with number "0" at index 0.
     * Position 0 maps to null in the filter.
     */
    private fun populateBranches(branchesInformation: BranchInformation) {
        branchesList = mutableListOf<DataBranchInformation>().also {
            it.addAll(branchesInformation.data)
            it.add(
                0,
                DataBranchInformation().apply {
                    branchName = resources.getString(R.string.all_branches)
                    number = "0"
                }
            )
        }

        context?.let { context ->
            TextSpinnerAdapter(context, branchesList, BranchNameProvider).also {
                branchAdapter = it
                claimsDashboardFilterDialogBinding.uxBranchSpinner.adapter = branchAdapter
                claimsDashboardFilterDialogBinding.uxBranchSpinner.onItemSelectedListener = object :
                    AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // The adapter holds `branchesList` itself, so positions index the same
                        // list the spinner shows.
                        filterState.branch = if (position > 0) branchesList[position] else null
                        viewModel.saveClaimFilter(filterState)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                }
            }
        }

        // Select the saved branch, or the first entry when none is saved
        var selectedIndex = 0
        // Branches are matched by number. For example, [All("0"), A("12"), B("40")] with saved
        // branch "40" gives index 2.
        filterState.branch?.let { selected ->
            selectedIndex = branchesList.indexOfFirst { it.number == selected.number }
        }

        claimsDashboardFilterDialogBinding.uxBranchSpinner.setSelection(selectedIndex)
    }

    /**
     * Rebuilds the four descriptor-based and account spinners each time the filter fields arrive,
     * then saves. The saved filter then includes the restored selections.
     */
    private fun populateFilters(filterFileDescriptor: ClaimReasons) {

        val filterTextToShow = FilterOptionValueProvider

        populateFailedPartReturns(filterFileDescriptor, filterTextToShow)

        setupStatusSpinner(filterFileDescriptor, filterTextToShow)

        populateAccounts()

        setupSearchTermSpinner(filterFileDescriptor, filterTextToShow)

        viewModel.saveClaimFilter(filterState)
    }

    /**
     * Accounts come from the view model with no entry inserted here. Position 0 is treated as
     * "view all" and maps to null, and any other entry is parsed with `toInt`.
     */
    private fun populateAccounts() {
        accountList = viewModel.getAccountNumberOptions()

        context?.let { context ->
            accountAdapter =
                TextSpinnerAdapter(context, accountList, ToStringProvider)
            claimsDashboardFilterDialogBinding.uxAccountSpinner.adapter = accountAdapter

            claimsDashboardFilterDialogBinding.uxAccountSpinner.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    filterState.account = if (position > 0) {
                        accountList[position].toInt()
                    } else {
                        null
                    }
                    viewModel.saveClaimFilter(filterState)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }

        // Skips the view-all label so `toInt` is not applied to it. For example, ["View all",
        // "1001", "2002"] with account 2002 gives index 2.
        filterState.account?.let { account ->
            val selection = accountList.indexOfFirst { item ->
                item != resources.getString(R.string.claims_dashboard_view_all) && account == item.toInt()
            }
            claimsDashboardFilterDialogBinding.uxAccountSpinner.setSelection(selection)
        }
    }

    private fun bindApplyButton() {
        claimsDashboardFilterDialogBinding.uxApplyButton.setOnClickListener {
            onApplyClicked(it)
        }
    }

    /**
     * Apply closes the dialog after posting.
     */
    private fun onApplyClicked(@Suppress("UNUSED_PARAMETER") it: View) {
        applyFilter()
    }

    private fun bindClearButton() {
        claimsDashboardFilterDialogBinding.uxClearButton.setOnClickListener {
            onClearClicked(it)
        }
    }

    /**
     * Resets the date labels, search text and every spinner to index 0. It then replaces
     * `filterState` with a fresh default, saves it and posts it, which also dismisses the dialog.
     */
    private fun onClearClicked(@Suppress("UNUSED_PARAMETER") it: View) {
        context?.let {
            claimsDashboardFilterDialogBinding.tvFromDate.text = it.resources.getText(R.string.from_date)
            claimsDashboardFilterDialogBinding.tvToDate.text = it.resources.getText(R.string.to_date)
        }

        claimsDashboardFilterDialogBinding.uxSearch.setText("")
        claimsDashboardFilterDialogBinding.uxAccountSpinner.setSelection(0)
        claimsDashboardFilterDialogBinding.uxBranchSpinner.setSelection(0)
        claimsDashboardFilterDialogBinding.uxSearchBySpinner.setSelection(0)
        claimsDashboardFilterDialogBinding.uxStatusSpinner.setSelection(0)
        claimsDashboardFilterDialogBinding.uxFailedPartReturnSpinner.setSelection(0)

        // Replacing the object, rather than nulling fields, also discards any search text written
        // by the `setText("")` above.
        filterState = createDefaultFilter()
        viewModel.saveClaimFilter(filterState)
        applyFilter()
    }

    private fun bindCloseButton() {
        claimsDashboardFilterDialogBinding.uxCloseButton.setOnClickListener {
            onCloseClicked(it)
        }
    }

    /**
     * Closes without posting. Changes already passed to `saveClaimFilter` stay saved.
     */
    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
    }

    /**
     * Wires both date fields and shows any saved dates. Only the From side re-checks the stored
     * range: passing From as both the picked and current value means only its comparison with To
     * applies.
     */
    private fun bindDateFields() {
        claimsDashboardFilterDialogBinding.tvFromDate.setOnClickListener {
            onFromDateClicked(it)
        }

        filterState.fromDate?.let {
            claimsDashboardFilterDialogBinding.tvFromDate.text = it
            // For example, a stored From of 3/9/24 with a To of 3/1/24 shows the start-date error
            // and disables Apply.
            claimsDashboardFilterDialogBinding.uxApplyButton.isEnabled = isDateRangeValid(
                true,
                it,
                it,
                filterState.toDate
            )
        }

        claimsDashboardFilterDialogBinding.tvToDate.setOnClickListener {
            onToDateClicked(it)
        }

        filterState.toDate?.let {
            claimsDashboardFilterDialogBinding.tvToDate.text = it
        }
    }

    private fun onFromDateClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        showDatePicker(claimsDashboardFilterDialogBinding.tvFromDate, isFromDate = true)
    }

    private fun onToDateClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        showDatePicker(claimsDashboardFilterDialogBinding.tvToDate, isFromDate = false)
    }

    /**
     * Builds the failed-part-return spinner the same way as the status spinner, with a view-all
     * entry at index 0 that maps to null.
     */
    private fun populateFailedPartReturns(
        filterFileDescriptor: ClaimReasons,
        getFilterTextToShow: Any.() -> String
    ) {
        failedPartReturnList = filterFileDescriptor
            .filterFields
            .filter {
                it.entryField == ClaimFilterField.FailedPartReturn.toString()
            }.toMutableList()

        failedPartReturnList.add(
            0,
            createAllOption(resources.getString(R.string.claims_dashboard_view_all))
        )

        context?.let {
            failedPartReturnAdapter =
                TextSpinnerAdapter(it, failedPartReturnList.toList(), getFilterTextToShow)
            claimsDashboardFilterDialogBinding.uxFailedPartReturnSpinner.adapter = failedPartReturnAdapter
            claimsDashboardFilterDialogBinding.uxFailedPartReturnSpinner.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    filterState.failedPartToReturn = if (position > 0) {
                        failedPartReturnList[position]
                    } else {
                        null
                    }
                    viewModel.saveClaimFilter(filterState)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }
        }

        filterState.failedPartToReturn?.let {
            // As with status, the sequence is the position because index 0 holds the view-all
            // entry.
            val selection = it.sequence.toInt()

            claimsDashboardFilterDialogBinding.uxFailedPartReturnSpinner.setSelection(selection)
        }
    }

    /**
     * Uses the activity as lifecycle owner, which is why `onPause` removes these observers by
     * hand. Each emission builds new adapters for the affected spinners.
     */
    private fun observeViewModel() {
        activity?.let {
            viewModel.filterFieldLiveData.observe(it, Observer {
                onFilterFileLoaded(it)
            })

            viewModel.errorLiveData.observe(it, Observer {
                onLoadError(it)
            })

            viewModel.branchesLiveData.observe(it, Observer {
                onBranchesObserved(it)
            })
        }
    }

    /**
     * Null emissions are ignored.
     */
    private fun onFilterFileLoaded(it: ClaimReasons?) {
        it?.let {
            populateFilters(it)
        }
    }

    /**
     * Null emissions are ignored, and a non-null error only hides the loading indicator.
     */
    private fun onLoadError(it: Throwable?) {
        it?.let { handleError(it) }
    }

    /**
     * Null emissions leave the branch spinner untouched.
     */
    private fun onBranchesObserved(it: BranchInformation?) {
        it?.let {
            populateBranches(it)
        }
    }
}
