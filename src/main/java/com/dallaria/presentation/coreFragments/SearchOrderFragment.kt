/*
 * Runs a search screen where the user picks a criterion from a spinner, types a term, and then
 * either searches orders by that criterion's code, looks up eligible parts by sales order, or taps
 * a part in a replacement-parts list. onViewCreated sets up the views, listeners and observers,
 * and onResume asks the shared view model to load criteria; the criteria list from
 * getSearchResults rebuilds the spinner. Results and failures come back through LiveData and Rx
 * subjects on that view model, and their handlers hide the loading indicator and show dialogs. The
 * chosen criterion is held in selectedOrder, and its index is held in the view model. Every Rx
 * subscription goes into one CompositeDisposable, which is cleared in onDestroyView.
 */
package com.dallaria.presentation.coreFragments

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import app.controller.LoadingIndicator
import app.push.Logger
import com.es.CEdev.framework.BaseFragment
import com.es.CEdev.utils.FormFieldBase
import com.jakewharton.rxbinding2.widget.RxTextView
import com.dallaria.presentation.viewModels.ReplacementPartSearchViewModel
import app.repair.parts.FilterFieldDescriptorData
import app.repair.parts.SearchOrderCriteria
import com.warrantycore.ui.R
import app.warranty.list.ReplacementPartsAdapter
import app.ui.adapters.TextSpinnerAdapter
import com.warrantycore.ui.databinding.SearchOrderBinding
import app.warranty.ui.DividerItemDecoration2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.java.KoinJavaComponent

class SearchOrderFragment : BaseFragment() {

    val fragmentName = SearchOrderFragment::class.java.simpleName

    /**
     * Resolved from Koin once, when the fragment is constructed; the loading observer in
     * setupReplacementParts fetches its own instance on every change instead of using this one.
     */
    private val progressHelper: LoadingIndicator = KoinJavaComponent.get(LoadingIndicator::class.java)
    private val salesOrderLabel = "Sales Order number"
    private val replacementPartLabel = "Replacement Part"

    private val itemSpacing = 16

    /**
     * Backs both the spinner adapter and the position lookup in onItemSelected;
     * updateOrderCriteria replaces it whole and rebuilds the spinner, so the two stay in step.
     */
    private var searchOrderCriteria = listOf<FilterFieldDescriptorData>()

    private val viewModel: ReplacementPartSearchViewModel by sharedViewModel()
    private val disposables = CompositeDisposable()

    private var _binding: SearchOrderBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * because _binding is null there.
     */
    private val binding get() = _binding!!

    /**
     * Stays null until the spinner reports a selection; while it is null, criterion searches and
     * part taps send no request.
     */
    private var selectedOrder: FilterFieldDescriptorData? = null

    lateinit var orderSearchByAdapter: TextSpinnerAdapter
    private lateinit var replacementPartsAdapter: ReplacementPartsAdapter
    private var recyclerView: RecyclerView? = null


    private fun setupSpinner() {
        // The lateinit field is not reset in onDestroyView, so only the first criteria delivery
        // for this fragment instance counts as first time; later deliveries restore the index
        // stored in the view model.
        val isFirstTime = !this::orderSearchByAdapter.isInitialized
        orderSearchByAdapter = TextSpinnerAdapter(requireContext(), searchOrderCriteria) { dataObject ->
            (dataObject as FilterFieldDescriptorData).display
        }
        binding.spSearchOrderBy.adapter = orderSearchByAdapter
        binding.spSearchOrderBy.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position indexes the current criteria list, which is the same list the adapter
                // was just built from.
                selectedOrder = searchOrderCriteria[position]
                viewModel.setSelectedIndex(position)
                val value = selectedOrder?.display
                binding.itSearchByTerm.label.setText(value)
                setSearchText("Enter $value")
                // Under the replacement-part criterion, an already loaded non-empty list is shown
                // in place of the search button; the early return skips the fallback below that
                // shows the button.
                if (value?.equals(replacementPartLabel, ignoreCase = true) == true) {
                    val items = viewModel.getReplacementListItems()
                    if (!items.isNullOrEmpty()) {
                        recyclerView?.visibility = View.VISIBLE
                        binding.btnSearchOrder.visibility = View.GONE
                        return
                    }
                }
                recyclerView?.visibility = View.GONE
                binding.btnSearchOrder.visibility = View.VISIBLE
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        if (isFirstTime) {
            binding.spSearchOrderBy.setSelection(0)
        } else {
            binding.spSearchOrderBy.setSelection(viewModel.getSelectedIndex())
        }
    }

    private fun setupSearchListeners() {
        // Each distinct text change filters the replacement list when it has items, and blank text
        // resets the filter with an empty string. distinctUntilChanged drops repeats, for example
        // when onResume sets the same saved query again.
        RxTextView.textChangeEvents(binding.itSearchByTerm.editText)
            .map { it.text().toString() }
            .distinctUntilChanged()
            .subscribe { value ->
                val existingItems = viewModel.getReplacementListItems()

                if (!existingItems.isNullOrEmpty()) {
                    if (value.isNotBlank()) viewModel.filter.filter(value)
                    else viewModel.filter.filter("") // reset filter
                }
            }
            .addTo(disposables)

        binding.btnSearchOrder.setOnClickListener {
            // The selected criterion's display name picks the request: the sales order label
            // searches eligible parts by order, and any other label searches by the selected
            // criterion's code.
            val searchCriteria = selectedOrder?.display.orEmpty()
            val searchQuery = binding.itSearchByTerm.editText.text.toString()
            if (searchQuery.isNotBlank()) {
                // Any criterion whose display name is not the sales order label goes through the
                // generic order search.
                if (!searchCriteria.equals(salesOrderLabel, ignoreCase = true)){
                    hideEmptyState()
                    // With no criterion selected, the empty-state text is still hidden but no
                    // request is sent and no indicator is shown.
                    selectedOrder?.let {
                        val criteria = SearchOrderCriteria(it.codeValue, searchQuery )
                        activity?.let { currentActivity -> progressHelper.show(currentActivity) }
                        viewModel.setSearchQuery(searchQuery)
                        viewModel.loadSearchOrderItems(criteria)
                    }

                } else {
                    hideEmptyState()
                    activity?.let { progressHelper.show(it) }
                    viewModel.loadEligiblePartsBySalesOrder(searchQuery)
                }
            }  else {
                // A blank term shows the inline error and sends nothing.
                showEmptyState()
            }
        }
    }

    /**
     * The default label is set before listeners are attached, and the replacement-parts setup
     * needs the host activity for its layout manager and dialogs.
     */
    private fun initializeViews(activity: FragmentActivity) {
        setDefaultSearchLabel()
        setupEmptyHook()
        setupSearchListeners()
        setupReplacementParts(activity)
    }

    private fun showMessage(message: String) {
        context?.let {
            MaterialDialog(it)
                .title(text = message)
                .positiveButton(res = R.string.button_ok) { dialog -> dialog.dismiss() }
                .cornerRadius(res = R.dimen.cardview_radius_standard)
                .show()
        }
    }

    private fun showEmptyState() {
        binding.tvSearchTermError.visibility = View.VISIBLE
    }

    /**
     * Under the replacement-part criterion, a hidden list that has items is shown again, and the
     * button's visibility is left as it is; in every other case the search button is made visible.
     */
    private fun updateNoResultsVisibility() {
        val label = selectedOrder?.display.orEmpty()
        if (
            label.equals(replacementPartLabel, ignoreCase = true) &&
            recyclerView?.isShown == false &&
            !viewModel.getReplacementListItems().isNullOrEmpty()
        ) {
            recyclerView?.visibility = View.VISIBLE
        } else {
            binding.btnSearchOrder.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId() = R.layout.search_order

    /**
     * Handles the empty-items signal by restoring the list or button first, so that part still
     * runs when the fragment has no activity.
     */
    private fun showNoOrdersFound() {
        updateNoResultsVisibility()
        // When detached, this returns before hiding the indicator or showing the dialog.
        val activity = activity ?: return
        progressHelper.hide(activity)
        val message = activity.getString(R.string.warranty_no_orders_found)
        showMessage(message)
    }

    private fun updateOrderCriteria(criteria: List<FilterFieldDescriptorData>){
        this.searchOrderCriteria = criteria
        setupSpinner()
    }

    private fun hideEmptyState() {
        binding.tvSearchTermError.visibility = View.GONE
    }

    /**
     * Unlike showNoOrdersFound, this returns before updating visibility when there is no activity.
     */
    private fun showLookupError() {
        val activity = activity ?: return
        progressHelper.hide(activity)
        updateNoResultsVisibility()
        val message = activity.getString(R.string.order_look_up_error_message)
        showMessage(message)
    }

    private fun showError(errorMessage: String) {
        val activity = activity ?: return
        progressHelper.hide(activity)
        showMessage(errorMessage)
    }

    /**
     * Runs for the default label and again on each spinner selection, so while
     * isSearchOrderInitialView is true every call hides the criterion controls again.
     */
    private fun setSearchText(text : String){
        val customText = FormFieldBase(context).buildStyledText(text)
        binding.itSearchByTerm.label.text = customText
        binding.itSearchByTerm.editText.hint = customText
        // Text input with the all-caps flag, together with the Done action set below.
        binding.itSearchByTerm.editText.inputType =
            (InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)

        binding.itSearchByTerm.editText.imeOptions = EditorInfo.IME_ACTION_DONE
        context?.let { ctx ->
            binding.itSearchByTerm.editText.setTextColor(ContextCompat.getColor(ctx, R.color.search_term_text))
        }
        // Only the parts-loaded handler in setupReplacementParts clears this flag and reveals the
        // controls.
        if(viewModel.isSearchOrderInitialView){
            binding.spSearchOrderBy.visibility = View.GONE
            binding.itSearchByTerm.root.visibility = View.GONE
            binding.tvSearchOrderByTitle.visibility = View.GONE
            binding.btnSearchOrder.visibility = View.GONE
        }
    }

    private fun setupEmptyHook() {
        //Set hook if required
    }

    private fun observeViewModel() {
        // Null deliveries are ignored, so the spinner keeps its last criteria.
        viewModel.getSearchResults().observe(viewLifecycleOwner) {
            if (it != null) {
                updateOrderCriteria(it)
            }
        }

        viewModel.getOnNoEligibleParts()
            .subscribe { errorMessage ->
                showError(errorMessage)
            }
            .addTo(disposables)

        viewModel.getSalesOrderErrorSubject()
            .subscribe { showLookupError() }
            .addTo(disposables)

        viewModel.getEmptyItemsSubject()
            .subscribe { showNoOrdersFound()  }
            .addTo(disposables)
    }

    private fun setupReplacementParts( activity: FragmentActivity) {
        // The RecyclerView is kept in a field so that the selection, visibility and tap handlers
        // can toggle it, and onDestroyView detaches it.
        recyclerView = binding.rvReplacementParts
        val layoutManager = LinearLayoutManager(activity)
        recyclerView?.layoutManager = layoutManager
        val itemDecor = DividerItemDecoration2(activity, layoutManager.orientation, itemSpacing)
        recyclerView?.addItemDecoration(itemDecor)
        replacementPartsAdapter = ReplacementPartsAdapter()
        recyclerView?.adapter = replacementPartsAdapter

        // The adapter receives whatever list the view model publishes, including filtered lists
        // produced by the text-change listener.
        viewModel.getListItemsLiveData().observe(viewLifecycleOwner) { items ->
            replacementPartsAdapter.submitList(items)
        }

        // The first parts-loaded signal ends the initial view by showing all criterion controls; a
        // false value also opens a no-parts dialog.
        viewModel.getPartsLoadedSubject()
            .subscribe { hasItems ->
                binding.spSearchOrderBy.visibility = View.VISIBLE
                binding.itSearchByTerm.root.visibility = View.VISIBLE
                binding.tvSearchOrderByTitle.visibility = View.VISIBLE
                binding.btnSearchOrder.visibility = View.VISIBLE
                viewModel.isSearchOrderInitialView = false

                if (!hasItems) {
                    MaterialDialog(activity)
                        .title(res = R.string.warranty_search_order_no_replacement_parts)
                        .positiveButton(res = R.string.button_ok) { dialog -> dialog.dismiss() }
                        .cornerRadius(res = R.dimen.cardview_radius_standard)
                        .show()
                }
            }
            .addTo(disposables)

        // Shows or hides the indicator against the host activity, following the view model's
        // loading state.
        viewModel.getLoadingLiveData().observe(viewLifecycleOwner) {isLoading ->
            if(isLoading){
                val indicator: LoadingIndicator = KoinJavaComponent.get(LoadingIndicator::class.java)
                indicator.show(activity)
            }  else {
                val indicator: LoadingIndicator = KoinJavaComponent.get(LoadingIndicator::class.java)
                indicator.hide(activity)
            }
        }

        // A tap on a part searches orders with the selected criterion's code and the part's itemId
        // as the value, and hides the list while the request runs; stream errors are only logged.
        replacementPartsAdapter.replacementSubject
            .subscribeBy(
                onError = { throwable ->
                    KoinJavaComponent.get<Logger>(Logger::class.java).sendLogToHandler(
                            fragmentName, 'e',
                            "Error getting click event on select replacement parts on Warranty Search Order page" + throwable.message
                    )
                },
                onNext = { item ->
                    selectedOrder?.let {
                        val criteria =
                            SearchOrderCriteria(
                                it.codeValue,
                                item.itemId
                            )

                        progressHelper.show(activity)
                        recyclerView?.visibility = View.GONE
                        viewModel.loadSearchOrderItems(criteria)
                    }
                }
            )
            .addTo(disposables)
    }

    private fun setDefaultSearchLabel(){
        val searchLabel = requireContext().resources.getString(R.string.claims_search_term_label)
        setSearchText(searchLabel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SearchOrderBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Teardown releases the binding, the spinner adapter's context, the RecyclerView and the
     * subscriptions. clear keeps the CompositeDisposable reusable, so a recreated view can add new
     * subscriptions to it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Guarded because the spinner adapter exists only after a criteria list has arrived.
        if (this::orderSearchByAdapter.isInitialized) {
            orderSearchByAdapter.clearContext()
        }
        recyclerView?.adapter = null
        recyclerView = null
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Requests criteria on every resume; the delivered list rebuilds the spinner and restores
        // the stored selection.
        viewModel.loadSearchCriteria()
        viewModel.setToolbarTitle(getString(R.string.order_search_title))
        // Restores the saved query into the field, which also fires the text-change filter when
        // the text differs from the last emitted value.
        binding.itSearchByTerm.editText.setText(viewModel.getSearchQuery())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        initializeViews(activity)
        observeViewModel()
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle.
         */
        fun newInstance() = SearchOrderFragment().apply {
            arguments = Bundle().apply { }
        }
    }
}
