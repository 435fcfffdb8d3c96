/*
 * Screen that lists filter groups and lets the user clear or apply them. onCreate sets the layout,
 * header, list and buttons, and registers the view model as a lifecycle observer. onResume
 * subscribes to the view model's streams and then asks it to load filters. Each emitted filter
 * list replaces the list's adapter with a new FilterTypeAdapter, and either an error or a report
 * that filters were applied closes the screen.
 */
package com.selveno.presentation.productSearch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.es.CEdev.utils.ListDividerDecoration
import com.es.CEdev.utils.analytics.Analytics
import com.es.CEdev.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProductFiltersActivity: AppCompatActivity() {
    companion object {
        private val TAG = ProductFiltersActivity::class.java.simpleName

        fun createIntent(context: Context): Intent {
            return Intent(context, ProductFiltersActivity::class.java)
        }
    }

    private val filtersViewModel: ProductFiltersViewModel by viewModel()
    /**
     * This is null until setupRecyclerView runs, and stays null if the layout lacks the view; in
     * that case submitted lists are dropped.
     */
    private var filtersRecycler: RecyclerView? = null

    private fun submitFilterTypes(filterTypes: List<FilterTypeModel>) {
        // A new adapter is built for each emission, so selections the old adapter saved from
        // recycled rows are not carried over.
        filtersRecycler?.adapter = FilterTypeAdapter(filterTypes)
    }

    private fun handleError(error: Throwable) {
        // Any error closes the screen; the throwable itself is not shown.
        finish()
    }

    private fun handleFilterApplied(wasFilterApplied: Boolean) {
        // Only a true value closes the screen.
        if (wasFilterApplied) {
            finish()
        }
    }

    private fun setupClickListeners() {
        val clearTextView = findViewById<TextView>(R.id.tv_clear_filters)
        val applyTextView = findViewById<TextView>(R.id.tv_apply_filters)

        clearTextView?.setOnClickListener {
            onClearClicked(it)
        }

        applyTextView?.setOnClickListener {
            onApplyClicked(it)
        }
    }

    private fun onClearClicked(view: View) {
        filtersViewModel.clearFilters()
    }

    private fun onApplyClicked(view: View) {
        filtersViewModel.applyFilters()
    }

    private fun setupRecyclerView() {
        filtersRecycler = findViewById<RecyclerView>(R.id.rv_filter_types)?.apply {
            val linearLayoutManager = LinearLayoutManager(applicationContext)

            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
            addItemDecoration(
                ListDividerDecoration(
                    context,
                    linearLayoutManager.orientation,
                    0
                )
            )
            // Keeps up to 20 off-screen group rows bound, so scrolling back to them needs no
            // rebind and does not pass through onViewRecycled.
            setItemViewCacheSize(20)
        }
    }

    private fun setupHeader() {
        findViewById<TextView>(R.id.tv_toolbar_title)?.text =  getString(R.string.product_filters_title)
        findViewById<AppCompatImageView>(R.id.iv_toolbar_icon)?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_filters)
        lifecycle.addObserver(filtersViewModel)
        setupHeader()
        setupRecyclerView()
        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()

        filtersViewModel.filterTypesLiveData.observe(this, ::submitFilterTypes)
        filtersViewModel.errorLiveData.observe(this, ::handleError)
        filtersViewModel.filterAppliedLiveData.observe(this, ::handleFilterApplied)

        // Loading runs after the observers are attached, so values it sets right away reach them.
        // Because it runs on each resume, the list is rebuilt from stored facets every time the
        // screen returns.
        filtersViewModel.loadFilters()
        Analytics.trackScreen("Product Filter")
    }
}
