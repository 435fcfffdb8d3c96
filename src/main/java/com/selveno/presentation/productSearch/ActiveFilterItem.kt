package com.selveno.presentation.productSearch

/**
 * Selected and active filter item made from a filter type and one of its values
 */
data class ActiveFilterItem(val filterTypeTitle: String, val filterItemTitle: String, val filterAttributeName: String,
    val filterCategoryId: String? = null)
: FilterItem((filterTypeTitle + ": " + filterItemTitle), 0, filterCategoryId, true, true)
