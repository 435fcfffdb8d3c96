package com.selveno.presentation.productSearch

/**
 * Types that represent groups of filter values and are displayed in the filters list
 */
data class FilterTypeModel(val filterTitle: String, val filterSelectionType: FilterSelectionType, var filterItems: List<FilterItem>,
   val filterAttributeName: String? = null,
   var isExpanded: Boolean = false,
   val isActiveFilter: Boolean = false
)
