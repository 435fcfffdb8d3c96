/*
 * Turns search facets into filter query clauses and splits efq parameters out of deep links.
 * buildQueryStrings runs three steps in order: buildFilterGroups makes filter-type models from the
 * facets, groupSelectedFilters keeps the selected options per attribute name, and toJsonClauses
 * writes one quoted clause per attribute. extractEfqValues and firstNonEfqParam only split strings
 * on '?', '&' and '='; neither decodes percent-escapes.
 */
package com.selveno.presentation.productSearch

import android.content.Context
import com.selveno.domain.models.productSearch.productSearchSuccess.ProductSearchFacets
import com.selveno.presentation.R
import org.koin.java.KoinJavaComponent

object FilterQueryMapper {

    @JvmStatic
    fun buildQueryStrings(facetResults: ProductSearchFacets?): Array<String>? {
        if (facetResults == null) return null
        return toJsonClauses(groupSelectedFilters(buildFilterGroups(facetResults))).toTypedArray()
    }

    @JvmStatic
    fun extractEfqValues(deepLink: String): Array<String> {
        val queryValues = mutableListOf<String>()
        // Only the text between the first '?' and any second '?' is read; a link without '?' gives
        // an empty array.
        val uriInfo = deepLink.split("?").getOrNull(1)?.split("&") ?: return queryValues.toTypedArray()
        uriInfo.forEach {
            val s = it.split("=")
            if (s.size == 2 && s.first() == "efq") {
                queryValues.add(s[1])
            }
        }
        return queryValues.toTypedArray()
    }

    // Escapes double quotes that are not already preceded by a backslash.
    private fun escapeQuotes(s: String): String {
        return s.replace(Regex("""[\"](?<!\\\")"""), Regex.escapeReplacement("\\\""))
    }


    /**
     * A null map gives an empty list, and attributes with no items give no clause. Clause order
     * follows HashMap iteration, not selection order.
     */
    fun toJsonClauses(map: HashMap<String, HashMap<String, FilterItem>>?): List<String> {
        val result = mutableListOf<String>()
        if (map == null) return result
        for (entry in map.entries) {
            val `value` = entry.value
            val key = entry.key
            if (`value`.isNotEmpty() && `value`.size == 1) {
                val filterItem = `value`.values.firstOrNull() ?: continue
                // Only a lone category item with a non-blank id is written by id; several category
                // items fall to the OR branch and use their titles.
                if (key == "category" && !filterItem.categoryId.isNullOrBlank()) {
                    result.add(""""${key}":"${filterItem.categoryId}"""")
                } else {
                    result.add(""""${key}":"${escapeQuotes(filterItem.title)}"""")
                }
            } else if (`value`.isNotEmpty() && `value`.size > 1) {
                // Example: "color" with Red and Blue builds ("Red"OR"Blue"OR; cutting the trailing
                // OR gives "color":("Red"OR"Blue"), values in HashMap order.
                var groups = "("
                for (item in `value`.entries) {
                    groups += """"${escapeQuotes(item.value.title)}"OR"""
                }
                // With two or more items the string is at least 9 characters long, so the trailing
                // "OR" is always cut.
                if (groups.length > 5) {
                    groups = groups.substring(0, groups.length - 2)
                }
                result.add(""""${key}":${groups})""")
            }
        }
        return result
    }

    /**
     * Returns attribute name to option title to FilterItem for selected options only; keying by
     * title merges duplicates. List order matters: deselections in the active-filters type only
     * hold back options of later types, and buildFilterGroups puts that type first.
     */
    fun groupSelectedFilters(filtersList: ArrayList<FilterTypeModel>): HashMap<String, HashMap<String, FilterItem>> {

        val selectedFiltersMap: HashMap<String, HashMap<String, FilterItem>> = HashMap()
        val deselectedFiltersMap: HashMap<String, HashMap<String, FilterItem>> = HashMap()

        for (filterType in filtersList) {
            val attr = filterType.filterAttributeName
            val isActiveFilterCheck = filterType.isActiveFilter

            // Selected active items are copied into plain FilterItems keeping title and
            // categoryId; unselected ones are recorded in deselectedFiltersMap.
            if (isActiveFilterCheck) {
                filterType.filterItems.filter {
                    (it is ActiveFilterItem && it.selected)
                }.forEach { filterItem ->
                    if (filterItem is ActiveFilterItem) {
                        val filterItems =
                            selectedFiltersMap[filterItem.filterAttributeName] ?: HashMap()
                        val fItem = FilterItem(
                            title = filterItem.filterItemTitle,
                            categoryId = filterItem.filterCategoryId
                        )
                        filterItems[filterItem.filterItemTitle] = fItem
                        selectedFiltersMap[filterItem.filterAttributeName] = filterItems
                    }
                }

                filterType.filterItems.filter {
                    (it is ActiveFilterItem && !it.selected)
                }.forEach { filterItem ->
                    if (filterItem is ActiveFilterItem) {
                        val filterItems =
                            deselectedFiltersMap[filterItem.filterAttributeName] ?: HashMap()
                        val fItem = FilterItem(
                            title = filterItem.filterItemTitle,
                            categoryId = filterItem.filterCategoryId
                        )
                        filterItems[filterItem.filterItemTitle] = fItem
                        deselectedFiltersMap[filterItem.filterAttributeName] = filterItems
                    }
                }

            } else {
                for (filterItem in filterType.filterItems) {
                    // Example: an unticked active "Red" under "color" keeps a later "color" option
                    // titled Red out, even if its own flag is still set. Types with a null
                    // attribute name add nothing.
                    val containsDeselectedItem = attr != null &&
                            deselectedFiltersMap[attr]?.containsKey(filterItem.title) ?: false
                    if (filterItem.selected && attr != null && !containsDeselectedItem) {
                        // A category selection replaces any earlier one.
                        val filterItems =
                            if (attr != "category") selectedFiltersMap[attr] ?: HashMap() else HashMap()
                        // For category this leaves only the last selected option in list order,
                        // replacing even one taken from the active filters.
                        filterItems[filterItem.title] = filterItem
                        selectedFiltersMap[attr] = filterItems
                    }
                }
            }
        }
        return selectedFiltersMap
    }

    /**
     * Builds the filter types: first one checkbox type of active filters when valueMaps yields any
     * usable entry, then, only with includeGroups, one type per facet group.
     */
    fun buildFilterGroups(
        facetResults: ProductSearchFacets,
        includeGroups: Boolean = false
    ): ArrayList<FilterTypeModel> {
        val context: Context = KoinJavaComponent.get(Context::class.java)
        val filtersList = ArrayList<FilterTypeModel>();
        // Attribute name to raw values of the active filters, used to preselect matching group
        // options.
        val finalActiveFiltersMap: HashMap<String?, HashSet<String>> = HashMap()

        val valueMaps = facetResults.valueMaps
        if (!valueMaps.isNullOrEmpty()) {
            val activeFilters = ArrayList<FilterItem>()

            for (map in valueMaps) {
                // Only the first entry of each map is read; entries with a blank title or value
                // are skipped.
                val entry = map.entries.firstOrNull() ?: continue
                val attributeName = entry.key
                val valueMap = entry.value
                val displayName = valueMap.title
                if (displayName.isNullOrBlank()) continue
                val value = valueMap.value
                if (value.isNullOrBlank()) continue
                val attribName = attributeName

                // Category items show displayName, falling back to value, and keep value as
                // categoryId, which toJsonClauses writes instead of the title; other attributes
                // show the raw value.
                val afItem = if (attributeName == "category") {
                    ActiveFilterItem(
                        filterTypeTitle = displayName,
                        filterItemTitle = valueMap.displayName ?: value,
                        filterAttributeName = attribName,
                        filterCategoryId = value
                    )
                } else {
                    ActiveFilterItem(
                        filterTypeTitle = displayName,
                        filterItemTitle = value,
                        filterAttributeName = attribName
                    )
                }
                activeFilters.add(afItem)

                val filterValues = finalActiveFiltersMap[attributeName] ?: HashSet()
                filterValues.add(value)
                finalActiveFiltersMap[attributeName] = filterValues
            }

            if (activeFilters.isNotEmpty()) {
                filtersList.add(
                    FilterTypeModel(
                        filterTitle = context.getString(R.string.product_filters_active_filters_title),
                        filterSelectionType = FilterSelectionType.CHECKBOX,
                        filterItems = activeFilters,
                        isActiveFilter = true
                    )
                )
            }
        }

        if (includeGroups) {
            val groups = facetResults.groups
            if (groups != null) {
                for (group in groups) {
                    val filterItems = ArrayList<FilterItem>()
                    val options = group.options
                    if (options != null) {
                        for (option in options) {
                            // Example: an active color=Red marks the color group's "Red" option
                            // selected. Options missing a title or count are dropped, and so are
                            // groups without a title or usable options.
                            val finalAttrValues = finalActiveFiltersMap[group.attributeName]
                            val title = option.title
                            if (title == null) continue
                            val quantity = option.count
                            if (quantity == null) continue
                            val finalDetail =
                                finalAttrValues != null && finalAttrValues.contains(title)
                            filterItems.add(
                                FilterItem(
                                    title = title,
                                    quantity = quantity,
                                    categoryId = option.categoryId,
                                    selected = finalDetail
                                )
                            )
                        }
                    }
                    val groupTitle = group.title
                    if (groupTitle == null || filterItems.isEmpty()) continue
                    // Radio, so a single choice, when the attribute name starts with "category";
                    // checkbox otherwise.
                    filtersList.add(
                        FilterTypeModel(
                            filterTitle = groupTitle,
                            filterSelectionType = if (group.attributeName?.startsWith("category") == true) FilterSelectionType.RADIOBUTTON else FilterSelectionType.CHECKBOX,
                            filterItems = filterItems,
                            filterAttributeName = group.attributeName
                        )
                    )
                }
            }
        }
        return filtersList
    }

    /**
     * Skips any segment containing "efq" anywhere, a name like refq included; null input or no
     * such segment gives null. Example: "efq=a&page=2" gives "page=2".
     */
    fun firstNonEfqParam(s: String?): String? {
        return s?.split("&")?.find { !it.contains("efq") }
    }
}
