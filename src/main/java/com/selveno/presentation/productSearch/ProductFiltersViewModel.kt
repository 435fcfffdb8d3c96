package com.selveno.presentation.productSearch

import android.content.Context
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.controller.SearchController
import app.push.Logger
import app.model.enums.SearchMode
import com.es.CEdev.utils.PreferencesStore

/**
 * Reads the last stored facets and query from PreferencesStore, and starts a new product search
 * when filters are applied or cleared.
 */
class ProductFiltersViewModel(
    private val context: Context,
    private val searchRepository: SearchController,
    private val localDataStorage: PreferencesStore,
    private val logger: Logger
) : ViewModel(), LifecycleObserver {

    companion object {
        private val TAG = ProductFiltersViewModel::class.java.simpleName
    }

    // Filter types that should be displayed in UI
    private var filterTypes: ArrayList<FilterTypeModel> = arrayListOf()

    // Filter types with selection state
    val filterTypesLiveData = MutableLiveData<List<FilterTypeModel>>()

    // Set once a search with the chosen filters has been started
    val filterAppliedLiveData = MutableLiveData<Boolean>()

    // Stream to notify errors
    val errorLiveData = MutableLiveData<Throwable>()

    /**
     * Reads the stored query text
     */
    private val storedQuery: String
        get() = localDataStorage.getProductSearchFilterQuery(context).orEmpty()

    /**
     * Stored query text without its filters
     */
    private val originalQueryWithNoFilters: String
        get() = FilterQueryMapper.firstNonEfqParam(storedQuery).orEmpty()

    /**
     * Initiates a new search with the given query and attribute filters
     *
     * @param[activeFiltersMap] map of active filters, or null for none
     */
    private fun searchWithFilters(activeFiltersMap: HashMap<String, HashMap<String, FilterItem>>? = null) {
        // Filters are stripped from the stored query before the new ones are added, so repeated
        // applies don't stack old filters on top of new ones.
        executeSearch(originalQueryWithNoFilters, FilterQueryMapper.toJsonClauses(activeFiltersMap))
    }

    /**
     * Initiates a new search and reports that filters were applied
     *
     * @param[originalQuery] search string without filters
     * @param[filterParamStrings] list of search query params strings that will be added to the search as filters
     */
    private fun executeSearch(originalQuery: String, filterParamStrings: List<String>) {
        // The filter strings are spread as varargs; an empty list adds none. The applied flag is
        // set as soon as the call returns, not when results arrive.
        searchRepository.searchProducts(originalQuery, 75, SearchMode.TYPEAHEAD, true, filterParamStrings.toTypedArray())
        filterAppliedLiveData.value = true
    }

    fun applyFilters() {
        val activeFiltersMap = FilterQueryMapper.groupSelectedFilters(filterTypes)
        // An empty selection is passed as null, which takes the same path as clearFilters.
        searchWithFilters(if (activeFiltersMap.isEmpty()) null else activeFiltersMap)
    }

    fun clearFilters() {
        // With no filter map, the search runs with the plain query only, which removes every
        // filter.
        searchWithFilters()
    }

    /**
     * Loads previously cached filter data and updates live data stream
     */
    fun loadFilters() {
        val facetResults = localDataStorage.getProductSearchFacets(context)
        // With no stored facets there is nothing to show, so an error is posted, which makes the
        // screen close.
        if (facetResults == null) {
            logger.logLevelWithCrash(Logger.ERROR_LEVEL, TAG, "No stored filters available to display. FacetResults are null", true)
            errorLiveData.value = Throwable("No stored filters available to display. FacetResults are null")
            return
        }

        filterTypes.clear()
        filterTypes = FilterQueryMapper.buildFilterGroups(facetResults, true)

        // An empty result also counts as an error; filterTypesLiveData keeps its previous value.
        if (filterTypes.isEmpty()) {
            logger.logLevelWithCrash(Logger.ERROR_LEVEL, TAG, "No filters available to display. List is empty", true)
            errorLiveData.value = Throwable("No filters available to display. List is empty")
            return
        }

        // Stream updated filters
        filterTypesLiveData.value = filterTypes
    }
}
